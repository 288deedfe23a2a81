/*
 * Routes three unrelated framework callbacks through one class, whose constructor holds a target
 * object, an integer kind and a payload that each callback casts to the concrete type it needs.
 * Main-frame web messages are parsed as JSON and dispatched on their "tipo" field to an
 * ArcadePreloader: keyboard visibility measurement, profile name saving, collapsing, a background
 * task, or readiness handling. Inset callbacks pad or resize views in one of two activities,
 * chosen by kind. The playlist parser may rewrite live HLS text before passing it to the wrapped
 * parser held in payload. A target or payload of the wrong type for a callback ends in a
 * ClassCastException.
 */
package app.ui.bridge

import android.graphics.Rect
import android.net.Uri
import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Toast
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.media3.exoplayer.hls.playlist.HlsPlaylist
import androidx.media3.exoplayer.upstream.ParsingLoadable
import androidx.webkit.JavaScriptReplyProxy
import androidx.webkit.WebMessageCompat
import androidx.webkit.WebViewCompat
import app.stream.ArcadePreloader
import app.stream.DomainRouter
import app.stream.HlsParser
import app.stream.SuspendTask
import com.dorvaro.mirror.CineFichaActivity
import com.dorvaro.mirror.PlayerActivity
import com.dorvaro.mirror.R
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Locale
import kotlinx.coroutines.launch
import org.json.JSONObject

/** One object serving several callbacks; [kind] selects the behaviour where a callback has more than one (insets: 10 is CineFichaActivity, any other kind PlayerActivity). */
class TaggedDispatcher(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val payload: Any?
) : WebViewCompat.WebMessageListener, OnApplyWindowInsetsListener, ParsingLoadable.Parser<HlsPlaylist> {

    /**
     * Messages from subframes are ignored, and a parse exception ends handling without any reply.
     * Target must be an ArcadePreloader and payload the WebView whose screen position is measured.
     */
    override fun onPostMessage(
        webView: WebView,
        message: WebMessageCompat,
        sourceOrigin: Uri,
        isMainFrame: Boolean,
        replyProxy: JavaScriptReplyProxy
    ) {
        val arcade = target as ArcadePreloader
        val activity = arcade.activity
        val webView2 = payload as WebView

        if (isMainFrame) {
            val json = try {
                // Null message data is parsed as an empty string rather than skipped.
                JSONObject(message.data ?: "")
            } catch (e: Exception) {
                return
            }
            when (json.optString("tipo")) {
                "teclado" -> {
                    val density = activity.resources.displayMetrics.density
                    val screenLoc = IntArray(2)
                    webView2.getLocationOnScreen(screenLoc)

                    // The page sends "arriba" and "abajo" in CSS pixels relative to the WebView.
                    // Scaling by density and adding the view's screen Y gives screen pixels: with
                    // screen Y 100, arriba 50 and density 2, arriba becomes 200.
                    val arriba = screenLoc[1].toDouble() + json.optDouble("arriba") * density
                    val abajo = screenLoc[1].toDouble() + json.optDouble("abajo") * density

                    val visibleDisplay = Rect()
                    activity.window.decorView.getWindowVisibleDisplayFrame(visibleDisplay)
                    val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
                    val imeBottom = insets?.getInsets(8)?.bottom ?: 0
                    // The usable bottom is the decor height minus the IME inset when one is
                    // reported, and boxBottom takes the smaller of that and the visible frame's
                    // bottom.
                    val webBottom = activity.window.decorView.height.let { if (imeBottom > 0) it - imeBottom else it }
                    val boxBottom = minOf(visibleDisplay.bottom, webBottom)

                    // The input box counts as visible when it lies inside the visible frame, with a 2dp tolerance.
                    val isVisible = arriba >= visibleDisplay.top - (2 * density) && abajo <= boxBottom + (2 * density)

                    // Pixel values are divided back by density so the page receives CSS-pixel
                    // units. "teclado" is true only when root insets exist and report that type as
                    // visible.
                    val replyJson = JSONObject()
                        .put("tipo", "teclado_app")
                        .put("ve", isVisible)
                        .put("caja_abajo", (abajo / density).toInt())
                        .put("fondo", (boxBottom / density).toInt())
                        .put("ime", (imeBottom / density).toInt())
                        .put("teclado", insets?.isVisible(8) == true)
                        .put("web_alto", (webView2.height / density).toInt())

                    arcade.sendToWeb(replyJson)
                }
                "nombre" -> {
                    // The name is trimmed and then cut to 24 characters. A blank result is dropped
                    // without saving or showing a toast.
                    val clean = json.optString("nombre").trim()
                    val limited = clean.take(24)
                    if (limited.isNotEmpty()) {
                        DomainRouter.setProfileName(activity, limited)
                        Toast.makeText(activity, "Listo. Puedes cambiar tu nombre cuando quieras en Perfil.", Toast.LENGTH_SHORT).show()
                    }
                }
                "plegar" -> {
                    arcade.collapse(true)
                }
                "pase" -> {
                    // The task runs in the activity's lifecycle scope, so it is cancelled when
                    // that lifecycle is destroyed.
                    activity.lifecycleScope.launch { SuspendTask(1, arcade).run() }
                }
                "listo" -> {
                    // The first figure measures from process start and the second from
                    // preloadStartTime. Both are only logged.
                    val firstElapsed = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
                    val secondElapsed = SystemClock.elapsedRealtime() - arcade.preloadStartTime
                    Log.d("MisStreams", "ARCADE lista a los $firstElapsed ms de abrir ($secondElapsed ms tras pedirla)")

                    arcade.expanded = true
                    // Removing timeoutTask cancels the pending timeout once the page reports
                    // ready. The view is then made opaque and the spinner hidden.
                    arcade.mainHandler.removeCallbacks(arcade.timeoutTask)
                    webView2.alpha = 1.0f
                    arcade.spinner.visibility = 8

                    // When the preloader is not attached, the WebView is paused instead of
                    // announcing that it opened.
                    if (arcade.attached) arcade.notifyOpened()
                    else webView2.onPause()
                }
            }
        }
    }

    /**
     * The insets are returned unchanged, so child views still receive them.
     */
    override fun onApplyWindowInsets(view: View, insetsCompat: WindowInsetsCompat): WindowInsetsCompat {
        if (kind == 10) {
            val activity = target as CineFichaActivity
            val header = payload as View
            val systemBars = insetsCompat.getInsets(7)
            val top = systemBars.top
            // The top system-bar inset is stored on the activity in posicion.
            activity.posicion = top

            val backButton = activity.findViewById<View>(R.id.fichaAtras)
            (backButton.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin = (activity.densidad() * 8).toInt() + top
                backButton.layoutParams = this
            }
            activity.findViewById<View>(R.id.fichaContenido).setPadding(0, 0, 0, systemBars.bottom + (activity.densidad() * 28).toInt())
            val screenWidth = activity.resources.displayMetrics.widthPixels
            // With a non-empty urlGrande the image area is four fifths of the screen width, so
            // 1080 gives 864. Otherwise it is 16:9 plus 36dp: at width 1080 and density 3 that is
            // 607 + 108 = 715.
            val targetHeight = if (activity.urlGrande.isNotEmpty()) screenWidth * 4 / 5 else (screenWidth * 9 / 16) + (activity.densidad() * 36).toInt()

            header.layoutParams.let {
                // The header's height includes the top inset, while foto is pushed below the inset
                // by its margin and keeps the bare target height.
                it.height = top + targetHeight
                header.layoutParams = it
            }
            val foto = activity.foto
            (foto.layoutParams as ViewGroup.MarginLayoutParams).let {
                it.topMargin = top
                it.height = targetHeight
                foto.layoutParams = it
            }
            val topShade = activity.findViewById<View>(R.id.fichaVeloArriba)
            topShade.layoutParams.let {
                it.height = (activity.densidad() * 56).toInt() + top
                topShade.layoutParams = it
            }
            val bar = activity.findViewById<View>(R.id.fichaBarra)
            bar.layoutParams.let {
                it.height = top + (activity.densidad() * 58).toInt()
                bar.layoutParams = it
            }
        } else {
            val activity = target as PlayerActivity
            val content = payload as View
            val systemBars = insetsCompat.getInsets(7)
            activity.apply {
                // In fullscreen the toolbar loses its top padding and the content loses its bottom
                // padding. Otherwise each takes the matching system-bar inset.
                toolbar.setPadding(
                    toolbar.paddingLeft,
                    if (fullscreen) 0 else systemBars.top,
                    toolbar.paddingRight,
                    toolbar.paddingBottom
                )
                content.setPadding(
                    content.paddingLeft,
                    content.paddingTop,
                    content.paddingRight,
                    if (fullscreen) 0 else systemBars.bottom
                )
            }
        }
        return insetsCompat
    }

    // Gives live playlists an EXT-X-SERVER-CONTROL HOLD-BACK of at least
    // max(configured milliseconds, 1.5 x target duration) before parsing.
    override fun parse(uri: Uri, inputStream: InputStream): HlsPlaylist {
        // Target must be an HlsParser and payload the parser that receives the final bytes.
        val parser = target as HlsParser
        @Suppress("UNCHECKED_CAST")
        val next = payload as ParsingLoadable.Parser<HlsPlaylist>
        // The upstream value is read as milliseconds. Zero or a negative value hands the original
        // stream through untouched.
        val duration = (parser.upstream() as Number).toLong()

        if (duration > 0L) {
            var input = inputStream.readBytes()
            val playlist = String(input)

            // Only playlists that look live are rewritten: they start with the header, contain
            // segments, and have neither an end marker nor a start tag.
            if (playlist.startsWith("#EXTM3U") && playlist.contains("#EXTINF") &&
                !playlist.contains("#EXT-X-ENDLIST") && !playlist.contains("#EXT-X-START")) {

                val targetDuration = HlsParser.targetDurationPattern.find(playlist)?.groupValues?.get(1)?.toLongOrNull()

                if (targetDuration != null) {
                    // The hold-back is in seconds. With 6000 ms and a target duration of 6,
                    // max(6.0, 9.0) gives 9.0, written as "HOLD-BACK=9.000".
                    val holdBack = maxOf(duration / 1000.0, targetDuration * 1.5)
                    val lines = ArrayList(playlist.split("\n"))
                    var index = 0

                    val replaceIndex = lines.iterator()
                    var foundIndex = -1
                    while (replaceIndex.hasNext()) {
                        if (replaceIndex.next().startsWith("#EXT-X-SERVER-CONTROL:")) {
                            foundIndex = index
                            break
                        }
                        index++
                    }

                    // Locale.US keeps the decimal separator a dot, whatever the device locale.
                    val holdBackString = "HOLD-BACK=" + String.format(Locale.US, "%.3f", holdBack)

                    if (foundIndex >= 0) {
                        val oldMatch = HlsParser.holdBackPattern.find(lines[foundIndex])?.groupValues?.get(1)
                        val oldHoldBack = oldMatch?.toDoubleOrNull()

                        // An existing hold-back that is equal or larger is left alone and the
                        // bytes are not re-encoded. A smaller one is replaced in place, and a
                        // missing one is appended after a comma.
                        if (oldHoldBack == null || !(oldHoldBack >= holdBack)) {
                            if (oldHoldBack != null) {
                                lines[foundIndex] = HlsParser.holdBackPattern.replace(lines[foundIndex], holdBackString)
                            } else {
                                val line = lines[foundIndex]
                                lines[foundIndex] = line.trimEnd() + "," + holdBackString
                            }

                            input = lines.joinToString("\n").toByteArray()
                        }
                    } else {
                        // With no server-control line, one is inserted at index 1, directly after
                        // the line that starts with #EXTM3U.
                        lines.add(1, "#EXT-X-SERVER-CONTROL:$holdBackString")
                        input = lines.joinToString("\n").toByteArray()
                    }
                }
            }
            // The original stream was fully read, so a fresh stream over the bytes is passed on,
            // whether or not they were rewritten.
            return next.parse(uri, ByteArrayInputStream(input))
        }
        return next.parse(uri, inputStream)
    }
}
