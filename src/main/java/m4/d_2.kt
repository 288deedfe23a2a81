/*
 * Runs one of five coroutine bodies, chosen by the kind code that each constructor fixes. The
 * first two kinds pass the stored image-request fields to h.a or h.b. After h.b, the second kind
 * registers component callbacks once, may write the bitmap into the memory cache, and wraps the
 * outcome in q_2. Kind 2 fetches the cinema pages in parallel, bounds a catalog fetch to four
 * seconds, and builds the row list for the play tab. Kind 3 loads the live menu and may draw a
 * stored menu first, while kind 4 runs a mirror request under a shared lock.
 */
package m4

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.MirrorRequest
import com.dorvaro.mirror.MirrorSession
import com.dorvaro.mirror.R
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import r4.k_2
import r4.n_2
import r4.q_2
import ui.ActivityAction
import ui.ActivityRunnable
import ui.ActivityTask
import ui.AdSlots
import ui.AwaitTask
import ui.CineAdapter
import ui.CineCatalog
import ui.CinePage
import ui.CineRow
import ui.CineTask
import ui.CineTitulo
import ui.LiveAdapter
import ui.LiveMenu
import ui.LogoCache
import ui.MenuLoadTask
import ui.MenuTask
import ui.StartupSync
import ui.StartupTrace
import ui.Texts
import ui.TraceAction
import ui.UserRegion

/**
 * Coroutine body shared by several call sites; the constructor used decides
 * which of the bodies runs when the block is invoked.
 */
class d_2 : (CoroutineScope, Continuation<Any?>) -> Any? {
    /**
     * Set by each constructor to one value from 0 to 4, and the only thing execute uses to pick a
     * body. Fields that the chosen constructor does not set stay null.
     */
    private val kind: Int
    private var engine: h? = null
    /**
     * The three Ref holders are read through element only when awaitFetch runs, not at
     * construction. Values written into them after this object is built are therefore the ones
     * passed on.
     */
    private var sourceRef: Ref.ObjectRef<*>? = null
    private var registryRef: Ref.ObjectRef<*>? = null
    private var optionsRef: Ref.ObjectRef<*>? = null
    private var request: k_2? = null
    private var data: Any? = null
    private var options: n_2? = null
    private var eventListener: h4.c_2? = null
    private var cacheKey: p4.a_2? = null
    private var chain: j_2? = null
    private var sources: List<String>? = null
    private var category: String? = null
    private var activity: MainActivity? = null
    private var typeFilter: String? = null
    private var trace: StartupTrace? = null
    private var savedMenu: LiveMenu? = null
    private var context: Context? = null
    private var key: String? = null
    private var value: String? = null

    /**
     * Kind 2, the cinema screen. The completion argument here and in the other constructors is not
     * stored, because invoke is handed its own continuation.
     */
    constructor(
        sources: List<String>,
        category: String,
        activity: MainActivity,
        typeFilter: String,
        completion: Continuation<*>?
    ) {
        kind = 2
        this.sources = sources
        this.category = category
        this.activity = activity
        this.typeFilter = typeFilter
    }

    /**
     * Kind 4. It stores only what runLocked needs to build a MirrorRequest.
     */
    constructor(context: Context, completion: Continuation<*>?, key: String, value: String) {
        kind = 4
        this.context = context
        this.key = key
        this.value = value
    }

    /**
     * Kind 1. The cache key and chain may be null; a null key skips the memory-cache write, and a
     * null chain makes the last flag of the result false.
     */
    constructor(
        engine: h,
        request: k_2,
        data: Any?,
        options: n_2,
        eventListener: h4.c_2,
        cacheKey: p4.a_2?,
        chain: j_2?,
        completion: Continuation<*>?
    ) {
        kind = 1
        this.engine = engine
        this.request = request
        this.data = data
        this.options = options
        this.eventListener = eventListener
        this.cacheKey = cacheKey
        this.chain = chain
    }

    /**
     * Kind 3, the live menu. A non-null savedMenu makes showLive skip reading and drawing the
     * stored menu.
     */
    constructor(trace: StartupTrace?, activity: MainActivity, savedMenu: LiveMenu?, completion: Continuation<*>?) {
        kind = 3
        this.trace = trace
        this.activity = activity
        this.savedMenu = savedMenu
    }

    /**
     * Kind 0. The options arrive as a Ref instead of a value, unlike kind 1.
     */
    constructor(
        engine: h,
        sourceRef: Ref.ObjectRef<*>,
        registryRef: Ref.ObjectRef<*>,
        request: k_2,
        data: Any?,
        optionsRef: Ref.ObjectRef<*>,
        eventListener: h4.c_2,
        completion: Continuation<*>?
    ) {
        kind = 0
        this.engine = engine
        this.sourceRef = sourceRef
        this.registryRef = registryRef
        this.request = request
        this.data = data
        this.optionsRef = optionsRef
        this.eventListener = eventListener
    }

    /**
     * Wraps execute in a suspend lambda and starts it on the caller's thread without a dispatcher
     * hop. The call returns either the finished result or the suspension marker, and the
     * completion is resumed later in the second case.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Any?>): Any? {
        val body: suspend CoroutineScope.() -> Any? = { execute(this) }
        return body.startCoroutineUninterceptedOrReturn(scope, completion)
    }

    /**
     * Any kind other than 0 to 3 falls through to runLocked, which in practice is kind 4.
     */
    private suspend fun execute(scope: CoroutineScope): Any? = when (kind) {
        0 -> awaitFetch()
        1 -> awaitResult()
        2 -> showCine(scope)
        3 -> showLive(scope)
        else -> runLocked()
    }

    /**
     * Only the kind 0 constructor reaches this body, and it sets all three refs, so the !! checks
     * hold. The element casts throw if a ref holds another type.
     */
    private suspend fun awaitFetch(): Any? = h.a(
        engine,
        sourceRef!!.element as l4.n_2?,
        registryRef!!.element as h4.b_2?,
        request,
        data,
        optionsRef!!.element as n_2?,
        eventListener
    )

    /**
     * The local copies shadow the fields, so the !! checks fail fast here if this body is reached
     * on an object built for another kind.
     */
    private suspend fun awaitResult(): Any? {
        val engine = engine!!
        val request = request!!
        // The result is cast to a_2 and throws if h.b returns anything else.
        val result = h.b(engine, request, data, options, eventListener) as a_2

        val callbacks = engine.b
        // The block runs under the callbacks object's monitor, so two concurrent results cannot
        // both see o as null and register twice. The first call stores the loader context in o and
        // registers, and later calls find o set and skip. When n yields null, callbacks.b() runs
        // instead.
        synchronized(callbacks) {
            val loader = callbacks.n.get() as h4.j_2?
            if (loader != null) {
                if (callbacks.o == null) {
                    val loaderContext = loader.a
                    callbacks.o = loaderContext
                    loaderContext.registerComponentCallbacks(callbacks)
                }
            } else {
                callbacks.b()
            }
        }

        val cacheService = engine.d
        val key = cacheKey
        var cached = false
        // A memory-cache write needs four things: this request flag, a non-null memory cache, a
        // non-null cache key and a drawable that is a BitmapDrawable. If any is missing, cached
        // stays false.
        if (request.o.o) {
            val memoryCache = (cacheService.o as h4.j_2).c.value as p4.c_2?
            if (memoryCache != null && key != null) {
                val bitmap = (result.a as? BitmapDrawable)?.bitmap
                if (bitmap != null) {
                    // The sampled flag is always put in the extras, while the disk-cache key is
                    // added only when the result has one. A result with no disk key gets a
                    // one-entry map.
                    val extras = LinkedHashMap<String, Any>()
                    extras["coil#is_sampled"] = result.b
                    val diskCacheKey = result.d
                    if (diskCacheKey != null) {
                        extras["coil#disk_cache_key"] = diskCacheKey
                    }
                    memoryCache.a.w(p4.a_2(key.n, m8.l_2.e0(key.o)), bitmap, m8.l_2.e0(extras))
                    cached = true
                }
            }
        }
        val chain = chain
        // The key is handed back only when this call wrote the bitmap, so callers never get a key
        // for an entry that was not stored. The last argument is true only when a chain exists and
        // its g flag is set.
        return q_2(
            result.a,
            request,
            result.c,
            if (cached) key else null,
            result.d,
            result.b,
            chain != null && chain.g
        )
    }

    /**
     * Local non-null copies of the kind 2 fields, which throw here if the object was built by
     * another constructor.
     */
    private suspend fun showCine(scope: CoroutineScope): Any? {
        val activity = activity!!
        val category = category!!
        val typeFilter = typeFilter!!

        // The catalog task starts before the page fetches so the two overlap. It is awaited below
        // only under the timeout.
        val pending = scope.async(block = CineTask(activity, null, 9) as suspend CoroutineScope.() -> Any?)
        // One async per source, all awaited together. If any fetch throws, awaitAll rethrows and
        // nothing below runs.
        val pages = sources!!.map { source ->
            scope.async(
                block = ActivityTask(source, activity, null, 6) as suspend CoroutineScope.() -> Pair<String, CinePage?>
            )
        }.awaitAll()
        // If the catalog rows are not ready within 4000 ms, or the task gives null, the screen is
        // built without them.
        var rows: List<CineRow> = withTimeoutOrNull(
            4000L,
            AwaitTask(pending, null, 1) as suspend CoroutineScope.() -> List<CineRow>?
        ) ?: emptyList()
        // With a category set, a row survives only if its first item has the requested type. Rows
        // with no items are always dropped, since the filter is never null.
        if (category.isNotEmpty()) {
            rows = rows.filter { it.items.firstOrNull()?.type == typeFilter }
        }

        // Results are discarded if the user has left the play tab or switched category while
        // loading, so a slow fetch cannot overwrite another screen.
        if (activity.currentTab == R.id.tab_play && activity.category == category) {
            // The no-connection state is shown only when no page reports loaded and there are no
            // catalog rows either. The last stored error is preferred when it is non-empty and
            // under 1,800,000 ms (30 minutes) old.
            if (pages.none { it.second?.loaded == true } && rows.isEmpty()) {
                activity.recycler.adapter = null
                val lastError = m8.d_2.f
                activity.showEmptyState(
                    if (lastError.length > 0 && SystemClock.elapsedRealtime() - m8.d_2.g < 1800000L) lastError
                    else "No pude conectar con el servidor.\nRevisa tu conexi\u00f3n a internet.",
                    true,
                    R.drawable.ic_vacio_sin_red
                )
                activity.loadingView?.hide()
                return Unit
            }

            // Section labels come from the first page whose map is non-empty, and later pages are
            // ignored.
            val sectionNames = pages.firstNotNullOfOrNull { page ->
                page.second?.sectionNames?.takeIf { it.isNotEmpty() }
            } ?: emptyMap()
            val rowsOut = ArrayList<CineRow>()

            // Highlighted titles come from the shared catalog when it is loaded, else from the fetched rows.
            val catalog = CineCatalog.byCategory
            // With the catalog loaded and no category, up to 3 highlighted films and 3 highlighted
            // series are picked, for a maximum of 6. With a category, "series" selects the series
            // list and any other value selects the films list, taking up to 5. Without the
            // catalog, each fetched row contributes up to 3 when there is no category, else up to
            // 5 come from the first row.
            val highlights = if (catalog.isNotEmpty()) {
                if (category.isEmpty()) {
                    (catalog["peliculas"] ?: emptyList()).filter { it.highlighted }.take(3) +
                        (catalog["series"] ?: emptyList()).filter { it.highlighted }.take(3)
                } else {
                    (catalog[if (category == "series") "series" else "peliculas"] ?: emptyList())
                        .filter { it.highlighted }
                        .take(5)
                }
            } else if (category.isEmpty()) {
                val picked = ArrayList<CineTitulo>()
                for (row in rows) {
                    picked.addAll(row.items.filter { it.highlighted }.take(3))
                }
                picked
            } else {
                rows.firstOrNull()?.items?.filter { it.highlighted }?.take(5) ?: emptyList()
            }
            // The featured row is added only with at least three picks; two films and no series
            // give no featured row. Being added first, it always leads the list.
            if (highlights.size >= 3) {
                rowsOut.add(CineRow("", "", highlights, rows.firstOrNull()?.tag ?: "", null, null, 200))
            }

            activity.shownStamp = activity.stamp()
            val continueWatching = m8.l_2.A(activity, m8.l_2.f0(activity))
            val myList = android.support.v4.media.session.b_2.D(activity)

            // A premieres row exists only for a category. It comes from the first page's row
            // titled Estrenos, in any case, and needs at least three items of the requested type.
            val premieres: CineRow? = if (category.isNotEmpty()) {
                val estrenos = (pages.firstOrNull()?.second?.rows ?: emptyList())
                    .firstOrNull { it.title.equals("Estrenos", ignoreCase = true) }
                if (estrenos != null) {
                    val matching = estrenos.items.filter { it.type == typeFilter }
                    if (matching.size >= 3) CineRow("", estrenos.title, matching, null, null, null, 248) else null
                } else {
                    null
                }
            } else {
                null
            }
            // Continue-watching entries go in the row's sixth argument with an empty item list,
            // while my-list titles go in as items.
            val continueRow = continueWatching.takeIf { it.isNotEmpty() }?.let {
                CineRow("", Texts.get("cine.seguir_viendo", "Seguir viendo"), emptyList(), null, null, it, 120)
            }
            val myListRow = myList.takeIf { it.isNotEmpty() }?.let {
                CineRow("", Texts.get("cine.mi_lista", "Mi lista"), it, null, null, null, 248)
            }

            // Without a category the order is: featured, the first film row, continue watching,
            // the other catalog rows compared by identity, then my list. Page rows are appended
            // after these.
            if (category.isEmpty()) {
                val movieRow = rows.firstOrNull { it.items.firstOrNull()?.type == "pelicula" }
                rowsOut.addAll(listOfNotNull(movieRow, continueRow))
                rowsOut.addAll(rows.filter { it !== movieRow })
                rowsOut.addAll(listOfNotNull(myListRow))
                // The ad needs at least two catalog rows and a slot for this screen. For example,
                // [featured, movie, continue, r2, r3, myList] gives index 4, so the ad lands
                // between r2 and r3. Every catalog row is already in the list, so the index is
                // never -1.
                if (rows.size >= 2) {
                    val slot = AdSlots.forScreen("play")
                    if (slot != null) {
                        // The ad row goes in at the position of the last fetched row.
                        rowsOut.add(
                            rowsOut.indexOfLast { row -> rows.any { it === row } },
                            CineRow("", "", emptyList(), null, slot, null, 184)
                        )
                    }
                }
            } else {
                // With a category, continue watching, premieres and my list come after the catalog
                // rows, and any of them that is null is skipped.
                rowsOut.addAll(rows)
                rowsOut.addAll(listOfNotNull(continueRow, premieres, myListRow))
            }

            // Page rows are appended in page order. With a category, each row is rebuilt with only
            // matching items and grouped under its page key, except on the first page, whose group
            // is empty.
            pages.forEachIndexed { index, (sectionKey, page) ->
                val pageRows = (page?.rows ?: emptyList()).map { row ->
                    if (category.isNotEmpty()) {
                        CineRow(
                            if (index == 0) "" else sectionKey,
                            row.title,
                            row.items.filter { it.type == typeFilter },
                            null,
                            null,
                            null,
                            248
                        )
                    } else {
                        row
                    }
                }
                // Rows with fewer than three items are dropped. The first page's Estrenos row is
                // also dropped when a premieres row was built, so it does not show twice.
                rowsOut.addAll(
                    pageRows
                        .filter { it.items.size >= 3 }
                        .filter { !(index == 0 && premieres != null && it.title.equals("Estrenos", ignoreCase = true)) }
                )
            }

            // Here every source gave something, but filtering left nothing, so a different empty
            // state is shown from the no-connection one.
            if (rowsOut.isEmpty()) {
                activity.recycler.adapter = null
                activity.showEmptyState(
                    Texts.get("cine.vacio", "No hay nada que mostrar por ahora."),
                    true,
                    R.drawable.ic_vacio_buscar
                )
                activity.loadingView?.hide()
            } else {
                // Positions for the section index are asked of this adapter before it is attached,
                // so both read the same rowsOut.
                val adapter = CineAdapter(
                    rowsOut,
                    sectionNames,
                    UserRegion.get(activity),
                    activity::fondoPlay,
                    ActivityAction(activity, 10)
                )
                // Section labels with the adapter position each one jumps to.
                activity.sectionIndex = buildList(10) {
                    // Featured and ad rows get no entry, and a row with an empty group gets an
                    // entry with its own title. Grouped rows add one entry per run of equal
                    // groups, labelled from sectionNames or else the raw key. For example, groups
                    // "", "a", "a", "b", "a" give title, a, b, a.
                    var lastGroup = ""
                    for (row in rowsOut) {
                        if (!row.featured && row.ad == null) {
                            if (row.group.isEmpty()) {
                                add(row.title to adapter.positionOf(row))
                                continue
                            }
                            if (row.group != lastGroup) {
                                lastGroup = row.group
                                add((sectionNames[lastGroup] ?: row.group) to adapter.positionOf(row))
                            }
                        }
                    }
                }
                activity.recycler.adapter = adapter
                activity.shownCategory = category
                // The featured area is hidden only when no featured row made it into the list.
                if (rowsOut.none { it.featured }) {
                    activity.hideFeatured()
                }
                activity.showContent(true)
                activity.onContentShown()
                activity.loadingView?.hide()
            }
        }
        return Unit
    }

    /**
     * Local copies of the kind 3 fields. The activity must be set, and the trace may be null, in
     * which case every mark is skipped.
     */
    private suspend fun showLive(scope: CoroutineScope): Any? {
        val activity = activity!!
        val trace = trace

        // Waits for the startup job, when there is one, before any menu work starts.
        StartupSync.job?.join()
        trace?.mark("logosok")
        val offline = Ref.BooleanRef()
        val menuReady = Ref.BooleanRef()
        // The counter stays raised while the menu load runs and is lowered after it is awaited.
        activity.menuLoads++
        var prefetched = activity.prefetchedMenu
        // A prefetched menu is used only if it is under 90,000 ms old. It is cleared from the
        // activity either way, so it is consumed at most once.
        if (prefetched == null || SystemClock.elapsedRealtime() - activity.prefetchedAt >= 90000L) {
            prefetched = null
        }
        activity.prefetchedMenu = null
        val loading = if (prefetched != null) {
            scope.async(
                block = MenuTask(prefetched, menuReady, offline, activity, null, 2) as suspend CoroutineScope.() -> LiveMenu?
            )
        } else {
            scope.async(
                block = MenuTask(activity, trace, offline, menuReady, null, 3) as suspend CoroutineScope.() -> LiveMenu?
            )
        }

        // When a menu was passed in, no stored menu is read or drawn. Otherwise a cached deferred
        // is taken and cleared, and if it is missing or yields null, the stored menu is loaded on
        // the IO dispatcher.
        if (savedMenu == null) {
            val cached = activity.cachedMenu
            activity.cachedMenu = null
            val saved = cached?.await() as LiveMenu?
                ?: withContext(Dispatchers.IO, MenuLoadTask(activity, null, 3) as suspend CoroutineScope.() -> LiveMenu?)
            if (saved != null) {
                trace?.mark("guardada")
            }
            // The stored menu is only drawn while nothing else is on screen yet.
            val early = if (saved != null && !menuReady.element && !activity.menuShown &&
                activity.currentTab == R.id.tab_live && activity.recycler.adapter == null
            ) {
                activity.renderMenu(saved, false, trace, "g_")
            } else {
                null
            }
            if (early != null) {
                activity.showMenu(early, saved!!)
                trace?.mark("g_caja")
                trace?.afterLayout(activity.recycler, "vista", ActivityRunnable(activity, 14))
            }
        }

        // Suspends until the live menu task ends. A null result leads to the stored-menu or
        // empty-state branches below.
        val menu = loading.await()
        activity.menuLoads--
        if (menu != null) {
            LogoCache.preload(activity, UserRegion.get(activity), menu.logos, activity.lifecycleScope)
        }
        // With another tab current, nothing is shown, although logos for a loaded menu are still
        // preloaded.
        if (activity.currentTab == R.id.tab_live) {
            // Rendering is tried only for a menu with matches. A render that returns null despite
            // matches falls into the filter branch.
            val shown = if (menu != null && menu.matches.isNotEmpty()) {
                activity.renderMenu(menu, true, trace)
            } else {
                null
            }
            if (shown != null) {
                trace?.mark("montada")
                if (trace != null) {
                    trace.afterLayout(activity.recycler, "pintada", TraceAction(activity, trace, 1))
                }
                // The follow-up task is launched in the activity's lifecycleScope rather than the
                // scope this body runs in. When live is not visible, only the pending menu is
                // cleared.
                if (MainActivity.isLiveVisible(activity)) {
                    activity.showMenu(shown, menu!!)
                    MainActivity.applyMenu(activity, menu)
                    activity.liveTrace = trace
                    activity.scheduleRefresh()
                    activity.lifecycleScope.launch(
                        block = ActivityTask(shown, activity, menu.matches, null, 5) as suspend CoroutineScope.() -> Unit
                    )
                } else {
                    activity.pendingMenu = null
                }
            } else if (menu != null && menu.matches.isNotEmpty()) {
                activity.clearContent()
                activity.logState("filtros sin partidos")
                activity.pendingMenu = null
                if (trace != null) {
                    MainActivity.reportEmpty(activity, trace, "sin partidos con sus filtros")
                }
                activity.findViewById<View>(R.id.chipsGrupo).visibility = View.VISIBLE
                activity.showEmptyState(
                    Texts.get(
                        "envivo.vacio_filtros",
                        "Hoy no hay partidos con tus filtros.\nToca el bot\u00f3n de filtro, a la izquierda de \u00abAhora\u00bb, para cambiarlos."
                    ),
                    true,
                    R.drawable.ic_vacio_filtro
                )
            } else {
                // A stored menu already on screen stays there.
                if (activity.hasSavedMenu && activity.recycler.adapter is LiveAdapter) {
                    if (trace != null) {
                        MainActivity.reportEmpty(
                            activity,
                            trace,
                            if (offline.element) "guardada, sin conexi\u00f3n" else "guardada, sin men\u00fa"
                        )
                    }
                    activity.pendingMenu = null
                    activity.swipeRefresh.isRefreshing = false
                    if (activity.featuredShown) {
                        activity.featuredShown = false
                        activity.destacadoBox.visibility = View.GONE
                        activity.findViewById<View>(R.id.opcionesCaja).visibility = View.GONE
                    }
                    if (offline.element && MainActivity.isLiveVisible(activity)) {
                        MainActivity.retryLater(activity)
                    }
                    if (MainActivity.isLiveVisible(activity)) {
                        activity.scheduleRefresh()
                    }
                    return Unit
                }
                // Otherwise the content is cleared, and the offline flag picks the message. The
                // no-connection message follows the same 30-minute rule for the last error as the
                // cinema screen.
                activity.clearContent()
                activity.logState(if (offline.element) "sin conexi\u00f3n" else "sin men\u00fa")
                if (trace != null) {
                    MainActivity.reportEmpty(activity, trace, if (offline.element) "sin conexi\u00f3n" else "sin men\u00fa")
                }
                if (offline.element) {
                    val lastError = m8.d_2.f
                    activity.showEmptyState(
                        if (lastError.length > 0 && SystemClock.elapsedRealtime() - m8.d_2.g < 1800000L) lastError
                        else "No pude conectar con el servidor.\nRevisa tu conexi\u00f3n a internet.",
                        true,
                        R.drawable.ic_vacio_sin_red
                    )
                } else {
                    activity.showEmptyState(
                        Texts.get(
                            "envivo.sin_menu",
                            "El men\u00fa de hoy a\u00fan no est\u00e1 disponible.\nSe actualiza cada d\u00eda autom\u00e1ticamente."
                        ),
                        true,
                        R.drawable.ic_vacio_sin_menu
                    )
                }
            }
        }
        return Unit
    }

    /**
     * Fields are copied to locals before locking. MirrorSession.run is then called while holding
     * MirrorSession.lock, so runs through this path never overlap, and its result is returned.
     */
    private suspend fun runLocked(): Any? {
        val lock = MirrorSession.lock
        val context = context
        val key = key
        val value = value
        return lock.withLock {
            MirrorSession.run(context, MirrorRequest(context, key, value))
        }
    }
}
