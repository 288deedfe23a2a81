package app.common;

/**
 * Two values read through their fields, as the lookup tables write them; MapUtils.mapOf takes
 * each one as a key and its value.
 */
public final class Pair2<A, B> {
   public final A first;
   public final B second;

   public Pair2(A first, B second) {
      this.first = first;
      this.second = second;
   }
}
