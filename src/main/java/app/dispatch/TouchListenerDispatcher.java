/*
 * Touch listener that forwards each event to R9.a when the opcode is 0 and to y6.a otherwise. It
 * returns that method's boolean as onTouch's flag for whether the event was consumed.
 */
package app.dispatch;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.R9;
import com.inmobi.media.y6;

public final class TouchListenerDispatcher implements View.OnTouchListener {
    public final int opcode;

    public TouchListenerDispatcher(int opcode) {
        this.opcode = opcode;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.opcode) {
            case 0:
                return R9.a(view, motionEvent);
            default:
                return y6.a(view, motionEvent);
        }
    }
}
