/*
 * Fetches an access pass, then opens the arcade page in a WebView placed inside the controller's
 * overlay. The result is dropped if a newer load has started on the controller while the fetch was
 * suspended. Otherwise the loader builds a WebView, wires its client and message listener to the
 * controller, and loads the page. If the WebView cannot be created and the controller is still
 * attached, the arcade state is torn down and the user is told.
 */
package app.stream

import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.util.Log
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.webkit.WebViewCompat
import app.reader.LectorState
import app.ui.bridge.TaggedDispatcher

/** Carga Arcade en un WebView dentro del overlay. JS habilitado. */
class ArcadeLoader(
    private val controller: ArcadePreloader,
    private val token: Int,
) {
    suspend fun load() {
                    val pase = RemoteApi.fetchArcadePass(DomainRouter.resolveBaseUrl(controller.activity))
                    // A newer load bumps loadToken while the fetch is suspended, so this stale
                    // loader must touch nothing, not even loading.
                    if (controller.loadToken != token) return
                    Log.d(
                        "MisStreams",
                        "ARCADE pase " + (if (pase.isEmpty()) "vacío" else "ok") + " a los " +
                            (SystemClock.elapsedRealtime() - controller.preloadStartTime) + " ms"
                    )
                    controller.loading = false
                    // El pase va por FRAGMENTO (#). Sin pase, igual se abre.
                    val frag = Uri.Builder()
                        .appendQueryParameter("app", "apk")
                        .appendQueryParameter("pase", pase)
                        .appendQueryParameter("nombre", DomainRouter.getProfileName(controller.activity))
                        .build().encodedQuery
                    // Any exception from the constructor turns into null, which sends control to
                    // the fallback branch below.
                    val wv = try { WebView(controller.activity) } catch (_: Exception) { null }
                    if (wv != null) {
                        wv.settings.javaScriptEnabled = true
                        wv.settings.domStorageEnabled = true
                        wv.settings.allowFileAccess = false
                        wv.settings.allowContentAccess = false
                        wv.settings.setSupportMultipleWindows(false)
                        wv.settings.javaScriptCanOpenWindowsAutomatically = false
                        wv.setBackgroundColor(Color.parseColor("#0B0E1F"))
                        // The view starts fully transparent.
                        wv.alpha = 0f
                        wv.webViewClient = MultiWebViewClient(0, controller)
                        // The page's messages (teclado, nombre, plegar, pase, listo) go to the
                        // arcade's dispatcher; without message support the arcade cannot work and
                        // is given up.
                        try {
                            // Only pages from the listed origin can post to the "MisStreams"
                            // object, and index 0 matches the one given to the client.
                            WebViewCompat.addWebMessageListener(wv, "MisStreams", setOf("https://arcade.example"), TaggedDispatcher(controller, 0, wv))
                        } catch (_: Exception) {
                            controller.onFail()
                        }
                        // Index 0 puts it beneath the overlay's other children, and -1 means
                        // MATCH_PARENT for both width and height.
                        controller.overlay.addView(wv, 0, FrameLayout.LayoutParams(-1, -1))
                        controller.webView = wv
                    }
                    if (wv != null) {
                        // Browsers do not send a fragment in the HTTP request, so the pass and
                        // name stay on the device.
                        wv.loadUrl("https://arcade.example/arcade/#$frag")
                    } else if (controller.attached) {
                        LectorState.enabled = false
                        controller.collapse(true)
                        controller.mainHandler.removeCallbacks(controller.timeoutTask)
                        // Any WebView left over from an earlier load is detached before it is
                        // destroyed, and the reference is then cleared.
                        controller.webView?.let { controller.overlay.removeView(it) }; controller.webView?.destroy(); controller.webView = null
                        controller.expanded = false
                        Toast.makeText(controller.activity, "Los juegos no cargan ahora. Inténtalo más tarde.", Toast.LENGTH_SHORT).show()
                    }
    }
}
