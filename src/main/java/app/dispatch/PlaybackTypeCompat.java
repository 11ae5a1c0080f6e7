/*
 * Reads the bottom-right rounded corner from window insets, and sets single fields on big-picture
 * notification styles, playback metrics builders and content-info builders.
 */
package app.dispatch;

import android.app.Notification;
import android.media.metrics.PlaybackMetrics;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public final class PlaybackTypeCompat {

    public static RoundedCorner getBottomRightRoundedCorner(final WindowInsets insets) {
        // Returns null when that corner is not rounded.
        return insets.getRoundedCorner(RoundedCorner.POSITION_BOTTOM_RIGHT);
    }

    public static void setContentDescription(final Notification.BigPictureStyle style, final CharSequence description) {
        style.setContentDescription(description);
    }

    public static void setPlaybackType(final PlaybackMetrics.Builder builder, final int type) {
        // Each playback metrics setter only stores one field in the builder for the report it
        // later builds; nothing is sent by these setters.
        builder.setPlaybackType(type);
    }

    public static void setSource(final ContentInfo.Builder builder, final int source) {
        builder.setSource(source);
    }

    public static void setVideoFramesPlayed(final PlaybackMetrics.Builder builder, final int frames) {
        builder.setVideoFramesPlayed(frames);
    }
}
