package app.stream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Tarea lanzable que pasa dos textos a la orden de su tipo. El tipo 2 espera
 *  10 s y se traga sus errores; la de conteo guarda el valor devuelto, si lo hay. */
internal fun commandTask(kind: Int, first: String, second: String): suspend CoroutineScope.() -> Unit = {
    when (kind) {
        // Kinds 0 and 9 both submit, and kinds 3 through 8 all update.
        0 -> Commands.submit(first, second)
        1 -> Commands.register(first, second)
        2 -> {
            // The wait is outside the try, so cancelling during the 10 s ends the task before
            // submitting.
            delay(10_000L)
            try {
                LateCommands.submit(first, second)
            } catch (_: Exception) { }
        }
        3 -> Commands.update(first, second)
        4 -> Commands.update(first, second)
        5 -> Commands.update(first, second)
        6 -> Commands.update(first, second)
        7 -> Commands.update(first, second)
        8 -> Commands.update(first, second)
        9 -> Commands.submit(first, second)
        10 -> Commands.remove(first, second)
        else -> Commands.queryCount(first, second)?.let { CountState.count = it }
    }
}
