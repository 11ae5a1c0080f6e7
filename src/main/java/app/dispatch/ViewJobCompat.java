/*
 * Wraps four platform calls: reading frame sync time, parsing HTML text, requesting drag-and-drop
 * permissions, and capping a content-trigger job's delay.
 */
package app.dispatch;

import android.app.Activity;
import android.app.job.JobInfo;
import android.text.Html;
import android.text.Spanned;
import android.view.DragEvent;
import android.view.FrameMetrics;

public final class ViewJobCompat {

    public static long getSyncDuration(final FrameMetrics metrics) {
        return metrics.getMetric(FrameMetrics.SYNC_DURATION);
    }

    public static Spanned fromHtmlText(final int flags, final String html) {
        // Flags come first here but second in Html.fromHtml, so keep this wrapper's order when
        // calling.
        return Html.fromHtml(html, flags);
    }

    public static void requestDragAndDropPermissions(final Activity activity, final DragEvent event) {
        activity.requestDragAndDropPermissions(event);
    }

    public static void setTriggerContentMaxDelay(final JobInfo.Builder builder, final long delayMs) {
        builder.setTriggerContentMaxDelay(delayMs);
    }
}
