package app.account

import api.ApiClient
import api.ConnectionFailureListener
import api.HandlerChecks
import app.stream.CatalogRepository
import app.stream.CineItem
import app.stream.TitledItems
import coroutine.CoroutineLauncher
import result.ConnectionOutcome

class SignInSync : ConnectionFailureListener {
    var extra: Any?
    val clientKey: Any
    val key: Any
    val pendingItems: Any?
    val seenIds: Any
    var running: Boolean

    constructor(manager: ShareAction, client: ApiClient, provider: ChannelAction) {
        seenIds = manager
        pendingItems = null
        extra = null
        running = false
        clientKey = client
        key = provider
    }


    constructor(url: String, title: String, initialItems: TitledItems) {
        running = false
        clientKey = url
        key = title
        val items = initialItems.items.toMutableList()
        pendingItems = ArrayList<CineItem>(items)
        extra = initialItems.title
        seenIds = initialItems.items.map { it.url }.toHashSet()
    }


    override fun onConnectionFailed(error: ConnectionOutcome) {
        (seenIds as ShareAction).handler.post {
            reportSignInFailure(error)
        }
    }

    fun reportSignInFailure(reason: ConnectionOutcome) {
        val key = key as ChannelAction
        val entry = (seenIds as ShareAction).entriesByKey.get(key) as ActionRegistry?
        if (entry != null) {
            val engine = entry.manager
            HandlerChecks.checkOnHandlerThread(engine.handler)

            val callback = entry.client
            callback.disconnect("onSignInFailed for ${callback.javaClass.name} with $reason")
            entry.handleFailure(reason, null)
        }
    }

    @Suppress("UNCHECKED_CAST")
    suspend fun fetchNewItems(): List<CineItem> {
        // Skips when a fetch is already in flight or the page title is empty. The casts assume the
        // String fields set by the second constructor.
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
                if (i > 0) CoroutineLauncher.delay(2000L)
                result = CatalogRepository.fetchItemsPage(clientKey as String, key as String, extra as String)
                if (result != null) break
            }

            if (result == null) return emptyList()

            // The title advances only after a successful fetch, so a failed call retries the same
            // page next time.
            extra = result.title
            for (candidateItem in result.items) {
                // add returns false for URLs already seen, which drops repeats both across pages
                // and within one page.
                if ((seenIds as HashSet<String>).add(candidateItem.url)) {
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
