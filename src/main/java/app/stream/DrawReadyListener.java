/*
 * Times how long a screen takes to show content. On each draw it records offsets from the uptime
 * in state.id: the first draw goes into startMs, and the first draw where the list is visible with
 * at least one item goes into endMs. It acts only while state is not done and is still
 * LectorState.current, so a timer replaced by a newer one records nothing more. Once ready, the
 * rest of the work goes to a posted DrawListenerRemover, so it runs after this draw pass rather
 * than inside it.
 */
package app.stream;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import app.lector.LectorState;

public final class DrawReadyListener implements ViewTreeObserver.OnDrawListener {
   public final SegmentTimer state;
   public final RecyclerView recycler;
   public final View anchor;
   public final MainActions tracker;
   public final String tag;
   public final Context context;

   public DrawReadyListener(SegmentTimer state, RecyclerView recycler, View anchor, MainActions tracker, String tag, Context context) {
      this.state = state;
      this.recycler = recycler;
      this.anchor = anchor;
      this.tracker = tracker;
      this.tag = tag;
      this.context = context;
   }

   @Override
   public final void onDraw() {
      SegmentTimer state = this.state;
      // elapsed assumes state.id holds a SystemClock.uptimeMillis value taken when timing began.
      if (!state.done && LectorState.current == state) {
         long elapsed = SystemClock.uptimeMillis() - state.id;
         // A negative startMs means unset, so only the first qualifying draw is stored.
         if (state.startMs < 0L) {
            state.startMs = elapsed;
         }

         RecyclerView recycler = this.recycler;
         // With no list to watch, the first draw already counts as ready.
         if (recycler != null) {
            // wait until the list is visible and has content
            if (recycler.getVisibility() != 0) {
               return;
            }

            androidx.recyclerview.widget.RecyclerView.Adapter adapter = recycler.getAdapter();
            if ((adapter != null ? adapter.getItemCount() : 0) <= 0) {
               return;
            }
         }

         state.endMs = elapsed;
         View anchor = this.anchor;
         RecyclerView source = this.recycler;
         MainActions tracker = this.tracker;
         String tag = this.tag;
         Context context = this.context;
         anchor.post(new DrawListenerRemover(anchor, this, state, source, tracker, tag, context, 1));
      }
   }
}
