package app.stream;

import app.functions.Task;

import java.lang.ref.WeakReference;

/**
 * Holds an enabled flag, a weak activity reference that does not keep the activity alive, and the
 * success and error tasks.
 */
public final class CallbackHolder {
   @SuppressWarnings("unused")
   public final boolean enabled;
   @SuppressWarnings("unused")
   public final WeakReference activityRef;
   public final Task onSuccess;
   public final Task onError;

   public CallbackHolder(boolean habilitado, WeakReference actividadRef, Task onSuccess,
         Task onError) {
      this.enabled = habilitado;
      this.activityRef = actividadRef;
      this.onSuccess = onSuccess;
      this.onError = onError;
   }
}
