/*
 * Back-press handler for MainActivity whose mode picks the action: mode 0 clears the play search,
 * and any other mode releases the orientation lock.
 */
package app.stream;

import androidx.activity.OnBackPressedCallback;
import com.dorvaro.mirror.MainActivity;

public final class BackPressCallback extends OnBackPressedCallback {
   public final int mode;
   public final MainActivity activity;

   public BackPressCallback(MainActivity activity, int mode) {
      // Starts disabled, so it intercepts back presses only after something enables it.
      super(false);
      this.mode = mode;
      this.activity = activity;
   }

   @Override
   public final void handleOnBackPressed() {
      switch(this.mode){
         case 0:
            this.activity.setPlaySearch("");
            return;
         default:
            this.activity.setOrientationLock(false);
            return;
      }
   }
}
