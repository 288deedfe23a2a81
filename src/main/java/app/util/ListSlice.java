package app.util;

import android.support.v4.media.session.b_2;

import java.util.List;
import java.util.RandomAccess;

import text.Messages;

/**
 * A view over source; every read goes through to it.
 */
public final class ListSlice extends IndexedList implements RandomAccess {
   public final int fromIndex;
   public final int size;
   public final IndexedList source;

   public ListSlice(IndexedList source, int fromIndex, int toIndex) {
      this.source = source;
      this.fromIndex = fromIndex;
      b_2.i(fromIndex, toIndex, source.getSize());
      // For example, 2..5 gives size 3.
      this.size = toIndex - fromIndex;
   }

   @Override
   public int getSize() {
      return this.size;
   }

   @Override
   public Object get(int index) {
      int size = this.size;
      if(index >= 0 && index < size) {
         // Slice index 0 maps to source index fromIndex.
         return this.source.get(index + this.fromIndex);
      } else {
         throw new IndexOutOfBoundsException(Messages.join(index, size, "index: ", ", size: "));
      }
   }

   @Override
   public List subList(int from, int to) {
      b_2.i(from, to, this.size);
      IndexedList list = this.source;
      int offset = this.fromIndex;
      // Built on the underlying source, not on this slice: 1..3 on a slice starting at 2 covers
      // source 3..5.
      return new ListSlice(list, from + offset, offset + to);
   }
}
