/*
 * Static pass-throughs that each set one option on a notification, shortcut or window-insets
 * builder. The builder passed in is changed in place, and nothing is returned.
 */
package app.dispatch;

import android.app.Notification;
import android.content.pm.ShortcutInfo;
import android.view.DisplayCutout;
import android.view.WindowInsets;

public final class BuilderCompat {

    public static void setAllowSystemGeneratedActions(final Notification.Builder builder, final boolean allow) {
        builder.setAllowSystemGeneratedContextualActions(allow);
    }

    public static void setLongLived(final ShortcutInfo.Builder builder, final boolean value) {
        builder.setLongLived(value);
    }

    public static void setDisplayCutout(final WindowInsets.Builder builder, final DisplayCutout cutout) {
        builder.setDisplayCutout(cutout);
    }
}
