/*
 * Forwards single platform calls: reading the top-left rounded corner, setting big-picture and
 * foreground-service notification options, playback metric counts and content clips, and setting a
 * view's receive-content MIME types.
 */
package app.dispatch;

import android.app.Notification;
import android.content.ClipData;
import android.media.metrics.PlaybackMetrics;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.View;
import android.view.WindowInsets;

public final class StyleViewCompat {

    public static RoundedCorner getTopLeftRoundedCorner(final WindowInsets insets) {
        // Returns null when that corner is not rounded.
        return insets.getRoundedCorner(RoundedCorner.POSITION_TOP_LEFT);
    }

    public static void showBigPictureWhenCollapsed(final Notification.BigPictureStyle style, final boolean show) {
        // When true, the big picture takes the place of the large icon while the notification is
        // collapsed.
        style.showBigPictureWhenCollapsed(show);
    }

    public static void setForegroundServiceBehavior(final Notification.Builder builder, final int behavior) {
        // The behavior value decides whether a foreground-service notification is shown at once or
        // may be delayed.
        builder.setForegroundServiceBehavior(behavior);
    }

    public static void setAudioUnderrunCount(final PlaybackMetrics.Builder builder, final int count) {
        builder.setAudioUnderrunCount(count);
    }

    public static void setClip(final ContentInfo.Builder builder, final ClipData clip) {
        builder.setClip(clip);
    }

    public static void setOnReceiveContentListener(final View view, final String[] mimeTypes) {
        view.setOnReceiveContentListener(mimeTypes, null);
    }

    public static void setStreamSource(final PlaybackMetrics.Builder builder, final int source) {
        builder.setStreamSource(source);
    }
}
