/*
 * Loads next-episode data for the player off the main thread, copies its fields onto
 * PlayerActivity and wires up the next-episode panel. The class is itself a suspend function of a
 * CoroutineScope, so it can be launched directly as a coroutine block; invoke only calls load. A
 * missing response, a missing siguiente object or a finishing activity stops before any field is
 * changed.
 */
package app.stream

import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.dorvaro.mirror.PlayerActivity
import com.dorvaro.mirror.R
import focus.FocusChangeHandler
import lector.LectorState
import insets.InsetsListener
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NextEpisodeLoader(
    private val activity: PlayerActivity,
    private val videoId: String,
    private val seriesId: String,
    private val rootUrl: String,
    private val delayMs: Long,
    private val dataJson: String,
) : suspend (CoroutineScope) -> Unit {

    /** Form used by Java callers that launch the loader as a coroutine block. */
    constructor(
        activity: PlayerActivity, videoId: String, seriesId: String, rootUrl: String, delayMs: Long, dataJson: String,
        @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    ) : this(activity, videoId, seriesId, rootUrl, delayMs, dataJson)

    override suspend fun invoke(scope: CoroutineScope) = load()

    suspend fun load() {
        val json = withContext(Dispatchers.IO) { WebLoadCoroutine(videoId, seriesId, rootUrl, delayMs, dataJson).run() }
        val nextObj = json?.optJSONObject("siguiente")
        if (json == null || nextObj == null || activity.isFinishing) {
            // A null json logs no response; every other early return, including a finishing
            // activity, logs that there is no next episode.
            PlayerActivity.logDebug2("SIGUIENTE: " + (if (json == null) "sin respuesta" else "no hay (último capítulo)"))
            return
        }
        activity.nextUrl = nextObj.optString("id")
        activity.nextSourceName = nextObj.optString("serie")
        activity.lastSource = nextObj.optString("raiz")
        activity.currentStatus = nextObj.optString("datos")
        // boton_ms falls back to -1 and cuenta_s to 10, the latter passed to LectorState.clamp
        // with 3 and 30.
        activity.buttonMs = json.optLong("boton_ms", -1L)
        activity.totalSeconds = LectorState.clamp(json.optInt("cuenta_s", 10), 3, 30)
        PlayerActivity.logDebug2(
            "SIGUIENTE " + activity.nextUrl.take(8) + "… «" + activity.currentStatus + "» · botón en " +
                PlayerActivity.Companion.formatDuration(activity.buttonMs) + " (" + json.optString("por") + ")"
        )
        val layout = activity.findViewById<View>(R.id.peliSiguiente)
        // The panel is wired only when the layout contains peliSiguiente.
        if (layout != null) {
            val button = activity.findViewById<View>(R.id.peliSiguienteBoton)
            val otro = activity.findViewById<View>(R.id.peliSiguienteOtro)
            val icono = ContextCompat.getDrawable(activity, R.drawable.siguiente_cristal)!!
            // Corner radius is 23 dp in pixels, e.g. 69 px at density 3.
            val pildora = GradientDrawable().apply {
                setColor(-218103809)
                cornerRadius = 23 * activity.resources.displayMetrics.density
            }
            // The pill sits in a horizontal ClipDrawable; at the default level 0 it draws nothing
            // until its level is raised.
            button.background = LayerDrawable(arrayOf(icono, ClipDrawable(pildora, 8388611, 1)))
            button.setOnClickListener(PlayerClickListener(activity, 4))
            button.onFocusChangeListener = FocusChangeHandler(2, activity)
            // "Otro": the user stays for the credits, so the panel goes away until the hold point.
            otro.setOnClickListener { activity.showNextOverlay(false) }
            // One DpadFocusListener serves the key events of both views.
            val control = DpadFocusListener(activity, otro, button)
            button.setOnKeyListener(control)
            otro.setOnKeyListener(control)
            val density = activity.resources.displayMetrics.density
            ViewCompat.setOnApplyWindowInsetsListener(layout, InsetsListener(3, density))
            // requestApplyInsets asks for a new insets pass so the listener just set receives
            // current insets.
            ViewCompat.requestApplyInsets(layout)
        }
        // Posted whether or not the panel exists, after the next-episode fields are set.
        activity.seekHandler.post(activity.cacheLoader)
    }
}
