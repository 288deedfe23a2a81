/*
 * Wraps a match id so that matches compare, hash and print by that id alone. A null id makes the
 * constructor throw NullPointerException.
 */
package app.stream;

import app.catalog.util.CatalogUtils;
import app.checks.Checks;

public final class MatchKey extends CatalogUtils {

   public final String matchId;

   public MatchKey(String site) {
      site.getClass();
      this.matchId = site;
   }

   @Override
   public final boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof MatchKey)) {
         return false;
      } else {
         MatchKey that = (MatchKey)o;
         // Compares only the two ids, and hashCode uses the same id, so equal keys get equal
         // hashes.
         if (!Checks.areEqual(this.matchId, that.matchId)) {
            return false;
         }
      }

      return true;
   }

   @Override
   public final int hashCode() {
      return this.matchId.hashCode();
   }

   @Override
   public final String toString() {
      return DelayFormatter.join("Partido(id=", this.matchId, ")");
   }
}
