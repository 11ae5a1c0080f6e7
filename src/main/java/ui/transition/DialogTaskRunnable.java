/*
 * Runnable that defers one of three static calls, chosen by $flagBits, holding four Object
 * arguments and a boolean. The typed constructor fixes mode 0 for NormalImageView.mergeGroups; the
 * general one lets the caller choose mode and arguments. run casts the fields back and calls the
 * method for that mode, and any mode other than 0 or 1 takes the default branch.
 */
package ui.transition;

import android.view.View;
import android.widget.ImageView;

import com.cj.business.game.edit.widget.NormalImageView;
import com.cj.common.dialog.SignInDialog;
import com.cj.common.model.jigsaw.CJPieceGroup;
import com.cj.common.model.simple.SimpleRunnable;
import com.inmobi.media.A4;
import com.inmobi.media.D1_2;
import com.inmobi.media.Y1_2;

import java.util.Map;

public final class DialogTaskRunnable implements Runnable {

   // Selects which task runs
   public final int $flagBits;

   public final Object first;

   public final Object second;

   public final Object third;

   public final boolean flag;

   public final Object fourth;

   public DialogTaskRunnable( CJPieceGroup first, CJPieceGroup second, NormalImageView third, boolean flag, SimpleRunnable fourth ) {
      $flagBits = 0;
      this.first = first;
      this.second = second;
      this.third = third;
      this.flag = flag;
      this.fourth = fourth;
   }

   /**
    * Callers must supply the field types the chosen case casts to; otherwise run throws
    * ClassCastException.
    */
   public DialogTaskRunnable( Object first, Object second, boolean flag, Object third, Object fourth, int $flagBits ) {
      this.$flagBits = $flagBits;
      this.first = first;
      this.second = second;
      this.flag = flag;
      this.third = third;
      this.fourth = fourth;
   }

   @Override
   public final void run() {
      int $flags = $flagBits;
      boolean flag = this.flag;
      Object fourth = this.fourth;
      Object third = this.third;
      Object second = this.second;
      Object first = this.first;

      switch ( $flags ) {
      case 0:
         // Here flag goes fourth, after third; the other two branches pass it third, between
         // second and third.
         NormalImageView.mergeGroups( (CJPieceGroup) first , (CJPieceGroup) second , (NormalImageView) third , flag , (SimpleRunnable) fourth );
         break;
      case 1:
         // third holds the dialog but is passed after flag, so field order and argument order
         // differ in this branch.
         SignInDialog.startToolFlyAnim( (View) first , (ImageView) second , flag , (SignInDialog) third , (Runnable) fourth );
         break;
      default:
         Y1_2.a( (String) first, (Map) second, flag, (A4) third, (D1_2) fourth );
      }
   }
}
