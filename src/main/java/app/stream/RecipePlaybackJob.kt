/*
 * Turns a recipe id into a JSON recipe, runs its steps under the step time cap and starts playback
 * from the resulting stream, reporting each failure through onRecipeFailed. The activity is
 * checked for finishing after each suspension, so nothing is reported or played once it is
 * closing.
 */
package app.stream

import android.os.SystemClock
import com.dorvaro.mirror.PlayerActivity
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

internal class RecipePlaybackJob(
    private val activity: PlayerActivity,
    private val recipeId: String,
    private val sourceUrl: String,
) {
    suspend fun run() {
        val resolvedAt = SystemClock.uptimeMillis()
        val resolved = StreamResolver2.lookupUrl(activity.currentUrl, recipeId)
        if (activity.isFinishing) return
        // A result that differs from the id means the id was exchanged, and the time the exchange
        // took is logged.
        if (resolved != recipeId) {
            activity.logDebug("RECETA canjeada en ${SystemClock.uptimeMillis() - resolvedAt} ms")
        }
        var recipe: JSONObject? = null
        // Text that does not parse leaves recipe null, which falls into the empty-recipe failure
        // below.
        try {
            recipe = JSONObject(resolved)
        } catch (_: Exception) {
        }
        val steps = recipe?.optJSONArray("pasos")
        if (recipe == null || steps == null || steps.length() == 0) {
            // An empty lookup for a non-empty id is reported as a failed exchange; any other case
            // is reported as an empty recipe.
            val message = if (resolved.isEmpty() && recipeId.isNotEmpty()) "no se pudo canjear la receta" else "la receta llegó vacía"
            PlayerActivity.onRecipeFailed(activity, message)
            return
        }
        val refField = recipe.optString("ref")
        // A blank ref falls back to the origin of the source URL.
        val ref = if (refField.isBlank()) PlayerActivity.originOf(sourceUrl) else refField
        val wantedType = recipe.optString("tipo")
        activity.logDebug("RECETA inicio ${steps.length()} pasos: ${sourceUrl.take(80)}")
        val startedAt = SystemClock.uptimeMillis()
        val result = withTimeoutOrNull(EngineSettings.getStepCapMs()) {
            ContentLoader.playerSourceFallback(sourceUrl, steps, ref, activity) as LabeledText?
        }
        if (activity.isFinishing) return
        val elapsedMs = SystemClock.uptimeMillis() - startedAt
        if (result == null) {
            // Integer division: for example, a cap of 30000 ms reads "no terminó en 30 s".
            val message = "no terminó en ${EngineSettings.getStepCapMs() / 1000} s"
            PlayerActivity.onRecipeFailed(activity, message)
            return
        }
        val url = result.label
        val failed = result.caption
        // A non-empty caption carries the step error and stops before playback.
        if (failed.isNotEmpty()) {
            PlayerActivity.onRecipeFailed(activity, failed)
            return
        }
        activity.logDebug("RECETA ✓ en $elapsedMs ms: ${url.take(100)}")
        activity.logEvent("RECETA-OK $elapsedMs" + "ms ${url.take(120)}")
        val status = AppSettings.getString("reproductor.directo_telefono", "Reproduciendo directo desde tu teléfono ✓")
        activity.setStatus(status)
        val referer = RecipeResolver.resolveReferer(recipe, result, ref)
        val quality = result.heading
        val manifest = result.link
        // The recipe's tipo takes precedence over the type the steps found.
        val type = if (wantedType.isBlank()) result.subtitle else wantedType
        PlayerActivity.startPlayback(activity, url, referer, quality, manifest, type, null, null, null, recipe.optJSONObject("renueva"), sourceUrl, false, 1248)
    }
}
