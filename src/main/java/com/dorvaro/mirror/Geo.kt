package com.dorvaro.mirror

import app.stream.DomainRouter
import app.stream.RemoteApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Geolocalización por IP, solo el país: el que el servidor propio vio para esta IP. */
object Geo {

    /** Código de país de dos letras (p. ej. "PE") según la IP pública; null si aún no se sabe. */
    suspend fun ipCountryCode(): String? = withContext(Dispatchers.IO) {
        val context = RemoteApi.appContext ?: return@withContext null
        val code = DomainRouter.getIpCountry(context).trim().uppercase()
        // Anything other than two letters counts as no answer.
        if (code.length == 2 && code.all { it in 'A'..'Z' }) code else null
    }
}
