/*
 * Runs a countdown over its children. While time remains, it shows a progress overlay that a 50 ms
 * tick updates and reposts. Once the timer is finished, which includes a zero duration, it shows a
 * skip overlay whose clicks go to the listener. setDuration configures the nested timer and calls
 * refreshState, which switches the overlays and starts or stops the tick. Visibility changes pause
 * and resume both the tick and a separate wall-clock total. The tick, not the wall clock, decides
 * completion: it calls refreshState and then onComplete.
 */
package countdown;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import logging.OverlayStyle;
import logging.ProgressOverlay;
import logging.SkipOverlay;

@SuppressLint("ViewConstructor")
public class CountdownView extends FrameLayout {
    @Nullable
    private SkipOverlay skipOverlay;
    @Nullable
    private ProgressOverlay progressOverlay;
    @Nullable
    private TickRunnable tickTask;
    @Nullable
    private CountdownListener listener;
    @Nullable
    private OverlayStyle overlayStyle;
    @Nullable
    private OverlayStyle progressStyle;
    @NonNull
    private final TimerState timer = new TimerState();

    public CountdownView(@NonNull Context context) {
        super(context);
    }

    /**
     * Holds two separate measures. elapsedMillis is advanced only by the tick, in 50 ms steps, and
     * drives progress and completion. startedAt plus accumulatedMillis form a wall-clock total
     * that only updateRunning changes.
     */
    private static final class TimerState {
        private boolean enabled = false;
        private float durationSeconds = 0;
        private long durationMillis = 0;
        private long elapsedMillis = 0;
        private long startedAt = 0;
        private long accumulatedMillis = 0;

        public final void configure(float durationSeconds, boolean enabled) {
            this.enabled = enabled;
            this.durationSeconds = durationSeconds;
            // Truncates to whole milliseconds, e.g. 2.5 s gives 2500 and 0.0004 s gives 0, which
            // isFinished treats as already done. Only the tick count is reset; accumulatedMillis
            // carries over.
            this.durationMillis = (long) (durationSeconds * 1000F);
            this.elapsedMillis = 0;
        }

        public final void setElapsed(long position) {
            elapsedMillis = position;
        }

        public final boolean isFinished() {
            // A zero duration counts as finished at once; isRunning is the exact negation of this
            // test.
            return durationMillis == 0 || elapsedMillis >= durationMillis;
        }

        public final long getElapsed() {
            // While the clock runs, the time since the last start is added to the accumulated total.
            return startedAt > 0 ? System.currentTimeMillis() - startedAt + accumulatedMillis : accumulatedMillis;
        }

        // Adds the time shown so far, then restarts the clock or stops it.
        static void updateRunning(@NonNull TimerState state, boolean running) {
            long elapsed = 0;
            // A startedAt of 0 means the clock is stopped. Otherwise the span since startedAt is
            // banked, e.g. started at 10000, now 10300, total 200 becomes 500.
            if (state.startedAt > 0) {
                long oldAccumulated = state.accumulatedMillis;
                long current = System.currentTimeMillis();
                state.accumulatedMillis = current - state.startedAt + oldAccumulated;
            }

            if (running) {
                elapsed = System.currentTimeMillis();
            }

            // Stores now when running or 0 when stopped, so a second call while running banks the
            // first span and starts a new one.
            state.startedAt = elapsed;
        }

        public final boolean isRunning() {
            return durationMillis != 0 && elapsedMillis < durationMillis;
        }

        public final boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * Overlays are created lazily on first need and then reused.
     */
    private void refreshState() {
        if (timer.isRunning()) {
            if (skipOverlay != null)
                skipOverlay.hide();

            if (progressOverlay == null)
                progressOverlay = new ProgressOverlay();
            progressOverlay.show(getContext(), this, progressStyle);

            // The tick is only scheduled while the view is on screen; onVisibilityChanged
            // schedules it once the view becomes visible.
            if (isShown()) {
                // Removing the old runnable first keeps a single tick chain, since two chains
                // would each add 50 ms per step.
                if (tickTask != null) {
                    removeCallbacks(tickTask);
                    tickTask = null;
                }
                postDelayed(tickTask = new TickRunnable(), 50);
            }
        } else {
            if (tickTask != null) {
                removeCallbacks(tickTask);
                tickTask = null;
            }

            if (skipOverlay == null)
                skipOverlay = new SkipOverlay(v -> {
                    if (listener != null)
                        listener.onSkipClick();
                });
            skipOverlay.show(getContext(), this, overlayStyle);

            if (progressOverlay != null)
                progressOverlay.hide();
        }
    }

    @Override
    public final void addView(View childView, int index, ViewGroup.LayoutParams params) {
        // New children land above the overlays, so both are moved back to the front after every
        // add.
        super.addView(childView, index, params);
        if (skipOverlay != null)
            skipOverlay.moveToFront();
        if (progressOverlay != null)
            progressOverlay.moveToFront();
    }

    public boolean isComplete() {
        return timer.isFinished();
    }

    public final long getElapsedTime() {
        return timer.getElapsed();
    }

    public final boolean isTimerEnabled() {
        return timer.isEnabled();
    }

    public final void setListener(@Nullable CountdownListener listener) {
        this.listener = listener;
    }

    public final void setOverlayStyle(@Nullable OverlayStyle style) {
        overlayStyle = style;
        // The style is reapplied at once only if the skip overlay is showing; otherwise
        // refreshState uses it on the next show.
        if (skipOverlay != null && skipOverlay.isShowing()) {
            skipOverlay.show(getContext(), this, style);
        }
    }

    public final void setDuration(float durationSeconds, boolean enabled) {
        // Identical values are ignored, so repeating a call does not reset progress; any change
        // resets the tick count to 0 through configure.
        if (timer.enabled != enabled || timer.durationSeconds != durationSeconds) {
            timer.configure(durationSeconds, enabled);

            if (enabled) {
                refreshState();
            } else {
                if (skipOverlay != null)
                    skipOverlay.hide();
                if (progressOverlay != null)
                    progressOverlay.hide();

                if (tickTask != null) {
                    removeCallbacks(tickTask);
                    tickTask = null;
                }
            }
        }
    }

    @Override
    protected final void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        TimerState state = timer;
        // Any non-visible state stops the tick; elapsedMillis keeps its value, so the countdown
        // resumes from there.
        if (visibility != View.VISIBLE) {
            if (tickTask != null) {
                removeCallbacks(tickTask);
                tickTask = null;
            }
        } else if (state.isRunning() && state.isEnabled() && isShown()) {
            if (tickTask != null) {
                removeCallbacks(tickTask);
                tickTask = null;
            }
            // 0x32 is the same 50 ms delay that refreshState and the tick use.
            postDelayed(tickTask = new TickRunnable(), 0x32);
        }

        // Runs on every visibility change, banking the wall-clock span and restarting the clock
        // only when visible.
        TimerState.updateRunning(state, visibility == View.VISIBLE);
    }

    public final void setProgressStyle(@Nullable OverlayStyle style) {
        progressStyle = style;
        if (progressOverlay != null && progressOverlay.isShowing())
            progressOverlay.show(getContext(), this, style);
    }

    public interface CountdownListener {
        void onSkipClick();

        void onComplete();
    }

    /**
     * Each run adds a fixed 50 ms only while the view is shown. Example: duration 5000 and elapsed
     * 1200 become 1250, which gives progress 1250*100/5000 = 25 and ceil(3750/1000) = 4 seconds
     * left.
     */
    private final class TickRunnable implements Runnable {
        @Override
        public final void run() {
            CountdownView countdown = CountdownView.this;
            // Without a progress overlay the chain ends and is not reposted.
            if (countdown.progressOverlay == null) {
                return;
            }
            long elapsed = countdown.timer.elapsedMillis;
            if (countdown.isShown()) {
                elapsed += 50;
                countdown.timer.setElapsed(elapsed);
                int progress = (int) (elapsed * 100L / countdown.timer.durationMillis);
                double ceilVal = Math.ceil((countdown.timer.durationMillis - elapsed) / 1000D);
                countdown.progressOverlay.updateProgress(progress, (int) ceilVal);
            }
            // When the view is not shown, elapsed is unchanged, so the chain keeps reposting and
            // waits.
            if (elapsed >= countdown.timer.durationMillis) {
                countdown.refreshState();
                // refreshState runs first and switches to the skip overlay; onComplete fires only
                // for a positive duration and a set listener.
                if (countdown.timer.durationSeconds > 0 && countdown.listener != null) {
                    countdown.listener.onComplete();
                }
            } else {
                countdown.postDelayed(this, 50);
            }
        }
    }
}
