/*
 * Handles remote-control D-pad presses on the player screen, acting only on key-down events. Up
 * and down reveal the PlayerView controller and move focus to its play/pause button, while left
 * and right move focus to one of the two views given at construction. Both paths consume the key,
 * and every other key, and every key-up, returns false so normal handling continues.
 */
package app.stream;

import android.view.KeyEvent;
import android.view.View;

import androidx.media3.ui.PlayerView;

import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

/** Mando para la tele: arriba/abajo muestran los controles del reproductor, izquierda/derecha mueven el foco. */
public final class DpadFocusListener implements View.OnKeyListener {
   public final View rightView;
   public final View leftView;
   public final PlayerActivity activity;

   public DpadFocusListener(final PlayerActivity activity, final View leftView, final View rightView) {
      this.activity = activity;
      this.leftView = leftView;
      this.rightView = rightView;
   }

   @Override
   public final boolean onKey(View view, int keyCode, KeyEvent event) {
      int initialState = PlayerActivity.INITIAL_STATE;
      // Action 0 is KeyEvent.ACTION_DOWN, so the matching key-up of an arrow returns false.
      if (event.getAction() == 0) {
         switch(keyCode) {
         // 19 and 20 are KEYCODE_DPAD_UP and KEYCODE_DPAD_DOWN. playerView is read again at each
         // use, and an unset one raises Kotlin's uninitialized-property exception.
         case 19:
         case 20: {
            PlayerActivity activity = this.activity;
            PlayerView playerView = activity.playerView;
            if (playerView == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
               throw null;
            }

            playerView.showController();
            View container = activity.playerView;
            if (container == null) {
               kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
               throw null;
            }

            // When the layout has no exo_play_pause view, focus goes to the PlayerView itself, so
            // the key still lands on the player.
            View target = container.findViewById(R.id.exo_play_pause);
            if (target == null) {
               target = activity.playerView;
               if (target == null) {
                  kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("playerView");
                  throw null;
               }
            }

            target.requestFocus();
            return true;
         }
         // 21 is KEYCODE_DPAD_LEFT and 22 is KEYCODE_DPAD_RIGHT.
         case 21:
         case 22: {
            View target;
            if (keyCode == 21) {
               target = this.leftView;
            } else {
               target = this.rightView;
            }

            // Visibility 0 is View.VISIBLE. Focus is not re-requested on the view that already
            // received the key, yet the event is consumed even when focus does not move.
            if (view != target && target.getVisibility() == 0) {
               target.requestFocus();
            }

            return true;
         }
         default:
            break;
         }
      }

      return false;
   }
}
