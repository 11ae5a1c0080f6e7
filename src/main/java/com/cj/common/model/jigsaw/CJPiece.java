package com.cj.common.model.jigsaw;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.cj.business.game.edit.EditCanvasMetrics;

/**
 * One jigsaw piece. Its bitmap is the piece content (w x h) drawn centred in a box of
 * EditCanvasMetrics.maxPieceWidth x maxPieceHeight, so every piece bitmap has the same size and the
 * content sits at (paddingLeft, paddingTop) inside it.
 * <p>
 * drawMatrix maps that bitmap onto the board: it holds the board scale, the rotation and the
 * translation. A piece is in its right place when, with no rotation, its content rect's top-left
 * is at the board's top-left plus (sx, sy) times the scale.
 * <p>
 * Saved with its group as JSON: the layout (index, isRight, rotate, initRotate, transX, transY and
 * the matrix values) is kept; bitmaps, path, rect, matrix, alpha and filter are transient and come
 * back through copyFrom and initPieceDrawMatrix.
 */
public class CJPiece {
    // frame of the piece in the atlas
    private int x;
    private int y;
    private int w;
    private int h;
    // offset of the piece in the source image (spriteSourceSize)
    private int sx;
    private int sy;

    // 1-based, row-major
    private int index;
    /**
     * Set only by setIndexAndEdge or copied by copyFrom.
     */
    private boolean isOnTheEdge;
    private int verticalShapeType;

    private boolean isRight;
    // degrees, kept in [0, 360)
    private float rotate;
    private float initRotate;
    // displacement of the piece's centre from where its init matrix puts it
    private float transX;
    private float transY;
    private float[] matrixValues;

    private transient Path path;
    private transient RectF rect;
    private transient Bitmap bitmap;
    private transient Bitmap spMaskBitmap;
    private transient Matrix drawMatrix = new Matrix();
    private transient ColorFilter flickerFilter;
    /**
     * 255 is fully opaque; a fresh piece draws opaque until setAlpha.
     */
    private transient int alpha = 255;
    private transient boolean disableTouch;

    public CJPiece(int x, int y, int w, int h, int sx, int sy) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.sx = sx;
        this.sy = sy;
    }

    /**
     * A copy at its init place with no rotation, for the split-group masks.
     */
    public static CJPiece createCopyForSpBounds(CJPiece piece, float scale) {
        CJPiece copy = new CJPiece(piece.x, piece.y, piece.w, piece.h, piece.sx, piece.sy);
        copy.copyFrom(piece);
        // copyFrom does not copy initRotate, so the copy's stays 0 and this reset leaves it
        // unturned.
        copy.resetToInitMatrix(scale);
        return copy;
    }

    /**
     * Takes the piece's data (frame, offsets, index, shape, path and bitmaps) from the parsed
     * piece; the layout of this piece stays.
     */
    public void copyFrom(CJPiece piece) {
        // A null source leaves this piece unchanged.
        if (piece == null) {
            return;
        }
        x = piece.x;
        y = piece.y;
        w = piece.w;
        h = piece.h;
        sx = piece.sx;
        sy = piece.sy;
        index = piece.index;
        isOnTheEdge = piece.isOnTheEdge;
        verticalShapeType = piece.verticalShapeType;
        // Path, rect and bitmaps are shared with the source by reference, not copied.
        path = piece.path;
        rect = piece.rect;
        bitmap = piece.bitmap;
        spMaskBitmap = piece.spMaskBitmap;
        alpha = piece.alpha;
    }

    public void setIndexAndEdge(int index, Difficulty difficulty) {
        this.index = index;
        // The row count doubles as the column count, so the board is square. Example: count 4,
        // index 6 gives row 1, column 1, not on the edge; index 5 gives column 0, on the edge.
        int count = difficulty.getRowCount();
        int row = (index - 1) / count;
        int column = (index - 1) % count;
        isOnTheEdge = row == 0 || row == count - 1 || column == 0 || column == count - 1;
    }

    public void setVerticalShapeType(int verticalShapeType) {
        this.verticalShapeType = verticalShapeType;
    }

    /**
     * The saved matrix if there is one, else the init matrix; transX/transY are left as they are.
     */
    public void initPieceDrawMatrix(float scale) {
        // A saved matrix wins; rotate then keeps the value read from JSON.
        if (matrixValues != null) {
            getDrawMatrix().setValues(matrixValues);
        } else {
            Matrix matrix = getDrawMatrix();
            matrix.setScale(scale, scale);
            // Rotated about the centre of the scaled box, so the unrotated top-left stays at 0,0.
            matrix.postRotate(initRotate, EditCanvasMetrics.INSTANCE.getMaxPieceWidth() * scale / 2,
                    EditCanvasMetrics.INSTANCE.getMaxPieceHeight() * scale / 2);
            rotate = initRotate;
        }
    }

    /**
     * Back to the init matrix: scaled, turned by initRotate about its centre, top-left at 0,0.
     */
    public void resetToInitMatrix(float scale) {
        Matrix matrix = getDrawMatrix();
        matrix.setScale(scale, scale);
        matrix.postRotate(initRotate, EditCanvasMetrics.INSTANCE.getMaxPieceWidth() * scale / 2,
                EditCanvasMetrics.INSTANCE.getMaxPieceHeight() * scale / 2);
        rotate = initRotate;
        // The init matrix is where transX/transY are measured from, so both go back to 0.
        transX = 0;
        transY = 0;
    }

    public void clearRotate(float scale) {
        // initRotate is zeroed first so the reset leaves the piece unturned.
        initRotate = 0;
        resetToInitMatrix(scale);
    }

    /**
     * Turns the piece by degree (clockwise) about point.
     */
    public void setRotate(float degree, PointF point) {
        // The box centre in bitmap space; its move under the rotation is added to transX/transY.
        float[] centre = {EditCanvasMetrics.INSTANCE.getMaxPieceWidth() / 2f,
                EditCanvasMetrics.INSTANCE.getMaxPieceHeight() / 2f};
        float[] before = new float[2];
        float[] after = new float[2];
        Matrix matrix = getDrawMatrix();
        matrix.mapPoints(before, centre);
        matrix.postRotate(degree, point.x, point.y);
        matrix.mapPoints(after, centre);
        transX += after[0] - before[0];
        transY += after[1] - before[1];
        // Java's float % keeps the sign, hence the fix below. Example: 350 + 30 gives 20; 10 - 30
        // gives -20, then 340.
        rotate = (rotate + degree) % 360;
        if (rotate < 0) {
            rotate += 360;
        }
    }

    public void offsetTransXAndY(float dx, float dy) {
        // postTranslate applies the move in board coordinates, after scale and rotation.
        getDrawMatrix().postTranslate(dx, dy);
        transX += dx;
        transY += dy;
    }

    public void copyMatrixToFloatArray() {
        // A snapshot for saving; later matrix changes reach it only when this runs again.
        matrixValues = new float[9];
        getDrawMatrix().getValues(matrixValues);
    }

    /**
     * The whole bitmap box on the board.
     */
    public RectF getBoundRect(float scale, RectF rect) {
        // The full maxPieceWidth x maxPieceHeight box, padding included; when rotated, mapRect
        // gives the axis-aligned box around it.
        rect.set(0, 0, EditCanvasMetrics.INSTANCE.getMaxPieceWidth(), EditCanvasMetrics.INSTANCE.getMaxPieceHeight());
        getDrawMatrix().mapRect(rect);
        return rect;
    }

    /**
     * The piece content (w x h) on the board; when rotated, the rect around it.
     */
    public void getContentRect(float scale, RectF rect) {
        // Example: box 100x80, w 60, h 50 gives padding 20,15 and rect (20,15,80,65) before
        // mapping.
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        getDrawMatrix().mapRect(rect);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public int getSx() {
        return sx;
    }

    public int getSy() {
        return sy;
    }

    public int getPaddingLeft() {
        // Integer division drops an odd half pixel, e.g. (101 - 60) / 2 = 20.
        return (EditCanvasMetrics.INSTANCE.getMaxPieceWidth() - w) / 2;
    }

    public int getPaddingTop() {
        return (EditCanvasMetrics.INSTANCE.getMaxPieceHeight() - h) / 2;
    }

    public int getIndex() {
        return index;
    }

    public boolean isOnTheEdge() {
        return isOnTheEdge;
    }

    public boolean isRight() {
        return isRight;
    }

    public void setRight(boolean right) {
        isRight = right;
    }

    public boolean getDisableTouch() {
        return disableTouch;
    }

    public void setDisableTouch(boolean disableTouch) {
        this.disableTouch = disableTouch;
    }

    public int getRotate() {
        // Rounded first, so 359.6 becomes 360 and % 360 turns it into 0.
        return Math.round(rotate) % 360;
    }

    public float getInitRotate() {
        return initRotate;
    }

    public void setInitRotate(float initRotate) {
        this.initRotate = initRotate;
    }

    public float getTransX() {
        return transX;
    }

    public float getTransY() {
        return transY;
    }

    public Matrix getDrawMatrix() {
        // null on a piece read back from JSON until its matrix is set
        if (drawMatrix == null) {
            drawMatrix = new Matrix();
        }
        return drawMatrix;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public RectF getRect() {
        return rect;
    }

    public void setRect(RectF rect) {
        this.rect = rect;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getSpMaskBitmap() {
        return spMaskBitmap;
    }

    public void setSpMaskBitmap(Bitmap spMaskBitmap) {
        this.spMaskBitmap = spMaskBitmap;
    }

    public ColorFilter getFlickerFilter() {
        return flickerFilter;
    }

    public void setFlickerFilter(ColorFilter flickerFilter) {
        this.flickerFilter = flickerFilter;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }
}
