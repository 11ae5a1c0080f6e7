/*
 * Filters log messages by a severity threshold shared by all instances and passes them to any
 * listeners in the list, while the static log method writes straight to Android's system log. The
 * debug, warn, error and logError calls all go through the private log method. That method drops
 * empty messages, checks the message's level against the static threshold, then calls each
 * listener.
 */
package logging;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Logger {

    /**
     * Static, so one level applies to every Logger instance.
     */
    @Nullable
    private static LogLevel currentLevel = LogLevel.error;
    @NonNull
    private final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();

    public Logger(@NonNull String tag) {
    }

    /** The one log call of the app and its SDK layer: priority as android.util.Log's (Log.DEBUG ...). */
    public static void log(int priority, @NonNull String tag, @Nullable String message) {
        // String.valueOf turns a null message into the text "null", so println never receives
        // null.
        android.util.Log.println(priority, tag, String.valueOf(message));
    }

    private void log(@NonNull LogLevel levelLog, @NonNull String tag, @Nullable String message, @Nullable Object... params) {
        // TextUtils.isEmpty is true for null and for "", so such messages reach neither the level
        // check nor any listener.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // With the default error (4), debug (1) fails because 4 > 1, and error passes because 4 <=
        // 4. A null level turns this path off.
        boolean isLoggingEnabled = currentLevel != null && currentLevel.getValue() <= levelLog.getValue();
        boolean isListening = !listeners.isEmpty();
        if (!isLoggingEnabled && !isListening) {
            return;
        }
        String formatted = String.format("[%s] %s", new Object[]{tag, message});
        if (params.length != 0) {
            // Catching Throwable keeps a format string that does not match params, such as a stray
            // %d, from throwing into the caller.
            try {
                // the formatted result is not passed on to any output
                String.format(formatted, params);
            } catch (Throwable e) {
            }
        }
        if (isLoggingEnabled) {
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

        if (isListening) {
            Iterator iterator = listeners.iterator();

            while (iterator.hasNext()) {
                LogListener listener = (LogListener) iterator.next();
                listener.onLog();
            }
        }

    }

    @Nullable
    public static LogLevel getLevel() {
        return currentLevel;
    }

    /**
     * Because the field is static, the new level applies to every instance at once. Null leaves
     * only the listeners active.
     */
    public static void setLevel(@Nullable LogLevel levelNew) {
        LogLevel levelOld = currentLevel;
        String.format("Changing logging level. From: %s, To: %s", new Object[]{levelOld, levelNew});
        currentLevel = levelNew;
    }

    public final void debug(@NonNull String tag, @Nullable String message, @Nullable Object... params) {
        this.log(LogLevel.debug, tag, message, params);
    }

    public final void logError(@NonNull String tag, @NonNull Throwable throwable) {
        this.log(LogLevel.error, tag, throwable.toString(), new Object[0]);
    }

    public final boolean isDebugEnabled() {
        LogLevel logLevel = LogLevel.debug;
        boolean loggingEnabled = currentLevel != null && currentLevel.getValue() <= logLevel.getValue();
        // These are the same two conditions under which log does any work, so callers can skip
        // building a message when this is false.
        return loggingEnabled ? true : !listeners.isEmpty();
    }

    public final void error(@NonNull String tag, @Nullable String message, @Nullable Object... params) {
        this.log(LogLevel.error, tag, message, params);
    }

    public final boolean isErrorEnabled() {
        LogLevel logLevel = LogLevel.error;
        boolean loggingEnabled = currentLevel != null && currentLevel.getValue() <= logLevel.getValue();
        return loggingEnabled ? true : !listeners.isEmpty();
    }

    public final void warn(@NonNull String tag, @Nullable String message, @Nullable Object... params) {
        this.log(LogLevel.warning, tag, message, params);
    }

    public enum LogLevel {
        /**
         * Values rise with severity, and the threshold comparison relies on these numbers rather
         * than on ordinal order.
         */
        debug(1),
        info(2),
        warning(3),
        error(4),
        none(5);

        public int getValue() {
            return this.value;
        }

        private final int value;

        LogLevel(int value) {
            this.value = value;
        }
    }


    /** Told of each message that passes the listener check. */
    public interface LogListener {
        void onLog();
    }
}
