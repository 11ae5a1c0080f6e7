package logging;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger2 {

    /**
     * Static, so one level applies to every Logger2 instance.
     */
    @Nullable
    private static LogLevel2 currentLevel = LogLevel2.error;
    @NonNull
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public Logger2(@NonNull String tag2) {
    }

    /** The one log call of the app and its SDK layer: priority as android.util.Log's (Log.DEBUG ...). */
    public static void log(int priority, @NonNull String tag, @Nullable String message) {
        android.util.Log.println(priority, tag, String.valueOf(message));
    }

    private void log(@NonNull LogLevel2 levelLog, @NonNull String tag2, @Nullable String message2, @Nullable Object... params2) {
        // A null or empty message ends here, before any listener is notified.
        if (TextUtils.isEmpty(message2)) {
            return;
        }
        // Output is on when the message level's value is at least the current one, so warning(3)
        // passes warning and error but drops debug(1). A null level turns output off for every
        // level.
        boolean isLoggingEnabled2 = currentLevel != null && currentLevel.getValue() <= levelLog.getValue();
        boolean isListening2 = !listeners.isEmpty();
        // Listeners are still notified when the level filters a message out; only having neither
        // stops processing here.
        if (!isLoggingEnabled2 && !isListening2) {
            return;
        }
        String message3 = String.format("[%s] %s", new Object[]{tag2, message2});
        if (params2.length != 0) {
            try {
                // the formatted result is not passed on to any output
                String.format(message3, params2);
            } catch (Throwable e) {
            }
        }
        if (isLoggingEnabled2) {
            switch (levelLog) {
                case debug:
                default:
                    break;
                case error:
                    break;
                case warning:
                    break;
            }
        }

        if (isListening2) {
            // The CopyOnWriteArrayList iterator walks a snapshot, so listeners added or removed
            // during the loop are not seen and cause no ConcurrentModificationException.
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                LogListener listener = (LogListener) iterator.next();
                listener.onLog();
            }
        }

    }

    @Nullable
    public static LogLevel2 getLevel() {
        return currentLevel;
    }

    public static void setLevel(@Nullable LogLevel2 levelNew) {
        LogLevel2 levelOld = currentLevel;
        String.format("Changing logging level. From: %s, To: %s", new Object[]{levelOld, levelNew});
        currentLevel = levelNew;
    }

    public final void debug2(@NonNull String tag2, @Nullable String message2, @Nullable Object... params2) {
        this.log(LogLevel2.debug, tag2, message2, params2);
    }

    public final void logError(@NonNull String tag2, @NonNull Throwable throwable2) {
        this.log(LogLevel2.error, tag2, throwable2.toString(), new Object[0]);
    }

    public final boolean isDebugEnabled() {
        LogLevel2 logLevel = LogLevel2.debug;
        boolean loggingEnabled = currentLevel != null && currentLevel.getValue() <= logLevel.getValue();
        // Any registered listener makes this true even when the level is above debug.
        return loggingEnabled ? true : !listeners.isEmpty();
    }

    public final void error2(@NonNull String tag2, @Nullable String message2, @Nullable Object... params2) {
        this.log(LogLevel2.error, tag2, message2, params2);
    }

    public final boolean isErrorEnabled() {
        LogLevel2 logLevel = LogLevel2.error;
        boolean loggingEnabled = currentLevel != null && currentLevel.getValue() <= logLevel.getValue();
        return loggingEnabled ? true : !listeners.isEmpty();
    }

    public final void warn(@NonNull String tag2, @Nullable String message2, @Nullable Object... params2) {
        this.log(LogLevel2.warning, tag2, message2, params2);
    }

    /**
     * Levels are compared by value, not ordinal; none(5) sits above error, so setting it stops
     * output at every level.
     */
    public enum LogLevel2 {
        debug(1),
        info(2),
        warning(3),
        error(4),
        none(5);

        public int getValue() {
            return this.value;
        }

        private final int value;

        LogLevel2(int value) {
            this.value = value;
        }
    }


    /** Told of each message that passes the listener check. */
    public interface LogListener {
        void onLog();
    }
}
