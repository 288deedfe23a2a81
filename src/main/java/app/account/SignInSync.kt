package app.account

import app.stream.CatalogRepository
import app.stream.CineItem
import app.stream.TitledItems
import kotlinx.coroutines.delay

class SignInSync {
    var extra: Any?
    val clientKey: Any
    val key: Any
    val pendingItems: Any?
    val seenIds: Any
    var running: Boolean

    constructor(url: String, title: String, initialItems: TitledItems) {
        running = false
        clientKey = url
        key = title
        @Suppress("UNCHECKED_CAST")
        val items = (initialItems.items as List<CineItem>).toMutableList()
        pendingItems = ArrayList<CineItem>(items)
        extra = initialItems.title
        seenIds = items.map { it.id }.toHashSet()
    }


    @Suppress("UNCHECKED_CAST")
    suspend fun fetchNewItems(): List<CineItem> {
        // Skips when a fetch is already in flight or the page title is empty. The casts assume the
        // String fields set by the constructor.
        if (running || (extra as String).length <= 0) return emptyList()

        running = true
        val newItemsList = ArrayList<CineItem>()
        var result: TitledItems? = null

        try {
            // Hasta tres intentos, con una pausa de 2 s antes de cada reintento
            val maxRetries = 3
            for (i in 0 until maxRetries) {
                // Makes at most three requests with two 2 s pauses, so giving up costs about 4 s
                // of waiting.
                if (i > 0) delay(2000L)
                result = CatalogRepository.fetchItemsPage(clientKey as String, key as String, extra as String)
                if (result != null) break
            }

            if (result == null) return emptyList()

            // The title advances only after a successful fetch, so a failed call retries the same
            // page next time.
            extra = result.title
            for (candidateItem in result.items as List<CineItem>) {
                // add returns false for ids already seen, which drops repeats both across pages
                // and within one page.
                if ((seenIds as HashSet<String>).add(candidateItem.id)) {
                    newItemsList.add(candidateItem)
                }
            }

            val pending = pendingItems as ArrayList<CineItem?>
            pending.addAll(newItemsList.map { it })
            return newItemsList

        } finally {
            // Runs on early returns and exceptions too, so a failure never leaves later calls
            // blocked.
            running = false
        }
    }
}
