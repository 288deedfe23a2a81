package com.dorvaro.mirror

import android.content.Context
import android.provider.Settings
import java.security.MessageDigest
import java.util.UUID

object Prefs {
    private const val FILE = "misstreams"
    private const val KEY_SERVER = "server"
    private const val KEY_NAME = "profile_name"
    private const val KEY_FAVS = "fav_channels"
    private const val KEY_COUNTRY = "country_override"

    private const val DEFAULT_SERVER = "https://streams.example"

    // Servidor de respaldo por IP; se usa cuando usarRespaldo esta activo.
    const val SERVIDOR_RESPALDO = "http://203.0.113.10:8000"
    /**
     * Volatile so a switch made on one thread is seen by baseUrl on other threads without locking.
     */
    @Volatile var usarRespaldo: Boolean = false

    // Si la URL principal es el dominio, devuelve la equivalente por IP (respaldo).
    // Cualquier otra cosa no tiene respaldo (null).
    fun urlDeRespaldo(url: String): String? =
        if (url.startsWith(DEFAULT_SERVER)) SERVIDOR_RESPALDO + url.removePrefix(DEFAULT_SERVER)
        else null

    // ID de la instalación: SHA-256 de android_id, cortado a 8. Si no se puede
    // calcular, usa el ID anterior o uno nuevo al azar. Se guarda como estable y
    // el ID anterior queda en "inst_id_prev".
    fun instalacionId(ctx: Context): String {
        val prefs = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        // A saved stable ID is returned as is, so the hash below runs only until one has been
        // saved.
        val guardado = prefs.getString("inst_id_estable", "") ?: ""
        if (guardado.isNotEmpty()) return guardado
        val idViejo = prefs.getString(KEY_INST, "") ?: ""
        var huella = ""
        try {
            val androidId = Settings.Secure.getString(ctx.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            if (androidId.isNotEmpty()) {
                val raw = androidId + "misstreams"
                val digest = MessageDigest.getInstance("SHA-256").digest(raw.toByteArray(Charsets.UTF_8))
                // Only the first 8 hex characters are kept, which is the first 4 bytes of the
                // digest.
                huella = digest.joinToString("") { "%02x".format(it) }.take(8)
            }
        } catch (e: Exception) { huella = "" }
        // A hash from android_id wins even over an older saved ID; a random ID is made only when
        // both are missing.
        val nuevoId = when {
            huella.length > 0 -> huella
            idViejo.isEmpty() -> UUID.randomUUID().toString().take(8)
            else -> idViejo
        }
        // inst_id_prev is written even when empty; apply saves asynchronously.
        prefs.edit().putString("inst_id_estable", nuevoId).putString("inst_id_prev", idViejo).apply()
        return nuevoId
    }
    private const val KEY_INST = "inst_id"

    /**
     * Held without a scheme and compared with the trimmed stored value, so only this bare
     * host:port form is replaced.
     */
    private const val SERVIDOR_VIEJO = "203.0.113.10:8000"

    // Servidor de streams. Si hay algo guardado distinto se respeta. Si no hay
    // nada, si esta vacio, o si quedo el server VIEJO de la IP guardado, gana
    // el dominio.
    fun server(ctx: Context): String {
        val guardado = ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .getString(KEY_SERVER, "") ?: ""
        return when {
            guardado.isBlank() -> DEFAULT_SERVER
            guardado.trim() == SERVIDOR_VIEJO -> DEFAULT_SERVER
            else -> guardado
        }
    }

    /**
     * Stored trimmed; a blank value makes server fall back to the domain.
     */
    fun setServer(ctx: Context, value: String) {
        ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit().putString(KEY_SERVER, value.trim()).apply()
    }

    fun name(ctx: Context): String =
        ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .getString(KEY_NAME, "Mi perfil") ?: "Mi perfil"

    fun setName(ctx: Context, value: String) {
        ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit().putString(KEY_NAME, value.trim()).apply()
    }

    // --- Favoritos: ids de canales guardados como conjunto. ---
    fun favorites(ctx: Context): Set<String> =
        ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .getStringSet(KEY_FAVS, emptySet()) ?: emptySet()

    fun isFavorite(ctx: Context, id: String): Boolean = id in favorites(ctx)

    fun toggleFavorite(ctx: Context, id: String) {
        // Copied first, since the set returned by getStringSet must not be modified in place.
        val favs = favorites(ctx).toMutableSet()
        // add returns false when the id is already present, which turns the call into a removal.
        if (!favs.add(id)) favs.remove(id)
        ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit().putStringSet(KEY_FAVS, favs).apply()
    }

    // País elegido para esta instalación; vacío si no hay ninguno guardado.
    fun countryOverride(ctx: Context): String =
        ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .getString(KEY_COUNTRY, "") ?: ""

    /**
     * Trimmed; an empty code reads back as no override.
     */
    fun setCountryOverride(ctx: Context, code: String) {
        ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit().putString(KEY_COUNTRY, code.trim()).apply()
    }

    // baseUrl sin barra al final.
    fun baseUrl(ctx: Context): String {
        val s = server(ctx).trim()
        val withScheme = if (s.startsWith("http://") || s.startsWith("https://")) s else "http://$s"
        // The backup swap needs an exact match with the domain, so a server with a path or another
        // host is kept.
        val url = withScheme.trimEnd('/')
        // Si el respaldo esta activo y la URL es la del dominio, usa la del respaldo por IP.
        return if (usarRespaldo && url == DEFAULT_SERVER) SERVIDOR_RESPALDO else url
    }
}
