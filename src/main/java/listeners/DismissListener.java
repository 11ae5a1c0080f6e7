/*
 * Hands any dialog dismissal to SheetController.runResult for the controller held since
 * construction, whichever dialog was dismissed.
 */
package listeners;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener
{
   public final SheetController owner;
   public DismissListener(SheetController owner) {
      this.owner = owner;
   }
   @Override
   public final void onDismiss(DialogInterface dialog) {
   	   SheetController.runResult(owner);
   }
}
