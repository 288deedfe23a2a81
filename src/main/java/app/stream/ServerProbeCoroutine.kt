package app.stream

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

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

/**
 * Coroutine body started from Java with a diagnostic line (kind 2: drawing timings of the blurred
 * bar, kind 3: encrypted-DNS report). Both kinds send it like sendServerProbeSafely, so a failed
 * send never reaches the launching scope.
 */
class ServerProbeCoroutine(
    private val context: Context,
    private val message: String,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = sendServerProbeSafely(context, message)
}
