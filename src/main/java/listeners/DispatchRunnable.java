package listeners;

/**
 * Forwards an enabled flag to the target chosen by kind; target must be of the type that kind
 * expects or run() throws ClassCastException.
 */
public final class DispatchRunnable implements Runnable
{
   // selects which target run() forwards the flag to
   public final int kind;
   public final Object target;
   public final boolean enabled;
   public DispatchRunnable(int kind, Object target, boolean enabled) {
      this.kind = kind;
      this.target = target;
      this.enabled = enabled;
   }
   @Override
   public final void run() {
        switch (kind) {
        case 0: ToggleHandler.onDismissEnd((ToggleHandler)target, enabled); break;
        }
   }
}
