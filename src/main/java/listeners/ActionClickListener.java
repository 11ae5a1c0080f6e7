/*
 * Dispatches a view click to an action chosen by an integer kind, casting the target and argument
 * to the types that kind expects. Kind 0 confirms a SheetController with a bottom sheet dialog.
 */
package listeners;

import android.app.Activity;
import android.view.View;

import com.cj.common.dialog.DeleteImageDialog;
import com.cj.common.dialog.ResultRewardRate3Dialog;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ActionClickListener implements View.OnClickListener
{
   // selects which click action onClick() performs
   public final int kind;
   /**
    * Cast in onClick to the type its kind requires, so a mismatch throws ClassCastException.
    */
   public final Object target;
   public final Object argument;
   public ActionClickListener(int kind, Object target, Object argument) {
      this.kind = kind;
      this.target = target;
      this.argument = argument;
   }
   public ActionClickListener(BottomSheetDialog dialog, DeleteImageDialog holder) {
     this(1, holder, dialog);
   }
   @Override
   public final void onClick(View view) {
        switch (kind) {
        case 0: SheetController.confirm((SheetController)target, (BottomSheetDialog)argument); break;
        }
   }
}
