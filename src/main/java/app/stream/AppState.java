/*
 * Holds process-wide shared state: an untyped HashMap cache and a coroutine scope on the IO
 * dispatcher, whose SupervisorJob keeps one failing child from cancelling the others.
 */
package app.stream;

import java.util.HashMap;

public final class AppState {
    public static final AppState INSTANCE = new AppState();
    public static final HashMap cache = new HashMap<>();
    public static final kotlinx.coroutines.CoroutineScope scope = kotlinx.coroutines.CoroutineScopeKt.CoroutineScope(kotlinx.coroutines.SupervisorKt.SupervisorJob(null).plus(kotlinx.coroutines.Dispatchers.getIO()));
}
