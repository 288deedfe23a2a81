package app.stream

import android.content.Context
import app.catalog.util.CatalogUtils
import util.UriResolver

/**
 * Keys stay in activeKeys after a notification, so an entry is not notified twice while this
 * object lives. They are removed only when a detail fetch returns nothing, so a later call can
 * retry.
 */
object EpisodeNotifier {
    private val activeKeys = HashSet<String>()

    fun showNotification(context: Context, entry: FollowEntry, card: CardSource, variant: VariantInfo) {
        val prefix = if (card.number > 0) "T${card.number} · " else ""
        val title = prefix + AppSettings.getFormatted("cine.capitulo", "Capítulo {n}", "n" to variant.bitrate)
        // The new entry goes first, and the older one for the same slug is dropped, so history
        // keeps one entry per slug.
        val selected = listOf(FollowEntry(System.currentTimeMillis(), variant.language, card.slug, card.slug, entry.channel, title, entry.detail))
        val rest = CatalogUtils.loadWatchHistory(context).filter { it.url != card.slug }
        CatalogUtils.saveWatchHistory(context, selected + rest)
        SyncManager.scheduleSync(context)
    }

    suspend fun notifyPending(context: Context, source: String): Boolean {
        var changed = false
        val history = CatalogUtils.loadWatchHistory(context)
        for (entry in history) {
            val name = entry.name
            val id = entry.id
            // Only named entries count, with no saved position and marked as watched.
            if (name.isEmpty() || DomainRouter.getVodPosition(context, id) > 0L || !DomainRouter.isVodWatched(context, id)) continue
            val key = UriResolver.buildKey(entry.url, id)
            // add returns false for a key already being handled, which skips duplicates.
            if (!activeKeys.add(key)) continue
            val card = CatalogRepository.fetchDetails(source, name).second
            if (card == null) {
                activeKeys.remove(key)
                continue
            }
            val slug = card.slug
            // With no names, the card counts as a single season (number at least 1). Seasons are
            // sorted by name descending, so index + 1 is the next lower name.
            val seasons = card.names.ifEmpty { listOf(NamedValue(slug, card.number.coerceAtLeast(1))) }.sortedWith(compareByDescending { it.name })
            // The newer of the entry's own time and the stored VOD time is used.
            val lastSeen = maxOf(entry.watchedAt, DomainRouter.getVodTimestamp(context, id))
            // Skip when another entry of the same seasons was watched more recently
            val seasonAhead = history.any { other -> other !== entry && maxOf(other.watchedAt, DomainRouter.getVodTimestamp(context, other.id)) > lastSeen && seasons.any { it.name == other.name } }
            if (seasonAhead) continue

            val currentIndex = card.variants.indexOfFirst { it.language == id }
            if (currentIndex < 0) continue
            // A following variant in the same card wins over moving to another season.
            val nextSameLanguage = card.variants.getOrNull(currentIndex + 1)
            if (nextSameLanguage != null) {
                showNotification(context, entry, card, nextSameLanguage)
                changed = true
                continue
            }
            val seasonIndex = seasons.indexOfFirst { it.name == slug }
            if (seasonIndex < 0) continue
            // With no later season, nothing is shown and the key stays set.
            val nextSeason = seasons.getOrNull(seasonIndex + 1) ?: continue
            val nextCard = CatalogRepository.fetchDetails(source, nextSeason.name).second
            if (nextCard == null) {
                activeKeys.remove(key)
                continue
            }
            val first = nextCard.variants.firstOrNull() ?: continue
            showNotification(context, entry, nextCard, first)
            DomainRouter.saveLastWatched(context, CatalogRepository.pickEarliestLink(card), nextCard.slug, first.language)
            changed = true
        }
        return changed
    }
}
