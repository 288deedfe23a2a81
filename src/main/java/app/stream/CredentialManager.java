/*
 * Keeps one device credential in the private preferences file misstreams_cred and gets a new one
 * by registering the install id when none is valid. When registration fails, scheduleRetry stores
 * a growing failure count and a deadline on the elapsed-realtime clock, then posts a delayed
 * retry. rejectCredential drops a refused credential and counts it as a failure when it lived
 * under 6 h. Two static flags stop refreshes from overlapping and stop repeated retry posts.
 */
package app.stream;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CredentialManager {

   public static final CredentialManager instance = new CredentialManager();
   /** Esperas entre reintentos, en ms. */
   public static final long[] retryDelays = {60_000, 300_000, 1_800_000, 21_600_000};

   public static final AtomicBoolean refreshing       = new AtomicBoolean(false);
   public static final AtomicBoolean retryScheduled    = new AtomicBoolean(false);

   /** Devuelve la credencial guardada si sigue vigente; si no, una cadena vacía. */
   public static String getStoredCredential(Context ctx) {
      SharedPreferences c = ctx.getSharedPreferences("misstreams_cred", Context.MODE_PRIVATE);
      var desde = c.getLong("desde", 0L);
      var guardada = c.getString("cred", "");
      if (guardada == null) guardada = "";
      if (guardada.length() == 0) return "";
      // "desde" is in seconds. A credential more than 12,960,000 s (150 days) old counts as
      // expired, and a desde of 0 skips the age check.
      if (desde > 0 && System.currentTimeMillis() / 1000 - desde > 12_960_000L) return "";
      return guardada;
   }

   public static void refreshCredential(Context ctx) {
      // Un solo pedido a la vez; el resto no hace nada.
      if (!refreshing.compareAndSet(false, true)) return;
      final var contexto = ctx;
      try {
         var c = contexto.getSharedPreferences("misstreams_cred", Context.MODE_PRIVATE);
         // ¿Ya hay una vigente? Sin más llamadas.
         if (getStoredCredential(contexto).length() > 0) return;

         // Borrar cualquier residuo; si el retardo no venció, no se repite.
         var residual = c.getString("cred", "");
         if (residual == null) residual = "";
         // A non-empty value here means getStoredCredential found it expired. Clearing it also
         // removes the deadline, so the wait check below passes.
         if (residual.length() > 0) {
            c.edit().remove("cred").remove("desde").putInt("fallos", 0).remove("reintento").apply();
         }
         var desfondo = c;
         final long ahora = SystemClock.elapsedRealtime();
         var espera = desfondo.getLong("reintento", 0L);
         var restante = espera - ahora;
         // Waits only while the deadline is ahead and no more than the longest delay away. A
         // deadline further off is ignored, since elapsed realtime restarts at boot.
         var enCalma = ahora < espera && restante <= retryDelays[3];
         if (enCalma) {
            try { Log.i("Credencial", "en calma " + restante / 1000 + " s"); } catch (Throwable ignore) {}
            return;
         }

         // Sin id de instalación no se registra nada.
         var id = DomainRouter.getInstallId(contexto);
         if (id.length() == 0) return;
         String params = "";
         try { params = String.valueOf(DeviceInfo.getVersionCode(contexto)); } catch (Exception ex) {}
         var cred = RemoteApi.registerDevice(DomainRouter.resolveBaseUrl(contexto), id, params);
         // A valid credential splits into exactly four dot-separated parts, and the third part
         // becomes desde. For example, "a.b.123.c" gives 123, and a non-numeric third part falls
         // back to the current time.
         if (cred != null && StringsKt.split(cred, new String[]{"."}, false, 0).size() == 4) {
            var desde = StringsKt.toLongOrNull((String)StringsKt.split(cred, new String[]{"."}, false, 0).get(2));
            long ts = desde != null ? desde.longValue() : System.currentTimeMillis() / 1000;
            c.edit().putString("cred", cred).putLong("desde", ts).putLong("obtenida", System.currentTimeMillis()).remove("reintento").apply();
            try { Log.i("Credencial", "credencial nueva"); } catch (Throwable ignore) {}
         } else {
            try { Log.i("Credencial", "registro fallido"); } catch (Throwable ignore) {}
            scheduleRetry(c, contexto.getApplicationContext());
         } 
      } catch (Throwable ignore) {
      } finally {
         // Runs on every exit, including the early returns, so a later call can refresh again.
         refreshing.set(false);
      }
   }

   /** Reintento diferido, en el hilo principal; con una sola espera a la vez. */
   public static void scheduleRetry(SharedPreferences c, Context ctx) {
      // Example: with fallos at 0 the wait is 60 000 ms. From the fourth failure on, min(n, 4)
      // keeps the index at 3, so the wait stays at 21 600 000 ms.
      var n = c.getInt("fallos", 0) + 1;
      var espera = retryDelays[Math.min(n, retryDelays.length) - 1];
      c.edit().putInt("fallos", n)
         .putLong("reintento", SystemClock.elapsedRealtime() + espera).apply();
      // Only the call that flips the flag from false posts a runnable, and while it stays true,
      // failures only update the stored count and deadline.
      if (retryScheduled.compareAndSet(false, true)) {
         new Handler(Looper.getMainLooper())
            .postDelayed(new ContextRunnable(ctx, 3), espera);
      } 
   }

   /** Descarta la credencial rechazada y pide otra. */
   public final synchronized void rejectCredential(Context ctx) {
      try {
         var c = ctx.getSharedPreferences("misstreams_cred", Context.MODE_PRIVATE);
         var cred = c.getString("cred", "");
         if (cred == null) cred = "";
         if (cred.length() == 0) return;
         var vivio = System.currentTimeMillis() - c.getLong("obtenida", 0L);
         c.edit().remove("cred").remove("desde").apply();
         try { Log.i("Credencial", "rechazada: pido otra"); } catch (Throwable ignore) {}
         var app = ctx.getApplicationContext();
         // Si duró menos de 6 h cuenta como fallo; si no, se reinicia el contador.
         if (c.getLong("obtenida", 0L) > 0 && 0 <= vivio && vivio < 21_600_000L) {
            scheduleRetry(c, app);
         } else {
            c.edit().putInt("fallos", 0).remove("reintento").apply();
         }
         new Thread(new ContextRunnable(app, 4)).start();
      } catch (Throwable ignore) {
      }
   }
}
