/*
 * Dialog button listener. When clicked, it hands its stored geolocation permission callback and
 * origin, together with the dialog and the clicked button index, to R9.a.
 */
package app.dispatch;

import android.content.DialogInterface;
import android.webkit.GeolocationPermissions;

import com.inmobi.media.R9;

public final class GeolocationAllowClickListener implements DialogInterface.OnClickListener {
    public final GeolocationPermissions.Callback callback;
    public final String origin;

    /**
     * The constructor takes origin before callback, the reverse of the field order.
     */
    public GeolocationAllowClickListener(String origin, GeolocationPermissions.Callback callback) {
        this.callback = callback;
        this.origin = origin;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        R9.a(this.callback, this.origin, dialogInterface, which);
    }
}
