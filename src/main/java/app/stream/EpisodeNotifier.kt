/*
 * Finds finished episodes in the watch history and queues the next one: the following episode of
 * the same card, or else the first episode of the next season. notifyPending walks the history and
 * skips entries that have a saved position, are not marked watched, or were overtaken by a newer
 * entry from the same seasons. showNotification puts the new entry first, drops older entries for
 * that card, saves the history and schedules a sync.
 */
package app.stream

import android.content.Context
import app.catalog.util.CatalogUtils
import util.UriResolver

object EpisodeNotifier {
    /**
     * Keys already handled while this object lives. A failed add skips the entry, and a key is
     * removed only when a details fetch returns null, so that entry can be retried on a later
     * call.
     */
    private val activeKeys = HashSet<String>()

    fun showNotification(context: Context, entry: FollowEntry, card: PanelConfig, variant: Episode) {
        // Example: season 2 gives the prefix "T2 · ", while season 0 or below gives none.
        val prefix = if (card.season > 0) "T${card.season} · " else ""
        val title = prefix + AppSettings.getFormatted("cine.capitulo", "Capítulo {n}", "n" to variant.number)
        val selected = listOf(FollowEntry(System.currentTimeMillis(), variant.id, card.id, card.id, entry.nombre, title, entry.titulo))
        // Older entries for this card are dropped, so the card keeps only the new entry, placed
        // first.
        val rest = (CatalogUtils.loadWatchHistory(context) as List<FollowEntry>).filter { it.serie != card.id }
        CatalogUtils.saveWatchHistory(context, selected + rest)
        SyncManager.scheduleSync(context)
    }

    suspend fun notifyPending(context: Context, source: String): Boolean {
        var changed = false
        @Suppress("UNCHECKED_CAST")
        val history = CatalogUtils.loadWatchHistory(context) as List<FollowEntry>
        for (entry in history) {
            val name = entry.serie
            val id = entry.vod
            // An entry goes on only if it names a serie, has no saved position above zero and is
            // marked watched.
            if (name.isEmpty() || DomainRouter.getVodPosition(context, id) > 0L || !DomainRouter.isVodWatched(context, id)) continue
            val key = UriResolver.buildKey(entry.serie, id)
            if (!activeKeys.add(key)) continue
            val card = CatalogRepository.fetchDetails(source, name).first
            if (card == null) {
                activeKeys.remove(key)
                continue
            }
            val slug = card.id
            // With no seasons, the card counts as a single season (number at least 1). Seasons are
            // sorted by number ascending, so index + 1 is the next season.
            val seasons = card.seasons.ifEmpty { listOf(Season(slug, card.season.coerceAtLeast(1))) }.sortedWith(compareBy { it.number })
            val lastSeen = maxOf(entry.ts, DomainRouter.getVodTimestamp(context, id))
            // Skip when another entry of the same seasons was watched more recently
            val seasonAhead = history.any { other -> other !== entry && maxOf(other.ts, DomainRouter.getVodTimestamp(context, other.vod)) > lastSeen && seasons.any { it.id == other.serie } }
            if (seasonAhead) continue

            val currentIndex = card.episodes.indexOfFirst { it.id == id }
            if (currentIndex < 0) continue
            // Example: if the watched episode is at index 3, index 4 is queued; only when it is
            // the last episode does the code move on to the next season.
            val nextSameLanguage = card.episodes.getOrNull(currentIndex + 1)
            if (nextSameLanguage != null) {
                showNotification(context, entry, card, nextSameLanguage)
                changed = true
                continue
            }
            val seasonIndex = seasons.indexOfFirst { it.id == slug }
            if (seasonIndex < 0) continue
            val nextSeason = seasons.getOrNull(seasonIndex + 1) ?: continue
            val nextCard = CatalogRepository.fetchDetails(source, nextSeason.id).first
            if (nextCard == null) {
                activeKeys.remove(key)
                continue
            }
            val first = nextCard.episodes.firstOrNull() ?: continue
            showNotification(context, entry, nextCard, first)
            DomainRouter.saveLastWatched(context, pickEarliestLink(card), nextCard.id, first.id)
            changed = true
        }
        return changed
    }

    /** The series key of a card: its earliest season's id, or the card's own id without seasons. */
    private fun pickEarliestLink(card: PanelConfig): String = card.seasons.minByOrNull { it.number }?.id ?: card.id
}
