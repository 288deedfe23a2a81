/*
 * Holds the app's settings as one shared JSONObject and reads typed values from it. Each getter
 * returns its fallback when the key is missing, has the wrong JSON type or falls outside the
 * allowed range. setSettings installs a new object and, only when its serialized text differs from
 * the last one, passes a save of "ajustes.json" to saveFile. saveFile runs that work on a
 * background coroutine. The profile getters at the end only forward to DomainRouter.
 */
package app.stream;

import android.content.Context;
import android.graphics.Color;


import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public final class AppSettings {
   public static volatile File filesDir;
   public static final AppSettings INSTANCE = new AppSettings();
   /**
    * Replaced whole by setSettings and never edited here; volatile so a getter on any thread sees
    * the latest object assigned.
    */
   public static volatile JSONObject settings = new JSONObject();
   /**
    * Last text given to setSettings, compared with new text so an unchanged object is not saved
    * again.
    */
   public static volatile String settingsJson = "";
   public static volatile String lastSaved = "";
   /**
    * SupervisorJob keeps one failed coroutine from cancelling the scope and later saves, and
    * Dispatchers.IO keeps file work off the main thread.
    */
   public static final kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(kotlinx.coroutines.Dispatchers.getIO()));
   /**
    * Regex.matches needs the whole string to match, so only "#RRGGBB" or "#AARRGGBB" pass; "#FFF"
    * or "FF0000" fall back.
    */
   public static final kotlin.text.Regex hexColorPattern = new kotlin.text.Regex("#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{8})");

   public static int getColor(String key, String fallback) {
      Object value = settings.opt(key);
      String hex;
      if (value instanceof String) {
         hex = (String) value;
      } else {
         hex = null;
      }

      if (hex != null && hexColorPattern.matches(hex)) {
         return Color.parseColor(hex);
      }
      // The fallback is parsed without the pattern check, so callers must pass a string
      // Color.parseColor accepts or it throws IllegalArgumentException.
      return Color.parseColor(fallback);
   }

   public static void saveFile(String fileName, kotlin.jvm.functions.Function0 content) {
      // Uses filesDir when set, otherwise the app context's files directory, which is not stored
      // back into filesDir; with neither available the save is dropped silently.
      File dir = filesDir;
      if (dir == null) {
         Context ctx = RemoteApi.appContext;
         if (ctx != null) {
            dir = ctx.getFilesDir();
         } else {
            dir = null;
         }

         if (dir == null) {
            return;
         }
      }

      // launch returns at once; the directory, the content producer and the file name go to
      // CoroutineTask, which runs in the shared IO scope.
      kotlinx.coroutines.BuildersKt.launch(scope, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CoroutineTask(0, null, dir, content, fileName));
   }

   // whole-number entries of the object stored under key, limited to [min, max], with lower-case keys
   public static Map getLongMap(long min, long max, String key) {
      JSONObject object = settings.optJSONObject(key);
      if (object == null) {
         return kotlin.collections.MapsKt.emptyMap();
      }

      HashMap map = new HashMap<>();
      Iterator<String> iterator = object.keys();
      while (iterator.hasNext()) {
         String name = iterator.next();
         Object value = object.opt(name);
         if (value instanceof Number) {
            // A Double passes only if it is a whole number: 2.0 is kept as 2, while 2.5 and NaN
            // skip the entry. Integer and Long values go straight to the range check.
            if (value instanceof Double) {
               Number number = (Number) value;
               if (Double.isNaN(number.doubleValue()) || number.doubleValue() != Math.floor(number.doubleValue())) {
                  continue;
               }
            }

            long num = ((Number) value).longValue();
            if (min <= num && num <= max) {
               // Keys that differ only in case collide after lowercasing, and the one iterated
               // last wins; {"A": 3, "b": 2.5, "C": 9} with range [0, 5] gives {"a": 3}.
               map.put(name.toLowerCase(Locale.ROOT), num);
            }
         }
      }

      return map;
   }

   public static double getDouble(String key, double fallback, double min, double max) {
      Object value = settings.opt(key);
      Number number;
      if (value instanceof Number) {
         number = (Number) value;
      } else {
         number = null;
      }

      if (number != null) {
         double doubleValue = number.doubleValue();
         // NaN is rejected before the bounds are compared, and a value stored as the string "1.5"
         // is not a Number, so both yield fallback.
         if (!Double.isNaN(doubleValue) && min <= doubleValue && doubleValue <= max) {
            return doubleValue;
         }
      }

      return fallback;
   }

   // The name RelayPreloader calls getLong by.
   public static long getClampedLong(String key, long fallback, long min, long max) {
      return getLong(key, fallback, min, max);
   }

   public static long getLong(String key, long fallback, long min, long max) {
      Object value = settings.opt(key);
      if (value instanceof Number) {
         if (value instanceof Double) {
            Number number = (Number) value;
            if (Double.isNaN(number.doubleValue()) || number.doubleValue() != Math.floor(number.doubleValue())) {
               return fallback;
            }
         }

         long longValue = ((Number) value).longValue();
         // A value outside [min, max] yields fallback, not the nearest bound: with range [1, 10] a
         // stored 15 returns fallback and a stored 7.0 returns 7.
         if (min <= longValue && longValue <= max) {
            return longValue;
         }
      }

      return fallback;
   }

   public static void setSettings(JSONObject json) {
      if (json != null) {
         String text = json.toString();
         // The new object is installed even when its text is unchanged; only the save is skipped.
         settings = json;
         if (!text.equals(settingsJson)) {
            settingsJson = text;
            // settingsJson is updated before the save is scheduled, so an immediate second call
            // with the same content queues no extra write.
            saveFile("ajustes.json", new SettingsJsonTask(0));
         }
      }
   }

   public static boolean getBoolean(String key, boolean fallback) {
      Object value = settings.opt(key);
      Boolean flag;
      // Only a real JSON boolean counts; the string "true" or the number 1 returns fallback.
      if (value instanceof Boolean) {
         flag = (Boolean) value;
      } else {
         flag = null;
      }

      if (flag != null) {
         return flag;
      }
      return fallback;
   }

   public static String getString(String key, String fallback) {
      Object value = settings.opt(key);
      String text;
      // JSONObject.NULL and numbers are not Strings, so they give fallback rather than their text.
      if (value instanceof String) {
         text = (String) value;
      } else {
         text = null;
      }

      if (text == null) {
         return fallback;
      }
      return text;
   }

   public static String getFormatted(String key, String fallback, kotlin.Pair... values) {
      String result = getString(key, fallback);
      // Each pair replaces every "{name}" occurrence, case-sensitively, in argument order, and a
      // null value becomes empty text. "¿Quitar {nombre}?" with ("nombre", "Sala") gives "¿Quitar
      // Sala?". A replacement containing a later pair's placeholder is replaced again by that
      // pair.
      for (kotlin.Pair pair : values) {
         String name = (String) pair.getFirst();
         Object value = pair.getSecond();
         String placeholder = "{" + name + "}";
         String text;
         if (value != null) {
            text = value.toString();
         } else {
            text = null;
         }

         if (text == null) {
            text = "";
         }

         result = kotlin.text.StringsKt.replace(result, placeholder, text, false);
      }

      return result;
   }

   // The profile screen reads the device's own choices through these; they are kept by DomainRouter.

   public static String getProfileName(com.dorvaro.mirror.MainActivity activity) {
      return DomainRouter.getProfileName(activity);
   }

   public static String getCountrySelector(Context context) {
      return DomainRouter.getSelectorCountries(context);
   }

   public static String getNetworkCountry(Context context) {
      return DomainRouter.getIpCountry(context);
   }

   public static String getCountryOverride(Context context) {
      return DomainRouter.getCountryOverride(context);
   }

   public static String getOpenChannel(Context context) {
      return DomainRouter.getOpenIn(context);
   }
}
