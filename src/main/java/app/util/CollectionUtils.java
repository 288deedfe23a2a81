/*
 * Static wrappers over kotlin.collections for sizing, sorting, slicing and reading the first
 * element; nothing is stored, and each method forwards its arguments unchanged.
 */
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

   /**
    * Returns exactly what collectionSizeOrDefault does, as do sizeOrDefault and capacityHint
    * below.
    */
   public static int capacityFor(Iterable<?> items, int defaultSize) {
      return CollectionsKt.collectionSizeOrDefault(items, defaultSize);
   }

   /**
    * Returns a new list from a stable sort: equal elements keep their input order.
    */
   public static <T> java.util.List<T> sortedWith(Iterable<? extends T> items, java.util.Comparator<? super T> comparator) {
      return kotlin.collections.CollectionsKt.sortedWith(items, comparator);
   }

   public static int sizeOrDefault(Iterable<?> items, int defaultSize) {
      return kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, defaultSize);
   }

   public static int capacityHint(Iterable<?> items, int defaultSize) {
      return kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, defaultSize);
   }

   public static <T> java.util.HashSet<T> toHashSet(Iterable<? extends T> items) {
      return CollectionsKt.toHashSet(items);
   }

   /**
    * A negative n throws IllegalArgumentException; an n beyond the size returns every element,
    * e.g. take([a, b], 5) gives [a, b].
    */
   public static <T> java.util.List<T> take(Iterable<? extends T> items, int n) {
      return CollectionsKt.take(items, n);
   }

   public static <T> java.util.List<T> drop(Iterable<? extends T> items, int n) {
      return CollectionsKt.drop(items, n);
   }

   /**
    * Throws NoSuchElementException on an empty list; firstElement does the same for any iterable.
    */
   public static <T> T first(java.util.List<? extends T> list) {
      return CollectionsKt.first(list);
   }

   public static <T> T firstElement(Iterable<? extends T> items) {
      return CollectionsKt.first(items);
   }
}
