/*
 * Reacts to layout changes by posting follow-up work to run after the current layout pass. Kind 0
 * acts on a size change of a container in CanalActivity, and every other kind acts on a width
 * change in MainActivity.
 */
package app.stream;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

public final class LayoutChangeDispatcher implements View.OnLayoutChangeListener {

   public final KeyEvent.Callback host;
   public final int kind;
   public final Object argument;

   public LayoutChangeDispatcher(int kind, KeyEvent.Callback callback, Object argument) {
      this.kind = kind;
      this.host = callback;
      this.argument = argument;
   }

   @Override
   public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      int kind = this.kind;
      KeyEvent.Callback host = this.host;
      Object argument = this.argument;
      switch(kind) {
      case 0:
         ViewGroup viewGroup = (ViewGroup)host;
         CanalActivity canalActivity = (CanalActivity)argument;
         // Only a change in width or height triggers the task, so a pure move that keeps the size
         // does not.
         if(right-left!=oldRight-oldLeft || bottom-top!=oldBottom-oldTop) {
            // Posting defers the task until after the current layout pass instead of running it
            // inside the callback.
            viewGroup.post(new CanalTask(canalActivity, 1));
         }

         return;
      default:
         MainActivity mainActivity = (MainActivity)host;
         TextSizeFitter fitter = (TextSizeFitter)argument;
         // A change in height alone is ignored here.
         if(right-left != oldRight-oldLeft) {
            View chips = mainActivity.findViewById(R.id.chipsGrupo);

            chips.post(new DelayedCall(fitter, 1));
            return;
         }
      }
   }
}
