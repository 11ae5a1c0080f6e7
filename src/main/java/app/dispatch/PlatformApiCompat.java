/*
 * Reads rounded corners from a display or from window insets, sets playback metrics and
 * content-info fields, and requests package checksums that are delivered to a listener.
 */
package app.dispatch;

import android.content.pm.PackageManager;
import android.media.metrics.LogSessionId;
import android.media.metrics.PlaybackMetrics;
import android.net.Uri;
import android.view.ContentInfo;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.WindowInsets;

import com.google.android.gms.internal.ads.zzatw;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public final class PlatformApiCompat {

    public static RoundedCorner getRoundedCornerAt(final int position, final Display display) {
        // The position is passed through unchecked, and null comes back when that corner is not
        // rounded.
        return display.getRoundedCorner(position);
    }

    public static RoundedCorner getRoundedCornerThree(final WindowInsets insets) {
        // Position 3 is fixed here rather than taken from the caller.
        return insets.getRoundedCorner(3);
    }

    public static void ensureLogSessionNone() {
        LogSessionId sessionId = LogSessionId.LOG_SESSION_ID_NONE;
    }

    public static void requestChecksums(final PackageManager packageManager, final String packageName, final ArrayList certificates, final zzatw listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // This is the same request as the checksum wrapper taking a zzaxv listener, but results go
        // to a zzatw listener. Splits are excluded, and 8 is passed unchanged as the required
        // types.
        packageManager.requestChecksums(packageName, false, 8, certificates, listener);
    }

    public static void setDrmType(final PlaybackMetrics.Builder builder, final int drmType) {
        builder.setDrmType(drmType);
    }

    public static void setNetworkBytesRead(final PlaybackMetrics.Builder builder, final long value) {
        builder.setNetworkBytesRead(value);
    }

    public static void setLinkUri(final ContentInfo.Builder builder, final Uri uri) {
        builder.setLinkUri(uri);
    }
}
