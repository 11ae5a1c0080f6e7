/*
 * Runnable that passes a p5 owner and one key string to p5.a when the mode is 0, and to p5.c
 * otherwise.
 */
package app.dispatch;

import com.inmobi.media.p5;

public final class OwnerKeyTask implements Runnable {

    public final int mode;
    public final p5 owner;
    public final String key;

    public OwnerKeyTask(p5 owner, String key, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.key = key;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        String key = this.key;
        p5 owner = this.owner;
        // Any nonzero mode takes the default branch.
        switch (mode) {
            case 0:
                p5.a(owner, key);
                break;
            default:
                p5.c(owner, key);
                break;
        }
    }
}
