/*
 * Animator update listener that forwards each frame to one of two static handlers chosen by
 * $flagBits: 0 passes the target as an EditLoadingView to updateProgress, and any other value
 * passes it as an ImageView to ResultRewardDialog.updateRotation.
 */
package ui.transition;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.cj.business.game.edit.widget.EditLoadingView;
import com.cj.common.dialog.ResultRewardDialog;

public final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {

   // Selects which update callback runs for the animation
   public final int $flagBits;

   public final View target;

   /**
    * target must be of the type the chosen mode casts to, or every update throws
    * ClassCastException.
    */
   public ProgressUpdateListener( View target, int $flagBits ) {
      this.$flagBits = $flagBits;
      this.target = target;
   }

   @Override
   public final void onAnimationUpdate( ValueAnimator animation ) {
      int $flags = $flagBits;

      switch ( $flags ) {
      case 0:
         EditLoadingView.updateProgress((EditLoadingView) target, animation);
         break;
      default:
         ResultRewardDialog.updateRotation((ImageView) target, animation);
      }
   }
}
