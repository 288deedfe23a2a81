/*
 * Value type pairing a stream URL with a round flag; equality and hash use both fields, so url
 * must be non-null.
 */
package app.stream;

public final class StreamOption {
   public final String url;
   public final boolean round;

   public StreamOption(String url, boolean round) {
      this.url = url;
      this.round = round;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof StreamOption) {
            StreamOption option = (StreamOption) other;
            if (url.equals(option.url) && round == option.round) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // Equals url.hashCode() * 31 plus 1231 for true or 1237 for false, the values
      // Boolean.hashCode returns.
      int result = url.hashCode() * 31;
      return Boolean.hashCode(round) + result;
   }

   @Override
   public final String toString() {
      return "Opcion(url=" + url + ", redondo=" + round + ")";
   }
}
