/*
 * Turns touch events into zoom steps on a ZoomLayout. It handles a pinch, and also an anchored
 * mode, entered by holding the stylus primary button or through enableMode, where the user drags
 * vertically away from a fixed start point. onTouchEvent passes each event to an optional
 * GestureDetector, then derives a focal point and a span from the pointers. While scaling, each
 * ACTION_MOVE multiplies the layout's current scale by getScaleFactor and clamps it. It then
 * resets initialSpan, so each factor is relative to the previous applied move.
 */
package com.cj.business.game.edit.widget.zoom;

import android.os.Build;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;

public final class ScaleTouchHandler {
    /**
     * Must also be a ZoomLayout.ScaleCallback at runtime, because onTouchEvent casts it to reach
     * the layout; any other type fails on the first scaling move.
     */
    private final ZoomCallback callback;
    private static final int MODE_NONE = 0;
    private static final int MODE_SCROLL = 1;
    private static final int MODE_SCALE = 2;
    /**
     * MODE_NONE means pinch; any other mode fixes the focus at startX/startY and measures only
     * vertical distance.
     */
    private int mode = MODE_NONE;
    private boolean useGestureDetector;
    private GestureDetector gestureDetector;
    /**
     * Twice the system touch slop. The span must move more than this from previousSpan before
     * scaling starts, and in anchored mode it is also the minimum span.
     */
    private int spanSlop;
    private int minSpan;
    private final Context context;
    private float startX;
    private float startY;
    private float focusX;
    private float focusY;
    private boolean scaleUp;
    private boolean scaling;
    private float initialSpan;
    private float previousSpan;
    private float span;
    /**
     * Set only when targetSdkVersion is above LOLLIPOP_MR1; without it the stylus button never
     * starts anchored mode.
     */
    private boolean scaleSupported;

    public ScaleTouchHandler(@NonNull Context context, @NonNull final NoOpZoomCallback callback) {
        this.context = context;
        this.callback = callback;
        this.spanSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        this.minSpan = 1;
        final int targetSdkVersion = context.getApplicationInfo().targetSdkVersion;
        if (targetSdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            useGestureDetector = true;
            if (gestureDetector == null) {
                GestureDetector.OnGestureListener listener = new ScaleGestureListener(this);
                gestureDetector = new GestureDetector(context, listener, null);
            }
        }
        if (targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            scaleSupported = true;
        }
    }

    /**
     * Enters anchored mode without the stylus check. The mode lasts until ACTION_DOWN ends a
     * running scale or the stream completes.
     */
    static void enableMode(ScaleTouchHandler handler) {
        handler.mode = MODE_SCROLL;
    }

    static void setStartX(ScaleTouchHandler handler, float value) {
      handler.startX = value;
    }

    static void setStartY(ScaleTouchHandler handler, float value) {
      handler.startY = value;
    }

    private boolean isActive() {
        return mode != MODE_NONE;
    }

    public final float getScaleFactor() {
        if (isActive()) {
            // Span is the vertical distance to the anchor, so this pairing makes moving down grow
            // and moving up shrink, whichever side of the anchor the pointer is on.
            final boolean scaleUp = this.scaleUp && span < initialSpan
                    || !this.scaleUp && span > initialSpan;
            // For example, with initialSpan 200, span 100 and the pointer above the anchor, the
            // factor is |1 - 0.5| * 0.5 = 0.25 and the result is 1.25.
            final float scaleFactor = (Math.abs(1 - (span / initialSpan))) * .5f;
            final float scale;
            // Anchored gestures that began within spanSlop of the anchor always return 1.
            if (initialSpan <= spanSlop) {
                scale = 1;
            } else {
                scale = scaleUp ? (1 + scaleFactor) : (1 - scaleFactor);
            }
            return scale;
        }
        return initialSpan > 0 ? span / initialSpan : 1;
    }

    public final void onTouchEvent(@NonNull MotionEvent event) {
        final int action = event.getActionMasked();
        if (useGestureDetector) {
            gestureDetector.onTouchEvent(event);
        }
        final int count = event.getPointerCount();
        final boolean hasStylusButton = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;
        final boolean stylusButtonUp = mode == MODE_SCALE && !hasStylusButton;
        final boolean streamComplete = action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_CANCEL
                || stylusButtonUp;
        final boolean configChange = action == MotionEvent.ACTION_DOWN
                || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_POINTER_DOWN
                || stylusButtonUp;

        // ACTION_DOWN clears a running scale together with its mode. The end of a stream (UP,
        // CANCEL, or the stylus button released in MODE_SCALE) also clears an idle anchored mode,
        // then returns without scaling.
        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            if (scaling) {
                scaling = false;
                previousSpan = 0;
                mode = MODE_NONE;
            } else if (isActive() && streamComplete) {
                scaling = false;
                previousSpan = 0;
                mode = MODE_NONE;
            }

            if (streamComplete) return;
        }

        if (!scaling
                && scaleSupported
                && !isActive()
                && !streamComplete
                && hasStylusButton) {
            startX = event.getX();
            startY = event.getY();
            mode = MODE_SCALE;
            previousSpan = 0;
        }

        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // On ACTION_POINTER_UP the lifting pointer is skipped and the divisor drops by one, so
        // focus and span follow only the remaining pointers.
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;
        final int div = pointerUp ? count - 1 : count;

        // Determine focal point
        final float focusX;
        final float focusY;
        if (isActive()) {
            // focus is fixed to the starting point
            focusX = startX;
            focusY = startY;
            if (event.getY() < focusY) {
                scaleUp = true;
            } else {
                scaleUp = false;
            }
        } else {
            // For example, pointers at (0,0) and (100,0) give focus (50,0), devSumX 100, devX =
            // 100/2*2 = 100 and devY 0, so the pinch span is 100.
            float sumX = 0, sumY = 0;
            for (int i = 0; i < count; i++) {
                if (skipIndex == i) continue;
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            focusX = sumX / div;
            focusY = sumY / div;
        }

        // Determine average deviation from focal point
        float devSumX = 0, devSumY = 0;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) continue;

            devSumX += Math.abs(event.getX(i) - focusX);
            devSumY += Math.abs(event.getY(i) - focusY);
        }

        // Span is twice the average deviation
        final float devX = devSumX / div * 2;
        final float devY = devSumY / div * 2;

        // Anchored mode uses only vertical spread: one pointer 50px below the anchor gives devY =
        // 50/1*2 = 100.
        final float spanS = isActive() ? devY : (float) Math.hypot(devX, devY);
        final boolean wasScaling = scaling;
        this.focusX = focusX;
        this.focusY = focusY;

        // A collapsed span or a pointer change stops a pinch and records the span, so restarting
        // needs another slop-sized change.
        if (!isActive() && scaling && (spanS < minSpan || configChange)) {
            scaling = false;
            previousSpan = spanS;
        }

        // Rebasing all three spans on a pointer change makes the next factor start at 1 instead of
        // jumping.
        if (configChange) {
            span = initialSpan = previousSpan = spanS;
        }

        final int minSpan = isActive() ? spanSlop : this.minSpan;
        // wasScaling lets a pinch that was just stopped by a pointer change restart at once,
        // without crossing the slop again.
        if (!scaling && spanS >= minSpan &&
                (wasScaling || Math.abs(spanS - previousSpan) > spanSlop)) {
            span = initialSpan = spanS;
            scaling = true;
        }

        if (action == MotionEvent.ACTION_MOVE) {
            span = spanS;
            boolean updatePrev = true;

            if (scaling) {
                updatePrev = false;
                ZoomLayout layout = ((ZoomLayout.ScaleCallback) callback).getLayout();
                if (layout.isEnabled()) {
                    float currentScale = ZoomLayout.getScale(layout);
                    float scale = getScaleFactor() * currentScale;
                    // The product is clamped to the layout's min and max scale, and the zoom is
                    // applied around the focus truncated to int.
                    if (scale > ZoomLayout.getMaxScale(layout)) {
                        scale = ZoomLayout.getMaxScale(layout);
                    } else if (scale < ZoomLayout.getMinScale(layout)) {
                        scale = ZoomLayout.getMinScale(layout);
                    }
                    layout.setScale(scale, (int) this.focusX, (int) this.focusY);
                    updatePrev = true;
                }
            }

            // While the layout is disabled initialSpan is kept, so the factor keeps accumulating
            // until a move is applied.
            if (updatePrev) {
                initialSpan = spanS;
            }
        }
    }

    public interface ZoomCallback {
    }

    public static class NoOpZoomCallback implements ZoomCallback {

    }
}
