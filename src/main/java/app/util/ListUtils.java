package app.util;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;

/**
 * List helpers; each one is a thin call into kotlin.collections.
 */
public final class ListUtils {

   private ListUtils() {
   }

   // Throws NoSuchElementException when the list is empty.
   public static <T> T first(List<? extends T> list) {
      return CollectionsKt.first(list);
   }

   // The index comes first; null when it is out of range.
   public static <T> T getOrNull(int index, List<? extends T> list) {
      return CollectionsKt.getOrNull(list, index);
   }

   // A copy taken now, so later changes to the source are not seen.
   public static <T> List<T> snapshot(Iterable<? extends T> items) {
      return CollectionsKt.toList(items);
   }

   // At most n elements, from the start.
   public static <T> List<T> limit(Iterable<? extends T> items, int n) {
      return CollectionsKt.take(items, n);
   }

   public static <T> List<T> sortedWith(Iterable<? extends T> items, Comparator<? super T> comparator) {
      return CollectionsKt.sortedWith(items, comparator);
   }

   public static <T> List<T> toList(Iterable<? extends T> items) {
      return CollectionsKt.toList(items);
   }

   public static <T> Set<T> toSet(Iterable<? extends T> items) {
      return CollectionsKt.toSet(items);
   }

   public static <T> List<T> toMutableList(Collection<? extends T> items) {
      return CollectionsKt.toMutableList(items);
   }

   // The first element, or null when the list is empty.
   public static <T> T firstOrNull(List<? extends T> list) {
      return CollectionsKt.firstOrNull(list);
   }

   public static int collectionSizeOrDefault(Iterable<?> items, int defaultSize) {
      return kotlin.collections.CollectionsKt.collectionSizeOrDefault(items, defaultSize);
   }

   // All but the first n elements.
   public static <T> List<T> drop(Iterable<? extends T> items, int n) {
      return CollectionsKt.drop(items, n);
   }
}
