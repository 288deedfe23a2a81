/*
 * Probes one route for the source under the step time cap, loads the URL it finds into the player
 * and schedules a PlaybackResetTask after a configured delay. With no URL, or if loading the item
 * throws, it falls back to a normal race.
 */
package app.stream

import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.withTimeoutOrNull

class RelayPreloader(private val expectedGeneration: Int, private val logger: StreamRacer, private val playlist: List<ItemModel>, private val mediaId: String, private val mediaName: String, private val source: ItemModel, private val player: ExoPlayer) {
    suspend fun run() {
        // An exception from the probe is treated the same as finding no candidate.
        val candidate = try {
            withTimeoutOrNull(EngineSettings.getStepCapMs()) { RouteProbe(logger, source, 1).run() }
        } catch (_: Exception) {
            null
        }
        // A newer start has superseded this relay
        if (expectedGeneration != logger.epoch) return
        if (candidate == null) {
            logger.log("relevo sin enlace → arranque normal")
            logger.startRace(mediaId, mediaName, "", playlist)
            return
        }
        val url = candidate.url
        logger.log("relevo: precargando ${source.label} → ${url.take(80)}")
        val itemBuilder = MediaItem.Builder().setUri(Uri.parse(url)).setMimeType(StreamRacer.mimeFor(candidate.logoUrl, url))
        logger.rememberCandidate(source, url)
        try {
            player.setMediaItem(itemBuilder.build())
        } catch (_: Exception) {
            logger.startRace(mediaId, mediaName, "", playlist)
            return
        }
        // The delay comes from motor.relevo_ms, defaults to 4000 and is clamped to 500–15000 ms;
        // the task receives the same generation as this relay.
        logger.mainHandler.postDelayed(PlaybackResetTask(expectedGeneration, logger, player, source, playlist, mediaId, mediaName), AppSettings.getClampedLong("motor.relevo_ms", 4000L, 500L, 15000L))
    }
}
