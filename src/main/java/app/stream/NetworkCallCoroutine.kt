package app.stream

import kotlinx.coroutines.withTimeoutOrNull

/** Pide a la nube los datos de reproducción del video. */
suspend fun networkCall(request: VideoSource): Any? {
    return CloudApi.fetchVodPlay(request.group, request.id, request.name)
}

/** La misma llamada, con un límite de 25 s. */
suspend fun networkCallWithTimeout(request: VideoSource): Any? {
    // Returns null both on timeout and when the call itself returns null.
    return withTimeoutOrNull(25_000L) {
        networkCall(request)
    }
}
