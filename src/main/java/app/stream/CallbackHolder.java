/*
 * Holds an enabled flag, a weak activity reference and success and error callbacks, with callback
 * and onSuccess always pointing to the same function.
 */
package app.stream;

import kotlin.jvm.functions.Function0;

import java.lang.ref.WeakReference;

public final class CallbackHolder {
   @SuppressWarnings("unused")
   public final boolean enabled;
   /**
    * Being weak, this reference does not keep the activity from being garbage-collected.
    */
   @SuppressWarnings("unused")
   public final WeakReference activityRef;
   public final Function0 onSuccess;
   public final Function0 onError;
   public final Function0 callback;

   public CallbackHolder(boolean habilitado, WeakReference actividadRef, Function0 onSuccess,
         Function0 onError) {
      this.enabled = habilitado;
      this.activityRef = actividadRef;
      this.onSuccess = onSuccess;
      this.callback = onSuccess;
      this.onError = onError;
   }
}
