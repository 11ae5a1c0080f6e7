/*
 * Tags remote input results in an intent with their source, and lets a window lay out into the
 * short-edge display cutout.
 */
package app.dispatch;

import android.app.RemoteInput;
import android.content.Intent;
import android.view.WindowManager;

public final class WindowLayoutCompat {

    public static void setResultsSource(final int source, final Intent data) {
        RemoteInput.setResultsSource(data, source);
    }

    public static void setCutoutModeShortEdges(final WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
}
