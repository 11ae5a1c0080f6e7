/*
 * Runnable that hands a p5 owner, a key and a value to p5.a for mode 0 or to p5.e for any other
 * mode.
 */
package app.dispatch;

import com.inmobi.media.p5;

public final class OwnerKeyValueTask implements Runnable {

    public final int mode;
    public final p5 owner;
    public final String key;
    public final String value;

    public OwnerKeyValueTask(p5 owner, String key, String value, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
        this.value = value;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        p5 owner = this.owner;
        String value = this.value;
        String key = this.key;
        switch (mode) {
            case 0:
                // Both calls put the key before the value, matching the constructor's order.
                p5.a(owner, key, value);
                break;
            default:
                p5.e(owner, key, value);
                break;
        }
    }
}
