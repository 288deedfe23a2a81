/*
 * Click listener that hands its CineItem to the adapter's callback, read at click time and cast to
 * CarouselSelectionHandler; kind 0 and every other kind do the same.
 */
package app.stream;

import android.view.View;

public final class ClickForwarder implements View.OnClickListener {
   public final int kind;
   public final MediaRowAdapter owner;
   public final CineItem view;

   public ClickForwarder(MediaRowAdapter adapter, CineItem view, int kind) {
      this.kind = kind;
      this.owner = adapter;
      this.view = view;
   }

   @Override
   public final void onClick(View v) {
      switch (kind) {
         case 0:
            ((CarouselSelectionHandler) this.owner.callback).invoke(view);
            return;
         default:
            ((CarouselSelectionHandler) this.owner.callback).invoke(view);
            return;
      }
   }
}
