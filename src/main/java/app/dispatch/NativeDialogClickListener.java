/*
 * Dialog button listener whose single target field holds a different type depending on the opcode.
 * Opcode 0 treats the target as a JsResult passed to R9.c, and any other opcode treats it as a
 * NativeAdPresenter. Each receives the dialog and the clicked button index.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.inmobi.media.R9;
import com.vungle.ads.internal.presenter.NativeAdPresenter;

public final class NativeDialogClickListener implements DialogInterface.OnClickListener {
    public final int opcode;

    public final Object target;

    /**
     * The target must match the opcode given, because onClick casts without a check and a mismatch
     * throws ClassCastException.
     */
    public NativeDialogClickListener(Object target, int opcode) {
        this.opcode = opcode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int opcode = this.opcode;
        Object target = this.target;
        switch (opcode) {
            case 0:
                R9.c((JsResult) target, dialogInterface, which);
                return;
            default:
                NativeAdPresenter.a((NativeAdPresenter) target, dialogInterface, which);
                return;
        }
    }
}
