/*
 * Opens a season picker when the bound view is clicked. It builds one localized "Temporada {n}"
 * title per season. It finds the position of the season whose name equals the current card's name.
 * It then calls HolderFactory.show anchored at the label, with a height limit from the display and
 * an ActionLambda that handles the chosen season.
 */
package app.stream;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import holders.HolderFactory;
import com.dorvaro.mirror.PlayerActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SeasonPickerListener implements View.OnClickListener {
   public final PlayerOverlay overlay;
   public final TextView label;
   public final List seasons;
   public final CardSource card;
   public final LinearLayout container;
   public final HorizontalScrollView scroller;

   public SeasonPickerListener(PlayerOverlay overlay, TextView label, List seasons, CardSource card, LinearLayout container, HorizontalScrollView scroller) {
      this.overlay = overlay;
      this.label = label;
      this.seasons = seasons;
      this.card = card;
      this.container = container;
      this.scroller = scroller;
   }

   @Override
   public final void onClick(View view) {
      PlayerOverlay overlay = this.overlay;
      // The display height minus 16 dp of margin; if dpToPx(16) returns 48, a 2000-pixel-tall
      // display gives 1952.
      int maxHeight = overlay.activity.getResources().getDisplayMetrics().heightPixels - overlay.dpToPx(16);
      List seasons = this.seasons;
      PlayerActivity activity = overlay.activity;
      // Returns the list's size when it is a Collection, else 10; it only presizes titles.
      int capacity = CollectionsKt.collectionSizeOrDefault(seasons, 10);
      ArrayList titles = new ArrayList(capacity);
      Iterator iterator = seasons.iterator();

      while(iterator.hasNext()) {
         NamedValue season = (NamedValue)iterator.next();
         // Each season's index fills the {n} placeholder, so titles stays in the same order as
         // seasons.
         titles.add(AppSettings.getFormatted("cine.temporada", "Temporada {n}", new Pair[]{new Pair("n", season.index)}));
      }

      iterator = seasons.iterator();
      Iterator cursor = iterator;
      int selected = 0;

      // Index of the season matching the current card, or -1 if none matches
      while(true) {
         if (cursor.hasNext()) {
            NamedValue season = (NamedValue)cursor.next();
            CardSource current = this.card;
            // Intrinsics.areEqual is null-safe, so a null name on either side compares without
            // throwing.
            if (Intrinsics.areEqual(season.name, current.name)) {
               break;
            }

            ++selected;
            cursor = iterator;
            continue;
         }

         selected = -1;
         break;
      }

      TextView label = this.label;
      LinearLayout container = this.container;
      HorizontalScrollView scroller = this.scroller;
      CardSource card = this.card;

      ActionLambda onPick = new ActionLambda(seasons, card, overlay, label, container, scroller, 0);
      // Because titles mirrors seasons, selected indexes the same entry in both lists.
      HolderFactory.show(activity, label, titles, maxHeight, selected, onPick);
   }
}
