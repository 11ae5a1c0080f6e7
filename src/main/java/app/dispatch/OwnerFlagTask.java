/*
 * Runnable that stores a p5 owner, a flag and a name, and passes all three to p5.a for mode 0 or
 * to p5.b otherwise.
 */
package app.dispatch;

import com.inmobi.media.p5;

public final class OwnerFlagTask implements Runnable {

    public final int mode;
    public final p5 owner;
    public final boolean flag;
    public final String name;

    public OwnerFlagTask(p5 owner, boolean flag, String name, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.flag = flag;
        this.name = name;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        p5 owner = this.owner;
        String name = this.name;
        boolean flag = this.flag;
        // The flag and name are fixed at construction. Only the owner's own state can differ by
        // the time the task runs.
        switch (mode) {
            case 0:
                p5.a(owner, flag, name);
                break;
            default:
                p5.b(owner, flag, name);
                break;
        }
    }
}
