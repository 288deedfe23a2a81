package app.stream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RouteProbe(
    private val manager: StreamRacer, private val route: ItemModel,
    private val variant: Int
) {
    // Las variantes 1 y 4 resuelven la ruta en Dispatchers.IO; las demás, en el contexto actual.
    suspend fun run() =
        if (variant == 1 || variant == 4) {
            // Both branches call the same resolver with the same arguments, so only the thread
            // differs.
            withContext(Dispatchers.IO) { StreamRacer.resolveSource(
                manager, route) }} else StreamRacer.resolveSource(manager, route)
}
