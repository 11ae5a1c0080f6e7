/*
 * Reads the command-issue and input-handling durations, in nanoseconds, from FrameMetrics. It also
 * toggles whether a notification action accepts system-generated replies.
 */
package app.dispatch;

import android.app.Notification;
import android.view.FrameMetrics;

public final class MetricsReplyCompat {

    public static long getCommandIssueDuration(final FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.COMMAND_ISSUE_DURATION);
    }

    public static long getInputHandlingDuration(final FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.INPUT_HANDLING_DURATION);
    }

    public static void setAllowGeneratedReplies(final Notification.Action.Builder builder, final boolean allow) {
        // This setting only matters on actions that carry a RemoteInput.
        builder.setAllowGeneratedReplies(allow);
    }
}
