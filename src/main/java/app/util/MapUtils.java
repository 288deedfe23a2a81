package app.util;

import java.util.LinkedHashMap;
import java.util.Map;

import app.common.Pair2;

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

   // The same for the tables written with Pair2.
   @SafeVarargs
   public static <K, V> Map<K, V> mapOf(Pair2<? extends K, ? extends V>... pairs) {
      Map<K, V> map = new LinkedHashMap<>(MapsKt.mapCapacity(pairs.length));
      for (Pair2<? extends K, ? extends V> pair : pairs) {
         map.put(pair.first, pair.second);
      }
      return map;
   }
}
