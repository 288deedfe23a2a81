/*
 * Presents a view over a range of another kotlin AbstractList without copying. get shifts each
 * index by fromIndex into source. subList builds a new slice on the same source with the offset
 * added, so nested slices never chain. size is fixed at construction, so later changes to the
 * source's length are not reflected.
 */
package app.util;

import java.util.List;
import java.util.RandomAccess;

import kotlin.collections.AbstractList;

public final class ListSlice extends AbstractList implements RandomAccess {
   public final int fromIndex;
   public final int size;
   public final AbstractList source;

   public ListSlice(AbstractList source, int fromIndex, int toIndex) {
      this.source = source;
      this.fromIndex = fromIndex;
      // The range is checked against the source's current size before size is set. Example: a
      // source of 10 with range 2 to 5 gives size 3.
      checkRange(fromIndex, toIndex, source.getSize());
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
         return this.source.get(index + this.fromIndex);
      } else {
         throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
      }
   }

   @Override
   public List subList(int from, int to) {
      checkRange(from, to, this.size);
      AbstractList list = this.source;
      int offset = this.fromIndex;
      // Example: a slice starting at 2 with subList(1, 3) maps to source range 3 to 5.
      return new ListSlice(list, from + offset, offset + to);
   }

   /**
    * from..to must lie inside 0..size, and from may not pass to.
    */
   private static void checkRange(int from, int to, int size) {
      if(from < 0 || to > size) {
         throw new IndexOutOfBoundsException("fromIndex: " + from + ", toIndex: " + to + ", size: " + size);
      } else if(from > to) {
         throw new IllegalArgumentException("fromIndex: " + from + " > toIndex: " + to);
      }
   }
}
