package app.util;

import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Map builder; a thin call into kotlin.collections.
 */
public final class MapUtils {

   private MapUtils() {
   }

   // Keeps the order of the pairs; for a repeated key the last value wins.
   @SafeVarargs
   public static <K, V> Map<K, V> mapOf(Pair<? extends K, ? extends V>... pairs) {
      return MapsKt.mapOf(pairs);
   }
}
