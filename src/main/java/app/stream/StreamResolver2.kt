/*
 * Turns endpoints that are a JSON object holding only a "receta_id" into stream URLs and caches
 * each result by recipe id. packRecipeId builds those endpoints and records the id type.
 * fetchStream later uses that type to pick which defaults to reload before it asks a second time.
 * resolveUrl only reads the cache, while lookupUrl fills it.
 */
package app.stream

import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.sync.Mutex
import org.json.JSONObject

object StreamResolver2 {

    private val resolvedUrls = ConcurrentHashMap<String, String>()
    private val pendingLocks = ConcurrentHashMap<String, Mutex>()
    private val idTypes = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun packRecipeId(recipeId: String, idType: String, fallback: JSONObject?): String {
        // A non-empty fallback object wins over the recipe id. A blank id with no fallback returns
        // "".
        if (fallback != null && fallback.length() > 0) {
            return fallback.toString()
        }
        if (recipeId.isNotBlank()) {
            idTypes[recipeId] = idType
            return JSONObject().put("receta_id", recipeId).toString()
        }
        return ""
    }

    @JvmStatic
    fun resolveUrl(endpoint: String): String {
        val recipeId = extractRecipeId(endpoint)
        if (recipeId != null) {
            val cached = resolvedUrls[recipeId]
            if (cached != null) return cached
        }
        return endpoint
    }

    @JvmStatic
    fun extractRecipeId(endpoint: String): String? {
        // This case-sensitive substring check skips JSON parsing for plain URLs.
        if (!endpoint.contains("receta_id", false)) return null
        
        return try {
            val json = JSONObject(endpoint)
            // Only a single-key object counts, so {"receta_id":"7","x":1} gives null.
            if (json.length() == 1) {
                val recipeId = json.optString("receta_id")
                if (recipeId.isNotBlank()) return recipeId
            }
            null
        } catch (e: Exception) {
            null
        }
    }

    suspend fun lookupUrl(baseUrl: String, endpoint: String): String {
        val recipeId = extractRecipeId(endpoint) ?: return endpoint

        resolvedUrls[recipeId]?.let { return it }

        // Un mutex por receta: la misma receta no se resuelve dos veces a la vez.
        val lock = pendingLocks.getOrPut(recipeId) { Mutex() }
        lock.lock()
        try {
            // Another caller may have filled the cache while this one waited for the lock.
            resolvedUrls[recipeId]?.let { return it }

            val resolved = fetchStream(baseUrl, recipeId)
            if (resolved != null) {
                resolvedUrls[recipeId] = resolved
            }
            // Failed lookups are not cached, so a later call tries again. An empty string means no
            // URL was found.
            return resolved ?: ""
        } finally {
            lock.unlock()
        }
    }

    private suspend fun fetchStream(baseUrl: String, recipeId: String): String? {
        try {
            RemoteApi.fetchRecipe(baseUrl, recipeId)?.let { return it }

            // Si no está, se recargan los datos por defecto y se vuelve a pedir.
            if (idTypes[recipeId] == "canales") {
                RemoteApi.fetchChannelsDefaults(baseUrl)
            } else {
                RemoteApi.fetchMenuDefaults(baseUrl)
            }

            return RemoteApi.fetchRecipe(baseUrl, recipeId)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            return null
        }
    }
}
