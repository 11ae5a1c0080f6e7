/*
 * Wraps newer platform calls. It reads one rounded corner from insets, sets big-picture style and
 * playback metric fields, attaches extras to content info, and asks the package manager for
 * checksums that are reported to a listener.
 */
package app.dispatch;

import android.app.Notification;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.media.metrics.PlaybackMetrics;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

import com.google.android.gms.internal.ads.zzaxv;

import java.security.cert.CertificateEncodingException;
import java.util.ArrayList;

public final class PictureChecksumCompat {

    public static RoundedCorner getRoundedCornerOne(final WindowInsets insets) {
        // Returns null when there is no rounded corner at that position.
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_RIGHT);
    }

    public static void setBigPicture(final Notification.BigPictureStyle style, final Icon bigPicture) {
        style.bigPicture(bigPicture);
    }

    public static void requestChecksumsLegacy(final PackageManager packageManager, final String packageName, final ArrayList certificates, final zzaxv listener) throws PackageManager.NameNotFoundException, CertificateEncodingException {
        // The false argument leaves out split APKs, 8 is passed unchanged as the required types,
        // and the list names the trusted installers. Results arrive later on the listener, and an
        // unknown package throws NameNotFoundException.
        packageManager.requestChecksums(packageName, false, 8, certificates, listener);
    }

    public static void setVideoFramesDropped(final PlaybackMetrics.Builder builder, final int frames) {
        builder.setVideoFramesDropped(frames);
    }

    public static void setMediaDurationMillis(final PlaybackMetrics.Builder builder, final long durationMs) {
        builder.setMediaDurationMillis(durationMs);
    }

    public static void setExtras(final ContentInfo.Builder builder, final Bundle extras) {
        builder.setExtras(extras);
    }
}
