package com.cj.business.game.edit.widget.zoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener of ScaleTouchHandler: a double tap anchors a one-finger zoom at the tap point,
 * so sliding the finger up or down afterwards zooms around it.
 */
final class ScaleGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final ScaleTouchHandler handler;

    /**
     * Holds the handler whose start point and mode a double tap sets.
     */
    ScaleGestureListener(ScaleTouchHandler handler) {
        this.handler = handler;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        ScaleTouchHandler.setStartX(handler, e.getX());
        ScaleTouchHandler.setStartY(handler, e.getY());
        ScaleTouchHandler.enableMode(handler);
        // Returning true consumes the double tap, so no other handling of it follows.
        return true;
    }
}
