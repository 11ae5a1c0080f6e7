package listeners;

import android.animation.ValueAnimator;

import com.cj.business.game.difficulty.RotateView;

/**
 * Forwards each frame of a colour animator to its view; kind 1 is RotateView's gray-to-green fade,
 * the only one in use.
 */
public final class ColorAnimListener implements ValueAnimator.AnimatorUpdateListener
{
   public final RotateView view;
   public final int kind;
   public ColorAnimListener(RotateView view, int kind) {
      this.view = view;
      this.kind = kind;
   }
   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
   	   // Every kind goes to the same method; the view reads the current value from the animator.
   	   view.onColorAnimUpdate(animator);
   }
}
