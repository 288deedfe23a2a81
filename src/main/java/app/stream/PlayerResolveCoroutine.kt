/*
 * Extension suspend functions on PlayerActivity that ask RemoteApi to resolve a stream for the
 * current URL and a channel, then act on the answer. When the response has a stream they start
 * playback. Otherwise they report the failure through sendReport and show a status text from
 * AppSettings, with a Spanish default. The renew path only sets the status, the page path falls
 * back to loadWebPage, and the direct path hides the loading indicator. Exceptions from the call
 * are caught and handled the same way, with their message included in the report.
 */
package app.stream

import com.dorvaro.mirror.PlayerActivity

/**
 * No try block here, so any exception from sendDebug goes to the caller.
 */
internal suspend fun PlayerActivity.resolveSend(channelId: String) {
    RemoteApi.instance.sendDebug(currentUrl, channelId)
}

internal suspend fun PlayerActivity.resolveRenew(channelId: String) {
    try {
        // The third argument is true, while resolvePage and resolveDirect pass vpsOnly = false.
        val resolved = RemoteApi.instance.resolveStream(currentUrl, channelId, true)
        val url = resolved.stream
        if (url != null) {
            startPlayback(url, resolved.referer, resolved.auth, resolved.type)
        } else {
            // The report detail quotes the activity's sampleCount as it is when the renewal fails.
            sendReport("SIN ENLACE", "no se pudo renovar tras $sampleCount intentos", "")
            setStatus(AppSettings.getString("reproductor.renovar_fallo",
                "No se pudo renovar el canal.\nSal y vuelve a entrar."))
        }
    } catch (e: Exception) {
        sendReport(
            "ERROR",
            "renovando: ${e.message ?: "sin conexión"}",
            ""
        )
        setStatus(
            AppSettings.getString("reproductor.renovar_sin_red",
                "No se pudo renovar el canal.\nRevisa tu conexión."
            )
        )
    }
}

internal suspend fun PlayerActivity.resolvePage(channelId: String) {
    try {
        val resolved = RemoteApi.instance.resolveStream(currentUrl, channelId, vpsOnly = false)
        val url     = resolved.stream
        val authKey = resolved.auth
        if (url != null) {
            logDebug("RESOLVE ok stream=${url.take(80)} auth=${authKey != null}")
            startPlayback(resolved.stream, resolved.referer, authKey, resolved.type)
        } else {
            logDebug("RESOLVE sin stream (error=${resolved.error})")
            sendReport("SIN ENLACE",
                "el VPS no encontró vídeo: ${resolved.error ?: "sin motivo"}", "")
            setStatus(
                AppSettings.getString("reproductor.pagina_sin_video",
                    "No se encontró el video.\nMostrando la página completa."
                ))
            // The full channel page is loaded, so the user still sees content when no stream was
            // found.
            loadWebPage(channelId, true)
        }
    } catch (e: Exception) {
        logDebug("RESOLVE excepción: ${e.message}")
        sendReport("ERROR", "no se pudo hablar con el servidor: ${e.message ?: ""}", "")
        setStatus(
            AppSettings.getString("reproductor.pagina_error_servidor",
                "Error al conectar con el servidor.\nMostrando la página completa."
            ))
        loadWebPage(channelId, true)
    }
}

internal suspend fun PlayerActivity.resolveDirect(channelId: String) {
    try {
        val resolved = RemoteApi.instance.resolveStream(currentUrl, channelId, vpsOnly = false)
        val url = resolved.stream
        if (url != null) {
            logDebug("DIRECTO ok stream=${url.take(80)}")
            // Uses the startPlayback overload that takes keyId, key, origin and userAgent instead
            // of a single auth value.
            startPlayback(resolved.stream, resolved.referer, resolved.keyId, resolved.key, resolved.type, resolved.origin, resolved.userAgent)
        } else {
            logDebug("DIRECTO sin stream (error=${resolved.error})")
            sendReport("SIN ENLACE",
                "el VPS no encontró vídeo: ${resolved.error ?: "sin motivo"}", "")
            setStatus(
                AppSettings.getString("reproductor.no_disponible_ahora",
                    "Este canal no está disponible ahora mismo.\nInténtalo más tarde."
                ))
            // This path has no web fallback, so the loading indicator is turned off here and in
            // the catch branch.
            setLoadingVisible(false)
        }
    } catch (e: Exception) {
        logDebug("DIRECTO excepción: ${e.message}")
        sendReport("ERROR", "no se pudo hablar con el servidor: ${e.message ?: ""}", "")
        setStatus(AppSettings.getString("reproductor.error_servidor",
            "Error al conectar con el servidor."
        ))
        setLoadingVisible(false)
    }
}
