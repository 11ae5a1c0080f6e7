/*
 * Emits a named trace counter, and sets bubble metadata, shortcut persons and two kinds of window
 * insets on the builders passed in.
 */
package app.dispatch;

import android.app.Notification;
import android.app.Person;
import android.content.pm.ShortcutInfo;
import android.graphics.Insets;
import android.os.Trace;
import android.view.WindowInsets;

public final class NotificationTraceCompat {

    public static void setCounterTrace(final long value, final String name) {
        // Parameters arrive as value then name, but Trace takes name then value. Keep this
        // wrapper's order when calling.
        Trace.setCounter(name, value);
    }

    public static void setBubbleMetadata(final Notification.Builder builder, final Notification.BubbleMetadata metadata) {
        builder.setBubbleMetadata(metadata);
    }

    public static void setPersons(final ShortcutInfo.Builder builder, final Person[] persons) {
        builder.setPersons(persons);
    }

    public static void setTappableElementInsets(final WindowInsets.Builder builder, final Insets insets) {
        // Tappable element insets mark where taps reach system UI instead of the app.
        builder.setTappableElementInsets(insets);
    }

    public static void setSystemGestureInsets(final WindowInsets.Builder builder, final Insets insets) {
        builder.setSystemGestureInsets(insets);
    }
}
