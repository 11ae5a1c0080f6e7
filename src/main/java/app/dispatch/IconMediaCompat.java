/*
 * Forwards one call each to Icon, MediaDescription.Builder and WebResourceError. The first two
 * change the object passed in.
 */
package app.dispatch;

import android.graphics.PorterDuff;
import android.graphics.drawable.Icon;
import android.media.MediaDescription;
import android.net.Uri;
import android.webkit.WebResourceError;

public final class IconMediaCompat {

    public static void setTintMode(final Icon icon, final PorterDuff.Mode mode) {
        icon.setTintMode(mode);
    }

    public static void setMediaUri(final MediaDescription.Builder builder, final Uri uri) {
        // The builder keeps this URI for the description it later builds.
        builder.setMediaUri(uri);
    }

    public static void getErrorCode(final WebResourceError error) {
        error.getErrorCode();
    }
}
