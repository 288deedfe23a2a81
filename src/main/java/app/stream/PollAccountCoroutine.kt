package app.stream

import android.os.SystemClock

/**
 * Guarda las estadísticas y las sube si pasó al menos un minuto desde el
 * último envío.
 */
suspend fun pollAccount() {
    AdManager.saveStats()
    // Stats are saved on every call but uploaded at most once per 60 seconds of elapsedRealtime.
    if (SystemClock.elapsedRealtime() - AdManager.lastStatsSent >= 60_000L) {
        AdManager.uploadStats()
    }
}
