/*
 * Dialog button listener that holds a JsResult. On click it forwards the result, the dialog and
 * the clicked button index to R9.b when the opcode is 0, and to R9.a otherwise.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.R9;

public final class JsResultDialogClickListener implements DialogInterface.OnClickListener {
    public final int opcode;

    public final JsResult result;

    public JsResultDialogClickListener(JsResult result, int opcode) {
        this.opcode = opcode;
        this.result = result;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int opcode = this.opcode;
        JsResult result = this.result;
        switch (opcode) {
            case 0:
                R9.b(result, dialogInterface, which);
                return;
            // Any non-zero opcode lands here, so only 0 and one other value lead to different
            // calls.
            default:
                R9.a(result, dialogInterface, which);
                return;
        }
    }
}
