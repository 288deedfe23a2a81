package app.util;

import kotlin.collections.CollectionsKt;

/**
 * Sizing helper for lists built from another iterable.
 */
public final class CollectionUtils {

   private CollectionUtils() {
   }

   // The size of a Collection, otherwise the given default.
   public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
      return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
   }

   public static int capacityFor(Iterable<?> items, int defaultSize) {
      return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
   }

   public static <T> java.util.List<T> sortedWith(Iterable<? extends T> items, java.util.Comparator<? super T> comparator) {
      return kotlin.collections.CollectionsKt.sortedWith(items, comparator);
   }

   public static int sizeOrDefault(Iterable<?> items, int defaultSize) {
      return kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, defaultSize);
   }

   public static int capacityHint(Iterable<?> items, int defaultSize) {
      return kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, defaultSize);
   }
}
