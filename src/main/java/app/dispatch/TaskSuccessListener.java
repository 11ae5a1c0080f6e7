/*
 * Bridges a Play services task's success callback to K0_2.a. It forwards the result object
 * together with the J0_2 source given at construction.
 */
package app.dispatch;

import app.functions.ResultCallback;

import com.google.android.gms.tasks.OnSuccessListener;
import com.inmobi.media.J0_2;
import com.inmobi.media.K0_2;

public final class TaskSuccessListener implements OnSuccessListener {
    public final ResultCallback source;

    public TaskSuccessListener(J0_2 source) {
        this.source = source;
    }

    @Override
    public final void onSuccess(Object obj) {
        K0_2.a(this.source, obj);
    }
}
