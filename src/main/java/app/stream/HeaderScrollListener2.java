/*
 * Turns vertical scrolling of a list into a header drawable's scroll offset. The carousel row's
 * upward movement from its top position becomes decor.scrollOffset, and the drawable is
 * invalidated only when that offset changes. When no carousel row is attached, the offset is the
 * drawable's full viewHeight, as if scrolled past it.
 */
package app.stream;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;

public final class HeaderScrollListener2 extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
   public final GradientPlaceholderDrawable decor;
   /**
    * Top of the carousel row when the list was at its start; Integer.MIN_VALUE means not yet
    * captured.
    */
   public int anchorTop;

   public HeaderScrollListener2(GradientPlaceholderDrawable decor) {
      this.decor = decor;
      this.anchorTop = Integer.MIN_VALUE;
   }

   @Override
   public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      // Attached children are collected in index order, so the search below finds the first
      // carousel row among them.
      int childCount = recyclerView.getChildCount();
      int offset = 0;
      kotlin.ranges.IntProgression range = RangesKt.until(0, childCount);
      ArrayList children = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(range, 10));
      Iterator iterator = range.iterator();
      while (true) {
         kotlin.collections.IntIterator rangeIterator = (kotlin.collections.IntIterator) iterator;
         if (!rangeIterator.hasNext()) {
            break;
         }
         children.add(recyclerView.getChildAt(rangeIterator.nextInt()));
      }

      // first visible child that holds the carousel
      int size = children.size();
      int index = 0;
      Object found;
      do {
         if (index >= size) {
            found = null;
            break;
         }
         found = children.get(index);
         index++;
      } while (!(recyclerView.getChildViewHolder((View) found) instanceof CarouselViewHolder));

      View anchor = (View) found;
      GradientPlaceholderDrawable decor = this.decor;
      if (anchor == null) {
         // A negative viewHeight leaves the offset at 0.
         int height = decor.viewHeight;
         if (height >= 0) {
            offset = height;
         }

         if (decor.scrollOffset != offset) {
            decor.scrollOffset = offset;
            decor.invalidateSelf();
            return;
         }
      } else {
         // The baseline is taken again whenever the list cannot scroll further up, or on first
         // sight, so a layout change at the top does not leave an outdated baseline.
         if (!recyclerView.canScrollVertically(-1) || this.anchorTop == Integer.MIN_VALUE) {
            this.anchorTop = anchor.getTop();
         }

         // With baseline 120 and current top 40 the offset is 80; a current top of 130 gives -10,
         // which is held at 0.
         int delta = this.anchorTop - anchor.getTop();
         if (delta >= 0) {
            offset = delta;
         }

         if (decor.scrollOffset != offset) {
            decor.scrollOffset = offset;
            decor.invalidateSelf();
         }
      }
   }
}
