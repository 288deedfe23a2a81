package com.dorvaro.mirror

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Geolocalización por IP, solo el país. */
object Geo {

    /** Código de país de dos letras (p. ej. "PE") según la IP pública; null si falla. */
    suspend fun ipCountryCode(): String? = withContext(Dispatchers.IO) {
        try {
            val conn = (URL("https://ipapi.co/country/").openConnection() as HttpURLConnection).apply {
                connectTimeout = 6000; readTimeout = 6000
            }
            try {
                val code = conn.inputStream.bufferedReader().use { it.readText() }.trim().uppercase()
                // Anything other than two letters (an error page, a rate-limit message) counts as no answer.
                if (code.length == 2 && code.all { it in 'A'..'Z' }) code else null
            } finally { conn.disconnect() }
        } catch (e: Exception) { null }
    }
}
