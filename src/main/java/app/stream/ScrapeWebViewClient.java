/*
 * Watches a page loaded in a WebView on behalf of a PlayerActivity: it inspects every resource
 * request, schedules simulated touches when a page finishes, and limits cross-host navigations. It
 * shares state with the activity (finished, doneKeys, retryHandler, navCount). It also shares
 * state with its creator through two Ref holders: a flag that lets the delay task be posted once,
 * and a counter of SSL errors. Work found in shouldInterceptRequest, which WebView calls off the
 * UI thread, is handed to retryHandler or to a coroutine rather than run inline.
 */
package app.stream;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Handler;
import android.os.SystemClock;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvaro.mirror.PlayerActivity;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

/** Sigue las peticiones de la página embebida y recoge las de vídeo. */
public final class ScrapeWebViewClient extends WebViewClient {
   /**
    * Counts SSL errors across callbacks; each error receives the count as it stood before its own
    * increment.
    */
   public final kotlin.jvm.internal.Ref.IntRef sslState;
   public final PlayerActivity activity;
   public final String pageUrl;
   /**
    * Becomes true once a delay has been found, so later requests do not post another DelayTask.
    */
   public final kotlin.jvm.internal.Ref.BooleanRef scrapeState;
   public final long loadStart;

   public ScrapeWebViewClient(final PlayerActivity activity, final kotlin.jvm.internal.Ref.BooleanRef scrapeState, final String pageUrl, final long loadStart, final kotlin.jvm.internal.Ref.IntRef sslState) {
      this.activity = activity;
      this.scrapeState = scrapeState;
      this.pageUrl = pageUrl;
      this.loadStart = loadStart;
      this.sslState = sslState;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      view.getClass();
      url.getClass();
      // The debug line shows the time since lastDetectTime and at most 80 characters of the URL.
      if (this.activity.spyLogEnabled && !this.activity.finished) {
         PlayerActivity logger = this.activity;
         StringBuilder message = new StringBuilder("ESPIA +");
         message.append(SystemClock.uptimeMillis() - this.activity.lastDetectTime);
         message.append("ms terminada ");
         message.append(kotlin.text.StringsKt.take(url, 80));
         logger.logDebug(message.toString());
      }

      if (!this.activity.finished) {
         CacheStore profile = StreamSniffConfig.defaultConfig;
         String script = StreamSniffConfig.activeConfig.touchScript;
         int attempts = StreamSniffConfig.activeConfig.touchAttempts;

         // Schedules touchAttempts TouchSimulateTask runs, the i-th after i * touchIntervalMs.
         // With 3 attempts and 500 ms they run at 500, 1000 and 1500 ms, and an attempts value
         // below 1 schedules none. The interval is read afresh for each post.
         if (1 <= attempts) {
            int i = 1;

            while(true) {
               Handler handler = this.activity.retryHandler;
               TouchSimulateTask task = new TouchSimulateTask(this.activity, i, view, script);
               CacheStore config = StreamSniffConfig.defaultConfig;
               handler.postDelayed(task, i * StreamSniffConfig.activeConfig.touchIntervalMs);
               if (i == attempts) {
                  break;
               }

               ++i;
            }
         }
      }

   }

   @Override
   public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      view.getClass();
      handler.getClass();
      error.getClass();
      // The first error passes 0, the second 1, and so on; SslErrorPolicy decides what the handler
      // does.
      int attempt = this.sslState.element++;
      app.catalog.util.SslErrorPolicy.handle(this.activity, handler, error, attempt);
   }

   @Override
   public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      view.getClass();
      request.getClass();
      String url = request.getUrl().toString();
      url.getClass();
      // Matching below uses the lowercased URL, while doneKeys and ManifestCheck get the URL as
      // the page requested it.
      String lowerUrl = url.toLowerCase(Locale.ROOT);
      lowerUrl.getClass();
      if (this.activity.spyLogEnabled && !this.activity.finished) {
          PlayerActivity logger = this.activity;
          StringBuilder message = new StringBuilder("ESPIA +");
          message.append(SystemClock.uptimeMillis() - this.activity.lastDetectTime);
          message.append("ms pide ");
          message.append(kotlin.text.StringsKt.take(url, 140));
          logger.logDebug(message.toString());
      }

      // Blocking applies only to subresources that do not look like a stream. A blocked request
      // gets an empty text/plain body and returns at once, so none of the later checks see it.
      if (this.activity.adsEnabled && !request.isForMainFrame() && !StreamSniffConfig.matchesStreamUrl(lowerUrl)) {
         RecipeResolver resolver = RecipeResolver.INSTANCE;
         if (RecipeResolver.isAdHost(lowerUrl)) {
            PlayerActivity target = this.activity;
            // navCount rises for every blocked request, but only the first 80 are logged.
            if (++target.navCount <= 80) {
               target.logDebug("WEBVIEW-SCRAPE corta " + kotlin.text.StringsKt.take(lowerUrl, 70));
            }

            return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream(new byte[0]));
         }
      }

      // Only the first subresource for which findDelayMs returns a value triggers a DelayTask; the
      // flag is set before posting.
      if (!this.activity.finished && !this.scrapeState.element && !request.isForMainFrame()) {
         RecipeResolver resolver = RecipeResolver.INSTANCE;
         Number delay = RecipeResolver.findDelayMs(lowerUrl);
         if (delay != null) {
            PlayerActivity target = this.activity;
            long delayMs = delay.longValue();
            this.scrapeState.element = true;
            target.retryHandler.post(new app.media.ui.DelayTask(target, this.pageUrl, delayMs, this.loadStart, 2));
         }
      }

      // Every matching subresource posts its own ViewTask; there is no once-only flag on this
      // path.
      if (!this.activity.finished && !request.isForMainFrame()) {
         RecipeResolver resolver = RecipeResolver.INSTANCE;
         String embedHost = RecipeResolver.matchEmbedHost(lowerUrl);
         if (embedHost != null) {
            PlayerActivity target = this.activity;
            target.retryHandler.post(new app.media.ui.ViewTask(target, this.pageUrl, embedHost, 13));
         }
      }

      // The exact URL goes into doneKeys before the check is launched, so a repeated request for
      // the same stream is not checked twice.
      if (!this.activity.finished && !this.activity.doneKeys.contains(url) && StreamSniffConfig.matchesStreamUrl(lowerUrl)) {
         this.activity.doneKeys.add(url);
         String referer = (String)request.getRequestHeaders().get("Referer");
         // Referer falls back from the request's own header to the activity's currentUrl2 and then
         // to pageUrl.
         if (referer == null) {
            referer = this.activity.currentUrl2;
            if (referer == null) {
               referer = this.pageUrl;
            }
         }

         PlayerActivity target = this.activity;
         // ManifestCheck runs on the IO dispatcher inside the activity's lifecycle scope, so it is
         // cancelled when that lifecycle is destroyed.
         kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(target), kotlinx.coroutines.Dispatchers.getIO(), kotlinx.coroutines.CoroutineStart.DEFAULT, new ManifestCheck(url, target, referer, this.pageUrl, 0, null));
      }

      SkyConfig config = RemoteApi.config;
      Object patterns;
      // The pattern list comes from config.noXrw; a single built-in pattern is used when there is
      // no config or its list is empty.
      if (config != null) {
         patterns = config.noXrw;
         if (((Collection)patterns).isEmpty()) {
            patterns = null;
         }

         if (patterns == null) {
            patterns = kotlin.collections.CollectionsKt.listOf("lockpop.net/embed");
         }
      } else {
         patterns = kotlin.collections.CollectionsKt.listOf("lockpop.net/embed");
      }

      // GET requests whose lowercased URL contains a pattern go to
      // proxyWebRequest. With no match, or a null result, WebView loads the request itself.
      if (kotlin.text.StringsKt.startsWith(request.getMethod(), "GET", false) && !((Collection)patterns).isEmpty()) {
         Iterator iterator = ((Iterable)patterns).iterator();
         do {
            if (!iterator.hasNext()) {
               return null;
            }
         } while (!kotlin.text.StringsKt.contains(lowerUrl, (String)iterator.next(), false));

         WebResourceResponse response = PlayerActivity.proxyWebRequest(this.activity, request);
         if (response != null) {
            return response;
         }
      }

      return null;
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      view.getClass();
      request.getClass();
      if (request.isForMainFrame()) {
         String host = request.getUrl().getHost();
         // Only main-frame navigations made by a user gesture to a host other than pageUrl's are
         // cancelled; redirects, same-host loads and loads without a gesture proceed. Returning
         // true stops the WebView from loading that URL.
         if (host != null && !host.equals(Uri.parse(this.pageUrl).getHost()) && !request.isRedirect() && request.hasGesture()) {
            String target = request.getUrl().toString();
            target.getClass();
            String message = "WEBVIEW-SCRAPE NAV bloqueada " + kotlin.text.StringsKt.take(target, 70);
            int initialState = PlayerActivity.INITIAL_STATE;
            this.activity.logEvent(message);
            return true;
         }
      }

      return false;
   }
}
