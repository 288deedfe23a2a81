package app.util;

import java.util.Set;

import kotlin.collections.SetsKt;

/**
 * Set builder; a thin call into kotlin.collections.
 */
public final class SetUtils {

   private SetUtils() {
   }

   // Keeps the order of the elements; repeated ones are dropped.
   @SafeVarargs
   public static <T> Set<T> setOf(T... elements) {
      return SetsKt.setOf(elements);
   }
}
