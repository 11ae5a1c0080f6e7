/*
 * Sets media parser options by string key and adjusts window insets and system bar appearance.
 * Each call mutates the object passed in and returns nothing.
 */
package app.dispatch;

import android.graphics.Insets;
import android.media.MediaParser;
import android.view.WindowInsets;
import android.view.WindowInsetsController;

import java.util.ArrayList;

public final class MediaParserInsetsCompat {

    public static void setSystemBarsAppearance(final WindowInsetsController controller) {
        // An appearance of 0 under the light-status-bars mask clears only that flag and leaves the
        // other appearance bits unchanged.
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }

    public static void setEagerlyExposeTrackType(final MediaParser parser, final Boolean enable) {
        // The key must match the platform's parameter name exactly, and the value is passed as a
        // boxed Boolean.
        parser.setParameter("android.media.mediaparser.eagerlyExposeTrackType", enable);
    }

    public static void setExposeCaptionFormats(final MediaParser parser, final ArrayList formats) {
        parser.setParameter("android.media.mediaParser.exposeCaptionFormats", formats);
    }

    public static void setInsetsIgnoringVisibility(final WindowInsets.Builder builder, final int type, final Insets insets) {
        builder.setInsetsIgnoringVisibility(type, insets);
    }
}
