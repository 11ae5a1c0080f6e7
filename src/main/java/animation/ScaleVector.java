/*
 * Mutable pair of x and y scale factors. The no-argument constructor starts at 1 by 1, which
 * isIdentity reports as true, and toString joins the factors with an x, for example 2.0x0.5.
 */
package animation;

public final class ScaleVector {
	
	private float scaleX;
    private float scaleY;

    public ScaleVector(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public final boolean isIdentity() {
        return this.scaleX == 1.0F && this.scaleY == 1.0F;
    }

    public final float getScaleX() {
        return this.scaleX;
    }

    public final float getScaleY() {
        return this.scaleY;
    }

    public final void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final String toString() {
        return this.scaleX + "x" + this.scaleY;
    }

    public ScaleVector() {
        this(1.0F, 1.0F);
    }
}
