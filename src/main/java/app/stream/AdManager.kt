package app.stream

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.view.ViewGroup
import android.widget.LinearLayout

import com.dorvaro.mirror.CanalActivity
import com.dorvaro.mirror.MainActivity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import java.io.File
import java.time.LocalDate
import java.util.Collections

import org.json.JSONArray
import org.json.JSONObject

/**
 * Gestor remoto de los huecos de anuncios:
 *  - huecos     : espacios habilitados con proporción y tamaño (tarjeta/tira/auto) + segundos del carrusel;
 *  - anuncios   : entradas con media opcional (video/imagen) y URLs de seguimiento;
 *  - entretiempo: configuración del medio tiempo y su secuencia de anuncios.
 *
 * La configuración se vuelve a pedir como mucho cada [CACHE_MS], salvo que se fuerce.
 */
object AdManager {

    // Java callers reach the object through this name.
    @JvmField
    val instance = this

    @Volatile var cachedConfig: String = ""
    @Volatile var version: Int = 0
    /**
     * A relative file with version 7 becomes "$baseUrl/anuncios/clip.mp4?v=7"; version 0 adds no
     * query.
     */
    @JvmStatic
    fun resolveUrl(media: String): String =
        if (media.startsWith("http")) media else "$baseUrl/anuncios/$media" + (if (version > 0) "?v=$version" else "")

    /**
     * Si el asset anuncios_prueba.json trae "superponer", mezcla sus huecos y anuncios sobre la
     * configuración remota. Los huecos locales ganan.
     */
    fun mergeLocalAds(ctx: Context, raw: String): String {
        val prueba = try {
            ctx.assets.open("anuncios_prueba.json").bufferedReader().use { it.readText() }
        } catch (e: Exception) { return raw }     // sin archivo de pruebas: raw intacto
        // A parse error in either JSON returns raw unchanged.
        return try {
            val test = JSONObject(prueba)
            if (!test.optBoolean("superponer")) return raw
            val live = JSONObject(raw)
            val huecos = live.optJSONObject("huecos") ?: JSONObject().also { live.put("huecos", it) }
            // A local slot replaces the remote slot with the same id as a whole.
            test.optJSONObject("huecos")?.let { th -> th.keys().forEach { huecos.put(it, th.get(it)) } }
            val anuncios = live.optJSONArray("anuncios") ?: JSONArray().also { live.put("anuncios", it) }
            // Local ads are appended after the remote ones without removing duplicates.
            test.optJSONArray("anuncios")?.let { ta -> for (i in 0 until ta.length()) anuncios.put(ta.get(i)) }
            live.toString()
        } catch (e: Exception) { raw }
    }

    // Estado actual; se reemplaza en cada parseConfig.
    @Volatile var slots: Map<String, Item> = emptyMap()
    @JvmField
    @Volatile var ads: List<AdEntry> = emptyList()
    @JvmField
    @Volatile var halftimeConfig: HalftimeConfig? = null
    @JvmField
    @Volatile var label: String = "Anuncio"
    @JvmField
    @Volatile var freeTitle: String = "Espacio publicitario libre"
    @JvmField
    @Volatile var freeSubtitle: String = "¿Quieres anunciarte aquí? Escríbenos"
    @Volatile var freeLink: String = "https://t.me/+ExampleInvite0"
    @JvmField
    @Volatile var telegramLink: String = "https://t.me/+ExampleInvite0"

    /** Si no está vacío, todos los anuncios se consideran vigentes sin mirar desde/hasta. */
    @Volatile var activeDay: String = ""

    // ------------------------------------------------------------------
    // Contador de rotación por hueco: el índice del anuncio es el contador módulo la cantidad.
    @JvmField
    val rotationCounts = HashMap<String, Int>()
    @JvmStatic
    fun currentRotation(slotId: String, n: Int): Int {
        if (n <= 0) return 0
        val c = rotationCounts[slotId] ?: 0
        // The n <= 0 guard avoids a modulo by zero.
        return c % n
    }

    @JvmField
    @Volatile var lastJson: String = ""
    /** Por hueco: el último nombre contado como visto y cuándo (elapsedRealtime), para no contarlo dos veces. */
    @JvmField val savedStats = HashMap<String, Pair<String, Long>>()
    /** Da la imagen extra del hueco "envivo_arriba" cuando alguien la ofrece; null si nadie. */
    @JvmField
    @Volatile var fetchState: ConfigProvider? = null
    @JvmField
    @Volatile var lastSource: String = ""

    /**
     * Abre [url]. Para enlaces t.me intenta primero el deep-link nativo de Telegram
     * (invitaciones "+" con join, nombres simples con resolve) y, si falla, el enlace tal cual.
     */
    @JvmStatic
    fun openLink(ctx: Context, url: String) {
        if (url.isBlank()) return                    // sin enlace: no hay nada que abrir
        if (ctx is MainActivity) { ctx.isFirstLoad = true; ctx.updatePipParams() }
        (ctx as? CanalActivity)?.let { it.launchingPlayer = true; it.updatePipParams() }
        val tail = url.substringAfterLast('/').substringBefore('/', url.substringAfterLast('/'))
        // Anything other than a "+" invite or a bare name yields "", so only the original URL is
        // tried.
        val tg = if (url.contains("t.me/") && tail.isNotBlank()) {
            if (tail.startsWith("+")) "tg://join?invite=${tail.removePrefix("+")}"
            else if (!tail.contains('?') && !tail.contains('.')) "tg://resolve?domain=$tail" else ""
        } else ""
        // Si ninguna actividad abre el enlace, no se hace nada.
        for (t in listOf(tg, url)) {
            if (t.isBlank()) continue
            // The return leaves on the first activity that starts; an exception falls through to
            // the next candidate.
            runCatching { ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(t))); return }
        }
    }

    var lastFetchTime = 0L
    private const val CACHE_MS = 30 * 1000L
    @JvmField
    @Volatile var adsBlocked = false     // según la cuenta; bloqueado → no se devuelven huecos
    @Volatile var baseUrl = ""
    @Volatile var appContext: Context? = null
    @Volatile var lastStatsSent = 0L

    @JvmField
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // ── Estadísticas de interacción ──
    // Contadas en memoria; uploadStats las vacía al enviar (y al fallar las devuelve).
    // Mapa acotado: sobre el tope, las claves nuevas se descartan.
    private val MAX_PENDING_CAMPAIGNS = 300
    val pendingStats = HashMap<String, IntArray>()   // hueco + '\u0001' + anuncio → [0=vistas, 1=toques]

    @JvmStatic
    fun recordStat(kind: Int, cid: String, url: String) {
        synchronized(pendingStats) {
            val key = "$cid\u0001$url"
            // Once 300 keys are pending, new keys are dropped but existing keys keep counting.
            if (pendingStats.size >= MAX_PENDING_CAMPAIGNS && key !in pendingStats) return
            // kind indexes the array, 0 for views and 1 for touches; any other value throws.
            pendingStats.getOrPut(key) { IntArray(2) }[kind]++
        }
        scope.launch { uploadStats() }
    }

    suspend fun uploadStats() {
        val ctx = appContext ?: return
        val snapshot: Map<String, IntArray>
        synchronized(pendingStats) {
            if (pendingStats.isEmpty()) return
            // Snapshot and clear happen under one lock, so counts recorded during the network call
            // land in the fresh map instead of being lost.
            snapshot = HashMap(pendingStats)
            pendingStats.clear()
        }
        lastStatsSent = SystemClock.elapsedRealtime()
        val payload = JSONArray()
        for ((key, vc) in snapshot) {
            val cid = key.substringBefore('\u0001')
            val url = key.substringAfter('\u0001')
            val a = JSONArray()
                .put(cid)
                .put(url)
            payload.put(a.put(vc[0])
                        .put(vc[1]))
        }
        val ok = try {
            val base = DomainRouter.resolveBaseUrl(ctx)
            val d = JSONObject().put("l", payload).toString()
            val resp = if (EventBatcher.isBatchingEnabled()) {
                // With batching enabled, enqueuing counts as success, so this snapshot is never
                // requeued here.
                EventBatcher.INSTANCE.enqueue("/anuncios/cuenta", Collections.singletonMap("d", d), false, "")
                "{\"ok\":true}"
            } else RemoteApi.fetchUrl("$base/anuncios/cuenta?d=" + RemoteApi.urlEncode(d), 15000)
            // Only an explicit "ok": true counts as sent; a missing key, a non-JSON body or an
            // exception all requeue.
            JSONObject(resp).optBoolean("ok")
        } catch (e: Exception) { false }
        // Requeued counts are added to what arrived meanwhile, e.g. snapshot [3,1] plus 2 new
        // views gives [5,1]. The key cap is not applied here.
        if (!ok) { // falló → volver a encolar sin perder lo acumulado mientras tanto
            synchronized(pendingStats) {
                snapshot.forEach { (cid, vc) ->
                    val e = pendingStats.getOrPut(cid) { IntArray(2) }
                    e[0] += vc[0]; e[1] += vc[1]
                }
            }
        }
        // Runs after every attempt, so the file mirrors whatever is still pending, which is an
        // empty object after success.
        saveStats()
    }

    fun saveStats() {
        val ctx = appContext ?: return
        val out = JSONObject()
        synchronized(pendingStats) {
            pendingStats.forEach { (cid, vc) ->
                out.put(cid, JSONArray().put(vc[0]).put(vc[1]))
            }
        }
        // Serializes writes between concurrent saveStats calls; the map was already copied under
        // its own lock.
        synchronized(this) {
            try {
                val file = File(ctx.filesDir, "anuncios_cuentas.json")
                file.writeText(out.toString())
            } catch (e: Exception) { }
        }
    }

    suspend fun loadAds(ctx: Context, force: Boolean): Boolean {
        appContext = ctx.applicationContext
        // An account without ads blocks them; if the account lookup throws, ads are not blocked.
        val blockedNow = try { !AccountManager.getAccount(ctx).showAds } catch (e: Exception) { false }
        // Computed before the cache check, so an account change is reported even when no fetch
        // happens.
        val premiumChanged = blockedNow != adsBlocked   // cambio de cuenta → reconstruir tarjetas
        adsBlocked = blockedNow
        val now = SystemClock.elapsedRealtime()
        // Within 30 s of the last fetch nothing is requested unless forced; 0 means never fetched.
        if (!force && lastFetchTime != 0L && now - lastFetchTime < CACHE_MS) return premiumChanged
        // Set before the request, so a failed fetch also starts the 30 s window.
        lastFetchTime = now
        baseUrl = DomainRouter.resolveBaseUrl(ctx)

        uploadStats()

        val raw = try {
            mergeLocalAds(ctx, RemoteApi.fetchUrl("$baseUrl/anuncios/anuncios.json"))
        } catch (e: Exception) {
            return premiumChanged
        }
        // cachedConfig only changes on a successful parse, so an identical response skips parsing
        // and writing.
        if (raw == cachedConfig) return premiumChanged          // sin cambios

        // The file is written only for a config that parsed; true tells the caller the slots
        // changed.
        if (parseConfig(raw)) {
            withContext(Dispatchers.IO) { File(ctx.filesDir, "anuncios.json").writeText(raw) }
            return true
        }
        return premiumChanged
    }

    /** Hasta 5 URLs http(s) de seguimiento; vacío si no hay array. */
    fun parseUrlList(arr: JSONArray?): List<String> {
        if (arr == null) return emptyList()
        // Trimmed before the prefix check; the cap of 5 applies after filtering, so invalid
        // entries take no places.
        return (0 until arr.length()).map { arr.optString(it).trim() }
            .filter { it.startsWith("https://") || it.startsWith("http://") }
            .take(5)
    }

    /** Parsea y actualiza huecos + anuncios + entretiempo. False si el JSON es inválido. */
    fun parseConfig(raw: String): Boolean {
        return try {
            val root = JSONObject(raw)
            val defaultSec = root.optInt("segundos", 30)

            val newSlots = HashMap<String, Item>()
            val huecos = root.optJSONObject("huecos")
        if (huecos != null) {
            val id = huecos.keys()
            while (id.hasNext()) {
                val key = id.next()
                val hcfg = huecos.optJSONObject(key) ?: continue
                // A missing proporcion (NaN) or one outside 1..12 is ignored.
                val prop = hcfg.optDouble("proporcion", Double.NaN).takeIf { it in 1.0..12.0 }?.toFloat()
                // An explicit tamano wins; "apagado", or no size and no valid proportion, skips
                // the slot. Auto: 6.0 gives TIRA, 1.8 gives TARJETA.
                val tamano = when (hcfg.optString("tamano").lowercase()) {
                    "tarjeta" -> CardType.TARJETA
                    "tira" -> CardType.TIRA
                    "apagado" -> null
                    else -> prop?.let { if (it >= 4f) CardType.TIRA else CardType.TARJETA }
                } ?: continue
                // Null when absent, which differs from an empty list.
                val anuncios = hcfg.optJSONArray("anuncios")?.let { arr ->
                    arr.length().let { n -> (0 until n).map { i -> arr.optString(i) } }
                }
                val webObj = hcfg.optJSONObject("web")
                val web = webObj?.let { w ->
                    val html = w.optString("html")
                    // Blank html or html over 20000 chars drops the web content; a non-https base
                    // gets the placeholder host.
                    if (html.isNullOrBlank() || html.length > 20000) null
                    else StringTriple(
                        html,
                        w.optString("nombre", "web").take(60),
                        w.optString("base").takeIf { it.startsWith("https://") } ?: "https://anuncio.invalid/",
                        0)
                }
                // At least 5 s, e.g. 2 becomes 5.
                val sec = hcfg.optInt("segundos", defaultSec).coerceAtLeast(5)
                // Without a valid proportion, the size's own ratio is used.
                val ratio = prop ?: tamano.ratio
                // posicion outside 0..50 or cada outside 2..100 becomes null, the same as absent.
                newSlots[key] = Item(
                    id = key, tamano = tamano, anuncios = anuncios, segundos = sec,
                    ratio = ratio,
                    posicion = if (hcfg.has("posicion")) hcfg.optInt("posicion", -1).takeIf { it in 0..50 } else null,
                    cada = if (hcfg.has("cada")) hcfg.optInt("cada", -1).takeIf { it in 2..100 } else null,
                    web = web
                )
            }
        }

            val newAds = ArrayList<AdEntry>()
            root.optJSONArray("anuncios")?.let { arr ->
                for (i in 0 until arr.length()) {
                    // Non-object entries are skipped. An invalid brillo gives 0; a valid one is
                    // forced opaque. Unparsable dates become null, leaving that bound open.
                    val o = arr.optJSONObject(i) ?: continue
                    newAds.add(AdEntry(
                        name = o.optString("nombre"),
                        tira = o.optString("tira"),
                        tarjeta = o.optString("tarjeta"),
                        link = o.optString("enlace"),
                        desde = o.optString("desde").takeIf { it.isNotBlank() }?.let { try { LocalDate.parse(it) } catch (e: Exception) { null } },
                        hasta = o.optString("hasta").takeIf { it.isNotBlank() }?.let { try { LocalDate.parse(it) } catch (e: Exception) { null } },
                        video = o.optString("video"),
                        viewUrls = parseUrlList(o.optJSONArray("ver_url")),
                        touchUrls = parseUrlList(o.optJSONArray("toque_url")),
                        brillo = o.optString("brillo").takeIf { it.isNotBlank() }?.let { try { Color.parseColor(it) or 0xFF000000.toInt() } catch (e: Exception) { 0 } } ?: 0,
                        accion = o.optString("accion").trim()
                    ))
                }
            }

            // Entretiempo: separador, rótulo, duración máxima, acción al acabar y anuncios permitidos.
            val newHt = root.optJSONObject("entretiempo")?.let { h ->
                if (!h.optBoolean("encendido", false)) return@let null
                val sep = h.optString("separador")
                val notaD = h.optString("rotulo", "Medio tiempo · el partido vuelve en breve")
                // Clamped to 1..30, default 17; senal_s below becomes at least 10, default 120.
                val maxMin = h.optInt("max_min", 17).coerceIn(1, 30)
                val accion = h.optString("al_acabar", "senal")
                val senal = h.optInt("senal_s", 120).coerceAtLeast(10)

                val mezclados = h.optJSONArray("anuncios")
                    ?.let { arr -> (0 until arr.length()).map { arr.optString(it) } }
                HalftimeConfig(sep, notaD, maxMin, accion, senal, mezclados)
            }
            // Becomes null when "entretiempo" is missing or "encendido" is not true.
            halftimeConfig = newHt

            // Each libre field keeps its previous value when its key is absent.
            root.optJSONObject("libre")?.let {
                freeTitle = it.optString("texto", freeTitle)
                freeSubtitle = it.optString("subtexto", freeSubtitle)
                freeLink = it.optString("enlace", freeLink)
            }
            label = root.optString("etiqueta", label)
            telegramLink = root.optString("telegram").let { if (it.isBlank()) "https://t.me/+ExampleInvite0" else it }
            version = root.optInt("version", 0)
            activeDay = root.optString("dia")

            // slots and ads are swapped as whole collections, so readers see the old or the new
            // set, never a partial one.
            slots = newSlots
            ads = newAds
            cachedConfig = raw
            true
        } catch (e: Exception) { false }
    }

    // Java callers add a slot statically under this name.
    @JvmStatic
    fun addSlot(parent: LinearLayout, slotId: String, childIdx: Int, mh: Int, mg: Int) =
        renderSlot(parent, slotId, childIdx, mh, mg)

    /** renderSlot under the name the channel screen uses. */
    @JvmStatic
    fun insertBanner(parent: LinearLayout, slotId: String, childIdx: Int, mh: Int, mg: Int) =
        renderSlot(parent, slotId, childIdx, mh, mg)

    /**
     * Monta, actualiza o retira el hueco [slotId] dentro de [parent]:
     *  - hueco ausente o bloqueado → quita el carrusel (si había);
     *  - ya renderizado → le actualiza los anuncios;
     *  - hueco nuevo → crea el carrusel (con tag = slotId) y lo inserta en childIdx, acotado al
     *    childCount actual, con márgenes laterales [mh] y superior [mg] en dp.
     */
    fun renderSlot(parent: LinearLayout, slotId: String, childIdx: Int, mh: Int, mg: Int) {
        // Carousels are found by tag, so slot ids must be unique within parent.
        val existing = parent.findViewWithTag<CarouselView>(slotId)
        val slotCfg = getSlot(slotId)
        if (slotCfg == null) {
            if (existing != null) parent.removeView(existing)
            return
        }
        val dm = parent.resources.displayMetrics.density
        if (existing != null) {
            existing.bindSlide(slotCfg)
        } else {
            val box = CarouselView(parent.context).apply { tag = slotId }
            // Clamped so an index past the end appends instead of throwing.
            val safeIdx = childIdx.coerceIn(0, parent.childCount)
            // dp → px en los márgenes de los LayoutParams.
            val lp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // E.g. mh=16 at density 2.75 gives 44 px; the bottom margin is always 0.
            val mhPx = (mh * dm).toInt(); lp.setMargins(mhPx, (mg * dm).toInt(), mhPx, (0 * dm).toInt())
            parent.addView(box, safeIdx, lp)
            box.bindSlide(slotCfg)
        }
    }

    /** Cuenta un toque en [slot] y, si el anuncio tiene URLs de toque, las dispara en segundo plano. */
    @JvmStatic
    fun recordClick(slot: Item, ad: GameGroup?) {
        // The stat is keyed by ad name, else the web content name, else "".
        val name = ad?.name ?: slot.web?.secondText ?: ""
        recordStat(1, slot.id, name)
        if (ad != null) {
            val urls = ad.touchUrls
            if (urls.isNotEmpty()) {
                scope.launch { for (u in urls) runCatching { RemoteApi.fetchUrl(u) } }
            }
        }
    }

    /** getSlot under the name the recordings list uses. */
    @JvmStatic
    fun findSlot(slotId: String): Item? = getSlot(slotId)

    /** Hueco [slotId], o null si no existe o los anuncios están bloqueados. */
    @JvmStatic
    fun getSlot(slotId: String): Item? {
        // Blocking hides every slot, so renderSlot removes existing carousels.
        if (adsBlocked) return null
        return slots[slotId]
    }

    /**
     * Anuncios con video vigentes hoy para el entretiempo; si este trae lista de anuncios,
     * solo los nombrados en ella.
     */
    @JvmStatic
    fun buildAdItems(halftime: HalftimeConfig): ArrayList<GameGroup> {
        // Null adNames allows every video ad.
        val eligible = ads.filter { a -> a.video.isNotBlank() && (halftime.adNames?.contains(a.name) != false) && isActiveToday(a) }
        return eligible.map { GameGroup(resolveUrl(it.video), it.link, it.name, it.viewUrls, it.touchUrls) }.toCollection(ArrayList())
    }

    /** Vigente si hay "dia" cargado, o si hoy cae dentro de [desde, hasta] (límites opcionales). */
    @JvmStatic
    fun isActiveToday(a: AdEntry): Boolean {
        // A non-blank dia skips the date check for every ad.
        if (activeDay.isNotBlank()) return true
        val today = java.time.LocalDate.now()
        // Both bounds are inclusive: an ad is active on its desde and hasta days.
        return !(a.desde != null && today.isBefore(a.desde)) && !(a.hasta != null && today.isAfter(a.hasta))
    }
}
