/*
 * Adapts java.util.AbstractList to count-based subclasses: size delegates to getCount and
 * remove(int) to removeAt, so subclasses supply those two plus get.
 */
package app.util;

import java.util.AbstractList;
import java.util.List;

import kotlin.jvm.internal.markers.KMappedMarker;

public abstract class CountedList extends AbstractList implements List, KMappedMarker {
   public CountedList() {
   }

   public abstract int getCount();

   public abstract Object removeAt(int index);

   @Override
   public final Object remove(int index) {
      return this.removeAt(index);
   }

   @Override
   public final int size() {
      return this.getCount();
   }

   public CountedList(int i) {
   }
}
