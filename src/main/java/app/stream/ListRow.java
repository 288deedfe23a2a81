/*
 * Immutable row value with seven fields; equality, hash and text form are built from all of them
 * in declaration order. equals and hashCode call methods on every field, so each field must be
 * non-null. The hash uses the usual multiply-by-31 chain, so equal rows always hash alike.
 */
package app.stream;

import java.util.List;

public final class ListRow {
   public final String title;
   public final String subtitle;
   public final String icon;
   public final String iconUrl;
   public final String action;
   /**
    * Declared as Object but set only from a List, so equals compares destinations element by
    * element through List.equals.
    */
   public final Object destinations;
   public final String error;

   public ListRow(String title, String subtitle, String icon, String iconUrl, String action, List destinations, String error) {
      this.title = title;
      this.subtitle = subtitle;
      this.icon = icon;
      this.iconUrl = iconUrl;
      this.action = action;
      this.destinations = destinations;
      this.error = error;
   }

   @Override
   public final boolean equals(Object other) {
      if (this != other) {
         if (other instanceof ListRow) {
            ListRow row = (ListRow) other;
            if (title.equals(row.title) && subtitle.equals(row.subtitle) && icon.equals(row.icon)
                  && iconUrl.equals(row.iconUrl) && action.equals(row.action)
                  && destinations.equals(row.destinations) && error.equals(row.error)) {
               return true;
            }
         }
         return false;
      }
      return true;
   }

   @Override
   public final int hashCode() {
      // Expands to
      // ((((((title*31+subtitle)*31+icon)*31+iconUrl)*31+action)*31+destinations)*31+error), where
      // each name stands for that field's hash.
      int result = title.hashCode() * 31;
      result = (subtitle.hashCode() + result) * 31;
      result = (icon.hashCode() + result) * 31;
      result = (iconUrl.hashCode() + result) * 31;
      result = (action.hashCode() + result) * 31;
      result = (destinations.hashCode() + result) * 31;
      return error.hashCode() + result;
   }

   @Override
   public final String toString() {
      // The labels are Spanish names for the same fields, in declaration order.
      return "Fila(titulo=" + this.title + ", sub=" + this.subtitle + ", icono=" + this.icon + ", iconoUrl=" + this.iconUrl + ", accion=" + this.action + ", destinos=" + this.destinations + ", error=" + this.error + ')';
   }
}
