/*
 * Sets three boolean MediaParser parameters by key, replaces window insets for a type mask, and
 * fetches recent process exit records for a package.
 */
package app.dispatch;

import android.app.ActivityManager;
import android.graphics.Insets;
import android.media.MediaParser;
import android.view.WindowInsets;

import java.util.List;

public final class MediaParserOptionsCompat {

    public static void setDisableCuesSeeking(final MediaParser parser, final Boolean disable) {
        parser.setParameter("android.media.mediaparser.matroska.disableCuesSeeking", disable);
    }

    public static void setIgnoreSpliceInfoStream(final MediaParser parser, final Boolean ignore) {
        parser.setParameter("android.media.mediaparser.ts.ignoreSpliceInfoStream", ignore);
    }

    public static List getHistoricalExitReasons(final ActivityManager am, final String packageName) {
        // A pid of 0 asks for records from every process of the package, and 10 caps how many
        // records are returned.
        return am.getHistoricalProcessExitReasons(packageName, 0, 10);
    }

    public static void setInBandCryptoInfo(final MediaParser parser, final Boolean enable) {
        parser.setParameter("android.media.mediaparser.inBandCryptoInfo", enable);
    }

    public static void setInsets(final WindowInsets.Builder builder, final int type, final Insets insets) {
        // The type is a WindowInsets.Type bit mask, and every type it names receives the same
        // insets.
        builder.setInsets(type, insets);
    }
}
