/*
 * Static helpers that each apply one fixed or caller-given setting to a platform object:
 * notification action semantics, image decoder allocation, animation repeat, accessibility heading
 * and cutout layout mode.
 */
package app.dispatch;

import android.app.Notification;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowManager;

public final class DisplayImageCompat {

    public static void setSemanticAction(final Notification.Action.Builder builder, final int action) {
        builder.setSemanticAction(action);
    }

    public static void setAllocator(final ImageDecoder decoder) {
        // Hardware allocation makes decoded bitmaps hardware-backed, so software cannot read or
        // change their pixels afterwards.
        decoder.setAllocator(ImageDecoder.ALLOCATOR_HARDWARE);
    }

    public static void setNoRepeat(final AnimatedImageDrawable drawable) {
        // A repeat count of 0 plays the animation once and then stops.
        drawable.setRepeatCount(0);
    }

    public static void readSafeInsetBottom(final DisplayCutout cutout) {
        cutout.getSafeInsetBottom();
    }

    public static void setAccessibilityHeading(final View view) {
        view.setAccessibilityHeading(true);
    }

    public static void setCutoutModeAlways(final WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
