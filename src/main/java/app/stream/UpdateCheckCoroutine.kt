/*
 * Fetches version info on the IO dispatcher, runs the given task, then shows one of three outcomes
 * on the activity. A null result gives a "could not check" dialog, a code not above currentVersion
 * gives an up-to-date dialog, and a newer code opens the activity's update dialog.
 */
package app.stream

import android.os.SystemClock
import androidx.appcompat.app.AlertDialog
import app.catalog.util.CoroutineUtil
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// comprobación de actualización en corrutina.
suspend fun checkForUpdate(activity: MainActivity, task: () -> Unit, currentVersion: Long) {
    val version = activity.version
    @Suppress("UNCHECKED_CAST")
    val info = withContext(Dispatchers.IO, VersionFetcher(DomainRouter.resolveBaseUrl(activity), null, 2) as suspend CoroutineScope.() -> UpdateInfo?)
    // The task runs after the fetch, whether it succeeded or not, and before any dialog appears.
    task()
    if (info == null) {
        AlertDialog.Builder(activity)
            .setTitle(AppSettings.getString("actualizar.no_comprobado_titulo", "No pude comprobarlo"))
            .setMessage(
                // El último error solo se muestra si tiene menos de 30 minutos.
                CoroutineUtil.lastError.takeIf {
                    // An empty last error, or one older than the limit, falls back to the fixed
                    // connection message below.
                    it.length > 0 && SystemClock.elapsedRealtime() - CoroutineUtil.lastErrorAt < 1800000L
                }
                    ?: "No conseguí hablar con el servidor. Revisa tu conexión y vuelve a intentarlo."
            )
            .setPositiveButton(AppSettings.getString("comun.entendido", "Entendido"), null)
            .show()
        return
    }
    // Equal codes count as current: for example, code 12 with currentVersion 12 shows the
    // up-to-date dialog.
    if (info.code <= currentVersion) {
        AlertDialog.Builder(activity)
            .setTitle(AppSettings.getString("actualizar.al_dia_titulo", "Ya estás al día"))
            .setMessage(
                AppSettings.getFormatted(
                    "actualizar.al_dia_texto", "Tienes la última versión de {app}.",
                    Pair("app", activity.getString(R.string.app_name))
                )
            )
            .setPositiveButton(AppSettings.getString("comun.entendido", "Entendido"), null)
            .show()
    } else {
        // With minVersion 10, currentVersion 9 stores the info as pending, while currentVersion 10
        // does not.
        if (currentVersion < info.minVersion) {
            activity.pendingUpdate = info
        }
        MainActivity.defaultFlag
        activity.showUpdateDialog(info)
    }
}
