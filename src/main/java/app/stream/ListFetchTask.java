/*
 * Probes a playlist URL on the calling thread and retries while an embed host answers HTTP 404 or
 * 5xx, logging each attempt. An empty probe result counts as success: the list is passed to
 * markBlocked and an AdLoadTask is posted to the main handler. A final 404 that StreamSniffConfig
 * matches posts a DelayedLoadTask instead, and any other outcome posts nothing. Because the loop
 * sleeps, run must stay off the main thread.
 */
package app.stream;

import android.os.Handler;

import kotlinx.coroutines.CancellableContinuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.ObjectRef;

import java.util.regex.Pattern;
import app.mirror.tasks.StringUtils;
import app.mirror.tasks.StringExt;

public final class ListFetchTask implements Runnable {

   public final String listUrl;
   public final String token;
   public final BooleanRef cancelState;
   public final String storageKey;
   public final IntRef listener;
   public final CancellableContinuation dataSource;
   public final Function1 callback;
   public final Handler mainHandler;
   public final boolean logEnabled;
   public final boolean fromCache;
   public final ObjectRef sourceInfo;
   public final long timeoutMs;
   public final long startTime;
   public final int retries;

   public ListFetchTask(String cabecera, String siteUrl,
         BooleanRef cancel, String fuenteTexto, Handler hiloPrincipal, boolean verLog,
         long t0, int intento, long timeoutActual,
         Function1 callback, boolean cabeceraReferer,
         IntRef oyenteVelocidad, CancellableContinuation fuenteCompleja,
         ObjectRef infoFuente) {
      this.listUrl = cabecera;
      this.token = siteUrl;
      this.cancelState = cancel;
      this.storageKey = fuenteTexto;
      this.mainHandler = hiloPrincipal;
      this.logEnabled = verLog;
      this.startTime = t0;
      this.retries = intento;
      this.timeoutMs = timeoutActual;
      this.callback = callback;
      this.fromCache = cabeceraReferer;
      this.listener = oyenteVelocidad;
      this.dataSource = fuenteCompleja;
      this.sourceInfo = infoFuente;
   }

   @Override
   public final void run() {
      String listUrl = this.listUrl;
      String token = this.token;
      // Sondea el listado; mientras un host embebido responda 404 o 5xx,
      // reintenta tras una pausa.
      String cabeceras;
      try {
         cabeceras = RecipeResolver.probePlaylist(listUrl, token, "", 0);
      } catch (Exception ex) {
         // A failed probe yields text that matches neither the retry pattern nor "HTTP 404", so
         // the loop stops and nothing is posted.
         cabeceras = "no se pudo leer";
      }
      BooleanRef cancel = this.cancelState;
      for (;;) {
         // Stops as soon as the task is cancelled, the URL is not an embed host, or the probe text
         // holds no HTTP 404 or 5xx status.
         if (cancel.element || !CronetRouter.isEmbedHost(listUrl)
               || !Pattern.compile("HTTP (404|5\\d\\d)").matcher(cabeceras).find()) {
            break;
         }
         var lista = "¿lista? " + StringUtils.take(listUrl, 100) + " → " + cabeceras + ": otra vez en 2,5 s";
         WebLoadCoroutine.logCapture(logEnabled, startTime, retries, timeoutMs, callback, lista);
         try {
            // The pause comes from the setting motor.hipo_lista_ms, while the log text above
            // assumes 2.5 s.
            Thread.sleep(AppSettings.getLong("motor.hipo_lista_ms", 2500, 500, 10_000));
         } catch (InterruptedException ex) {
            // Relanza la interrupción sin declararla.
            throw rethrow(ex);
         }
         // Checks for cancellation again after the pause, so a cancelled task skips the extra
         // probe.
         if (cancel.element) break;
         try {
            cabeceras = RecipeResolver.probePlaylist(listUrl, token, "", 0);
         } catch (Exception ex) {
            cabeceras = "no se pudo leer";
         }
      }


      String lista = "¿lista? " + StringUtils.take(listUrl, 100) + " → " + String.valueOf(cabeceras.length() == 0 ? "SÍ" : cabeceras);
      WebLoadCoroutine.logCapture(logEnabled, startTime, retries, timeoutMs, callback, lista);
      // Cancellation does not skip this step, so the last probe result still decides what gets
      // posted.
      if (cabeceras.length() == 0) {
         RecipeResolver.markBlocked(storageKey, listUrl);
         mainHandler.post(new AdLoadTask(
               listUrl, token, cancel,
               fromCache, listener, dataSource,
               logEnabled, startTime, retries,
               timeoutMs, callback,
               mainHandler, sourceInfo));
      } else if (StringExt.startsWith(cabeceras, "HTTP 404", false)
            && StreamSniffConfig.matchesRequest(listUrl, storageKey)) {
         mainHandler.post(new DelayedLoadTask(
               logEnabled, startTime, retries, timeoutMs, callback, cancel,
               fromCache, listener, dataSource, mainHandler, sourceInfo));
      }
   }

   /**
    * Throws a checked exception without declaring it, which lets the InterruptedException leave
    * run().
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
