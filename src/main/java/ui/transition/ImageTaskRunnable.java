/*
 * Runnable that defers one of two static calls, picked by the constructor used: mode 0 calls
 * NormalImageView.onGroupPlaced and mode 1 calls Y1_2.a. Both constructors store a target, a
 * value, a callback and a boolean, and run casts them back and passes them in the order each call
 * expects.
 */
package ui.transition;

import com.cj.business.game.edit.widget.NormalImageView;
import com.cj.common.model.jigsaw.CJPieceGroup;
import com.cj.common.model.simple.SimpleRunnable;
import com.inmobi.media.A4;
import com.inmobi.media.D1_2;
import com.inmobi.media.Y1_2;

public final class ImageTaskRunnable implements Runnable {

   // Selects which task runs
   public final int $flagBits;

   public final boolean flag;

   public final Object target;

   public final Object value;

   public final Object callback;

   public ImageTaskRunnable( NormalImageView target, CJPieceGroup value, SimpleRunnable callback, boolean flag ) {
      this.$flagBits = 0;
      this.flag = flag;
      this.target = target;
      this.value = value;
      this.callback = callback;
   }

   public ImageTaskRunnable( A4 target, String value, boolean flag, D1_2 callback ) {
      this.$flagBits = 1;
      this.target = target;
      this.value = value;
      this.flag = flag;
      this.callback = callback;
   }

   @Override
   public final void run() {
      int $flags = $flagBits;
      boolean adjacent = flag;
      Object callback = this.callback;
      Object value = this.value;
      Object target = this.target;

      switch ( $flags ) {
      case 0:
         // Mode 0 passes the boolean last, while mode 1 passes it third; keep that order when
         // editing either call.
         NormalImageView.onGroupPlaced((NormalImageView) target, (CJPieceGroup) value, (SimpleRunnable) callback, adjacent);
         break;
      // Any mode other than 0 lands here, though the constructors only ever set 0 or 1.
      default:
         Y1_2.a( (A4) target , (String) value , adjacent , (D1_2) callback );
      }
   }
}
