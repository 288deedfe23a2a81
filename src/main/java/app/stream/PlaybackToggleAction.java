/*
 * Acts as a one-argument callback: it requires a non-null String but otherwise ignores it,
 * forwards the stored toggled flag to the activity's streamRacer when one exists, and then
 * refreshes the activity, returning Unit.
 */
package app.stream;

import com.dorvaro.mirror.MainActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PlaybackToggleAction implements Function1 {
   public final boolean toggled;
   public final MainActivity activity;

   public PlaybackToggleAction(final MainActivity activity, final boolean toggled) {
      this.activity = activity;
      this.toggled = toggled;
   }

   @Override
   public final Object invoke(Object input) {
      String value = (String)input;
      int initialState = MainActivity.INITIAL_STATE;
      value.getClass();
      MainActivity activity = this.activity;
      StreamRacer racer = activity.streamRacer;
      if (racer != null) {
         racer.applyToggle(this.toggled);
      }

      // Runs even when streamRacer is null, so the activity state is refreshed either way.
      activity.refreshState();
      return Unit.INSTANCE;
   }
}
