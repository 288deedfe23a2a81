/*
 * Runs image-style requests on a main-thread coroutine scope and delivers each result to its
 * target. The constructor builds a request service, then assembles a component set from the given
 * registry by registering instances against classes, and derives the interceptor list from it.
 * `enqueue` starts `executeRequest` asynchronously and, for `t4.a_2` targets, returns a disposable
 * that may be shared per target. `executeRequest` rebuilds the request with the loader's defaults
 * and runs it inside the request's own coroutine context. Its result, success or error, is routed
 * to the target and listener, and the delegate is always finished in `finally`.
 */
package app.cine.suspend

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Looper
import coil.request.NullRequestDataException
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.job
import kotlinx.coroutines.withContext
import app.catalog.util.CatalogUtils

class RequestLoader(
    val context: Context,
    val defaults: r4.c_2,
    val memoryCache: Lazy<p4.c_2?>,
    diskCache: Lazy<*>,
    callFactory: Lazy<*>,
    componentRegistry: h4.b_2,
    val options: w4.j_2,
) {

    /**
     * With the `SupervisorJob`, a failing request does not cancel the scope or the other requests
     * in it. `Dispatchers.Main.immediate` runs started work at once when already on the main
     * thread.
     */
    val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Main.immediate + h4.i_2(CoroutineExceptionHandler)
    )
    val requestService: a5.c_2
    val components: h4.b_2
    val interceptors: List<Any?>

    /**
     * `requestService` must be set before the interceptors are built, because the last step passes
     * it to `m4.h`.
     */
    init {
        val systemCallbacks = w4.l_2(this)
        requestService = a5.c_2(this, systemCallbacks)
        val builder = e8.u_2(componentRegistry)
        builder.b(o4.a_2(2), e8.o_2::class.java)
        builder.b(o4.a_2(5), String::class.java)
        builder.b(o4.a_2(1), Uri::class.java)
        builder.b(o4.a_2(4), Uri::class.java)
        builder.b(o4.a_2(3), Int::class.javaObjectType)
        builder.b(o4.a_2(0), ByteArray::class.java)
        // The keyer and decoder lists are appended to directly, after the builder calls, as pairs
        // of an instance and the class it applies to.
        val keyers = builder.q as ArrayList<Any?>
        keyers.add(Pair(n4.c_2(), Uri::class.java))
        keyers.add(Pair(n4.a_2(options.a), File::class.java))
        builder.a(l4.j_2(callFactory, diskCache, options.c), Uri::class.java)
        builder.a(l4.a_2(5), File::class.java)
        builder.a(l4.a_2(0), Uri::class.java)
        builder.a(l4.a_2(3), Uri::class.java)
        builder.a(l4.a_2(6), Uri::class.java)
        builder.a(l4.a_2(4), Drawable::class.java)
        builder.a(l4.a_2(1), Bitmap::class.java)
        builder.a(l4.a_2(2), ByteBuffer::class.java)
        val decoders = builder.s as ArrayList<Any?>
        decoders.add(i4.c_2(options.d, options.e))
        // This list is used twice: as the first list of `components`, and as the start of
        // `interceptors`.
        val list = CatalogUtils.toImmutableList(builder.o as ArrayList<*>)
        components = h4.b_2(
            list,
            CatalogUtils.toImmutableList(builder.p as ArrayList<*>),
            CatalogUtils.toImmutableList(keyers),
            CatalogUtils.toImmutableList(builder.r as ArrayList<*>),
            CatalogUtils.toImmutableList(decoders),
        )
        // The result of `m4.h` follows the builder's entries, so it comes after them in
        // `interceptors`.
        interceptors = list + m4.h(this, systemCallbacks, requestService)
        AtomicBoolean(false)
    }

    fun enqueue(request: r4.k_2): r4.e {
        // The returned `Deferred` is dropped; the caller gets only the disposable below.
        scope.async(block = h4.f_2(this, request, null, 0))

        val target = request.c
        if (target is t4.a_2) {
            val manager = w4.f_2.c(target.o)
            synchronized(manager) {
                val disposable = manager.o
                // A stored disposable is reused only on the main looper while `manager.r` is set,
                // and `r` is then cleared. Example: two back-to-back main-thread calls with `r`
                // true get the same disposable first, then a new one. Any other case cancels
                // `manager.p` and stores a fresh disposable.
                if (disposable == null || Looper.myLooper() != Looper.getMainLooper() || !manager.r) {
                    manager.p?.cancel()
                    manager.p = null
                    return i1.a_2(manager.n).also { manager.o = it }
                }
                manager.r = false
                return disposable
            }
        }
        return r4.m_2(1)
    }

    companion object {
        @JvmStatic
        suspend fun executeRequest(loader: RequestLoader, request: r4.k_2): r4.l_2 {
            // The delegate binds to the caller's job, so cancelling that coroutine reaches the
            // delegate.
            val job = coroutineContext.job
            val lifecycle = request.v
            val target = request.c
            val requestDelegate: r4.p_2 = if (target is t4.a_2) {
                r4.s_2(loader.requestService.p as RequestLoader, request, target, lifecycle, job)
            } else {
                r4.a_2(lifecycle, job)
            }
            requestDelegate.i()
            // The request is rebuilt with the loader's `defaults`, and field `r` is cleared before
            // `a()` builds the new request.
            val builder = r4.i_2(request, request.a)
            builder.b = loader.defaults
            builder.r = null
            val newRequest = builder.a()
            val eventListener = h4.c_2.n
            try {
                // Data equal to the `r4.m_2.b` sentinel is rejected by throwing. The `catch` below
                // turns that throw into an error result like any other failure.
                if (newRequest.b == r4.m_2.b) {
                    throw NullRequestDataException("The request's data is null.")
                }
                requestDelegate.start()
                android.support.v4.media.session.b_2.b(newRequest.v)
                // Reading the value initializes the lazy memory cache.
                loader.memoryCache.value
                newRequest.c?.f(null)
                val size = newRequest.w.a()
                // The work runs in `newRequest.r`, using the `size` computed just before.
                val result: r4.l_2 = withContext(newRequest.r, h4.h(newRequest, loader, size, eventListener, null, null, 0))
                if (result is r4.q_2) {
                    val resultTarget = newRequest.c
                    val resultRequest = result.b
                    val drawable = result.a
                    // Targets that are not `t4.a_2` take the drawable through `x`. For `t4.a_2`
                    // targets, the drawable is set directly when the transition is a `v4.c_2`;
                    // otherwise the transition is run.
                    if (resultTarget !is t4.a_2) {
                        resultTarget?.x(drawable)
                    } else {
                        val transition = resultRequest.h.a(resultTarget, result)
                        if (transition is v4.c_2) {
                            resultTarget.l(drawable)
                        } else {
                            transition.a()
                        }
                    }
                    resultRequest.d?.v(resultRequest, result)
                } else if (result is r4.f_2) {
                    onError(result, newRequest.c, eventListener)
                }
                return result
            } catch (throwable: Throwable) {
                // Cancellation is rethrown rather than reported, so a cancelled request never
                // reaches `onError`.
                if (throwable is CancellationException) {
                    throw throwable
                }
                val errorResult = a5.c_2.n(newRequest, throwable)
                onError(errorResult, newRequest.c, eventListener)
                return errorResult
            } finally {
                // The delegate is finished on every exit path, including success, error and
                // cancellation.
                requestDelegate.e()
            }
        }

        @JvmStatic
        fun onError(result: r4.f_2, target: t4.b_2?, eventListener: h4.c_2) {
            val request = result.b
            val drawable = result.a
            if (target !is t4.a_2) {
                target?.A(drawable)
            } else {
                val transition = request.h.a(target, result)
                if (transition is v4.c_2) {
                    target.l(drawable)
                } else {
                    transition.a()
                }
            }
            request.d?.l(result)
        }
    }
}
