/*
 * Dialog button listener that works like GeolocationAllowClickListener but forwards the stored
 * callback, origin, dialog and clicked button index to R9.b instead of R9.a.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.R9;

public final class GeolocationDenyClickListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    /**
     * The constructor takes origin before callback, the reverse of the field order.
     */
    public GeolocationDenyClickListener(String origin, GeolocationPermissions.Callback callback) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        R9.b(this.callback, this.origin, dialogInterface, which);
    }
}
