package app.stream

import android.content.Context

// Envía la clave a la URL base resuelta para este contexto.
suspend fun sendServerProbe(context: Context, key: String) {
    val base = DomainRouter.resolveBaseUrl(context)
    RemoteApi.instance.sendDebug(base, key)
}

// Igual que sendServerProbe, pero ignora cualquier excepción.
suspend fun sendServerProbeSafely(context: Context, key: String) {
    // Any failure, including resolving the base URL, is swallowed, so the caller never sees an
    // error.
    try { RemoteApi.instance.sendDebug(DomainRouter.resolveBaseUrl(context), key) } catch (_: Exception) {}
}
