package app.stream;

import com.dorvaro.mirror.MainActivity;

public final class PlaybackToggleAction implements m7.l_2 {
   public final boolean toggled;
   public final MainActivity activity;

   public PlaybackToggleAction(final MainActivity activity, final boolean toggled) {
      this.activity = activity;
      this.toggled = toggled;
   }

   @Override
   public final Object a(Object input) {
      String value = (String)input;
      int initialState = MainActivity.INITIAL_STATE;
      value.getClass();
      MainActivity activity = this.activity;
      StreamRacer racer = activity.streamRacer;
      if (racer != null) {
         racer.applyToggle(this.toggled);
      }

      activity.refreshState();
      return a7.i_2.c;
   }
}
