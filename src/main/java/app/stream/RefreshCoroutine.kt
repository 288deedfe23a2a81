/*
 * Suspends until the deferred completes and returns its value, rethrowing its failure.
 */
package app.stream

import kotlinx.coroutines.Deferred

internal suspend fun <T> Deferred<T>.refresh(): T {
    return await()
}
