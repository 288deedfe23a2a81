package app.util;

import java.util.Collection;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.IntRange;

/**
 * Array and list builders; each one is a thin call into kotlin.collections.
 */
public final class ArrayUtils {

   private ArrayUtils() {
   }

   // A fixed-size list backed by the array.
   public static <T> List<T> asList(T[] array) {
      return ArraysKt.asList(array);
   }

   @SafeVarargs
   public static <T> List<T> listOf(T... elements) {
      return CollectionsKt.listOf(elements);
   }

   // Thrown when an index counted past Integer.MAX_VALUE.
   public static void throwIndexOverflow() {
      CollectionsKt.throwIndexOverflow();
   }

   // 0 until the collection's size.
   public static IntRange indices(Collection<?> collection) {
      return CollectionsKt.getIndices(collection);
   }
}
