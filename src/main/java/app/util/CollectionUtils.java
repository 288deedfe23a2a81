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
}
