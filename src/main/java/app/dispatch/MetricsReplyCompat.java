package app.dispatch;

import android.app.Notification;
import android.view.FrameMetrics;

/**
 * Static forwarders; metric ids are fixed, and results are returned unconverted.
 */
public final class MetricsReplyCompat {

    public static long getFrameMetricSix(final FrameMetrics metrics) {
        return metrics.getMetric(6);
    }

    public static long getFrameMetricOne(final FrameMetrics metrics) {
        return metrics.getMetric(1);
    }

    public static void setAllowGeneratedReplies(final Notification.Action.Builder builder, final boolean allow) {
        builder.setAllowGeneratedReplies(allow);
    }
}
