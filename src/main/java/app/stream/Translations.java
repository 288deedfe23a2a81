package app.stream;

/** Textos traducidos de la interfaz: el valor de AppSettings para la clave, o el texto por defecto. */
public final class Translations {
   private Translations() {
   }

   public static String get(String key, String fallback) {
      return AppSettings.getString(key, fallback);
   }
}
