/*
 * Reads two FrameMetrics durations, which FrameMetrics reports in nanoseconds, and adds a
 * content-URI trigger to a job builder.
 */
package app.dispatch;

import android.app.job.JobInfo;
import android.view.FrameMetrics;

public final class FrameTriggerCompat {

    public static long getUnknownDelayDuration(final FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.UNKNOWN_DELAY_DURATION);
    }

    public static long getLayoutMeasureDuration(final FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.LAYOUT_MEASURE_DURATION);
    }

    public static void addTriggerContentUri(final JobInfo.Builder builder, final JobInfo.TriggerContentUri uri) {
        // Triggers accumulate, so calling this twice gives the job two URIs to watch.
        builder.addTriggerContentUri(uri);
    }
}
