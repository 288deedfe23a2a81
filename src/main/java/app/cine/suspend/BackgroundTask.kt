/*
 * Runs one of five suspend bodies chosen by caseIndex, each casting the untyped slots owner,
 * input, value, source and target to the types it expects. Body 1 fetches a season's details and
 * builds the episode card row in the player overlay, then starts a thumbnail loader. Body 2
 * submits a pairing code on the IO dispatcher and shows success or a mapped error. Body 3 scrapes
 * a stream link and hands the result to the main thread, and body 4 fetches a page and returns the
 * extracted link. Any other index runs probes in parallel, stores their outcomes in the shared
 * DoorRetryTracker maps and posts a JSON report. The secondary constructors only reorder arguments
 * into the slots, so a caller that puts an object in the wrong slot makes a cast fail with
 * ClassCastException.
 */
package app.cine.suspend

import actions.ScrollToCard
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.stream.AppSettings
import app.stream.Texts as Lang
import app.stream.CatalogRepository
import app.stream.CatalogRepository as Catalog
import app.stream.DomainRouter
import app.stream.Episode
import app.stream.NamedValue
import app.stream.Season
import app.stream.PanelConfig
import app.stream.PlayerOverlay
import app.stream.PressScaleListener
import app.stream.ProbeResult
import app.stream.DoorEntry
import app.stream.DoorRetryTracker
import app.stream.SaveAndExitListener
import app.stream.ScrollTimeoutListener
import app.stream.SeasonPickerListener
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.PlayerActivity
import com.dorvaro.mirror.R
import core.Backend
import app.stream.EngineSettings
import core.LinkExtractor
import core.PageFetcher
import app.stream.UnionCoroutine
import core.ProbeCall
import core.ProbeText
import core.ScrapeApply
import core.ScrapeLog
import core.StreamScraper
import core.ThumbViews
import core.ThumbnailLoader
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import pairing.PairingForm

/**
 * The five coroutine bodies that share this class.
 * [caseIndex] picks the one that runs.
 */
class BackgroundTask private constructor(
    /** Which body this coroutine runs. */
    private val caseIndex: Int,

    private val owner: Any?,
    private val input: Any?,
    private val value: Any?,
    private val source: Any?,
    private val target: Any?,
) : suspend (CoroutineScope) -> Any? {

    /** Modes 3 and 4. */
    constructor(caseIndex: Int, first: Any?, second: Any?, text: String) :
        this(caseIndex, null, null, text, first, second)

    /** Mode 5: runs the given probes and reports them. */
    constructor(probes: List<*>, context: Context, url: String, network: String) :
        this(5, null, probes, context, url, network)

    /**
     * Same slots as the primary constructor, with caseIndex moved to the end; modes 1 and 2 use
     * this form.
     */
    constructor(owner: Any?, input: Any?, value: Any?, source: Any?, target: Any?, caseIndex: Int) :
        this(caseIndex, owner, input, value, source, target)

    /** The same form as Java callers write it, with an unused continuation before caseIndex. */
    constructor(owner: Any?, input: Any?, value: Any?, source: Any?, target: Any?, continuation: Continuation<*>?, caseIndex: Int) :
        this(caseIndex, owner, input, value, source, target)

    /**
     * Any index other than 1 to 4 falls to the probe body, not only 5.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // Every branch returns Unit except body 4, which returns the extracted link as the
        // coroutine's result.
        when (caseIndex) {
            1 -> {
                // Mode 1 slots: owner is the overlay panel, input the key passed to fetchDetails,
                // value the episode row, source the season label and target the scroll view.
                val scroll = target as HorizontalScrollView
                val seasonLabel = source as TextView
                val row = value as LinearLayout
                val panel = owner as PlayerOverlay
                val activity = panel.activity
                // Only the first element of the fetch result is used; a null detail falls through
                // to the no-connection label further down.
                val detail = CatalogRepository.fetchDetails(DomainRouter.resolveBaseUrl(activity), input as String).first
                // If the overlay is gone after the fetch, nothing is touched and the body just
                // returns Unit.
                if (panel.overlay != null) {
                    // The row is cleared on both the success and the failure path, so old cards
                    // never stay next to new content.
                    row.removeAllViews()
                    if (detail != null) {
                        val current = detail.id
                        val seasons = detail.seasons
                        val match = seasons.firstOrNull { it.id == current }
                        // The season number comes from the season whose id equals the detail's id;
                        // with no match, detail.season is raised to at least 1, so 0 or a negative
                        // value shows as season 1.
                        val number = match?.number ?: detail.season.coerceAtLeast(1)
                        seasonLabel.text = Lang.format("cine.temporada", "Temporada {n}", "n" to number)
                        seasonLabel.visibility = View.VISIBLE
                        // With no seasons listed, the picker gets a single entry built from the
                        // current id and number, so it still has a choice to show.
                        val choices = if (seasons.isEmpty()) listOf(Season(current, number)) else seasons
                        seasonLabel.setOnClickListener(SeasonPickerListener(panel, seasonLabel, choices.map { NamedValue(it.id, it.number) }, detail.toCard(CatalogRepository.seriesKey(detail)), row, scroll))
                        val playerView = panel.playerView
                        // The intent extras name the playing episode; a missing extra becomes an
                        // empty string, which matches no card unless an episode id is also empty.
                        val currentId = activity.intent.getStringExtra("vodId") ?: ""
                        val title = activity.intent.getStringExtra("titulo") ?: ""
                        val seriesKey = Catalog.seriesKey(detail)
                        val episodes = detail.episodes
                        // thumbs maps each episode id to its two image views and goes to
                        // ThumbnailLoader after the loop; a repeated id keeps only the last card's
                        // views.
                        val thumbs = HashMap<String, ThumbViews>()
                        var currentCard: LinearLayout? = null
                        for (episode in episodes) {
                            episode as Episode
                            val id = episode.id
                            val minutes = episode.minutes
                            val isCurrent = id == currentId
                            // The playing episode takes its position from the live player, or 0
                            // without a player; every other episode uses its stored position.
                            val position = if (isCurrent) {
                                playerView.player?.currentPosition ?: 0L
                            } else {
                                DomainRouter.getVodPosition(activity, id)
                            }
                            // Live duration for the playing episode, then the stored one, then the listed minutes.
                            val duration = playerView.player?.duration?.takeIf { isCurrent && it > 0L }
                                ?: DomainRouter.getVodDuration(activity, id).takeIf { it > 0L }
                                ?: 60000L * minutes
                            // The playing episode is never drawn as watched, even when it is
                            // stored as watched.
                            val watched = !isCurrent && DomainRouter.isVodWatched(activity, id)
                            val viewing = Lang.get("cine.viendo", "Viendo").takeIf { isCurrent }
                            val length = minutes.takeIf { it > 0 }?.let {
                                Lang.format("cine.minutos", "{min} min", "min" to it)
                            }
                            // Example: the current 42-minute episode gets the viewing label and
                            // "42 min" joined by a middle dot; a non-current episode with 0
                            // minutes gets an empty subtitle.
                            val subtitle = listOfNotNull(viewing, length).joinToString(" \u00b7 ")
                            val titleColor = if (isCurrent) -1 else -5000269
                            // back and front both fill the frame; ThumbViews pairs them so the
                            // loader can set the images later.
                            val back = ImageView(activity)
                            val scaleType = ImageView.ScaleType.CENTER_CROP
                            back.scaleType = scaleType
                            val front = ImageView(activity)
                            front.scaleType = scaleType
                            val fill = FrameLayout.LayoutParams(-1, -1)
                            val frame = FrameLayout(activity)
                            val background = GradientDrawable()
                            background.setColor(-14277082)
                            background.cornerRadius = panel.dp(8).toFloat()
                            frame.background = background
                            // clipToOutline makes the rounded background clip the images and the
                            // progress bar to its 8 dp corners.
                            frame.clipToOutline = true
                            frame.addView(back, FrameLayout.LayoutParams(fill))
                            frame.addView(front, FrameLayout.LayoutParams(fill))
                            // && binds tighter than ||, so a watched episode always gets a bar,
                            // and any other episode gets one only when both position and duration
                            // are positive.
                            if (watched || position > 0L && duration > 0L) {
                                val track = FrameLayout(activity)
                                track.setBackgroundResource(R.drawable.capitulo_avance_fondo)
                                val bar = View(activity)
                                bar.setBackgroundResource(R.drawable.capitulo_avance)
                                // Watched episodes fill the full 240 dp. Otherwise the width is
                                // position / duration of 240 dp, at least 4%: 30 of 60 minutes
                                // gives 120 dp, and 1 second of 60 minutes gives 0.04 × 240 = 9.6
                                // dp.
                                val width = if (watched) {
                                    panel.dp(240)
                                } else {
                                    val full = panel.dp(240).toFloat()
                                    ((position.toFloat() / duration).coerceAtLeast(0.04f) * full).toInt()
                                }
                                track.addView(bar, FrameLayout.LayoutParams(width, -1))
                                frame.addView(track, FrameLayout.LayoutParams(-1, panel.dp(3), Gravity.BOTTOM))
                            }
                            // The current episode gets a 2 dp stroke border, drawn over the images
                            // with the same 8 dp radius.
                            if (isCurrent) {
                                val outline = View(activity)
                                val border = GradientDrawable()
                                border.setStroke(panel.dp(2), -1)
                                border.cornerRadius = panel.dp(8).toFloat()
                                outline.background = border
                                frame.addView(outline, FrameLayout.LayoutParams(fill))
                            }
                            thumbs[id] = ThumbViews(front, back)
                            val card = LinearLayout(activity)
                            card.orientation = LinearLayout.VERTICAL
                            // The frame is 240 dp wide and 240 × 9 / 16 = 135 dp tall, a 16:9 box;
                            // the division is integer division on pixel values.
                            card.addView(frame, LinearLayout.LayoutParams(panel.dp(240), panel.dp(240) * 9 / 16))
                            val heading = panel.label(
                                Lang.format("cine.capitulo", "Cap\u00edtulo {n}", "n" to episode.number),
                                15.0f,
                                titleColor,
                                true
                            )
                            val headingParams = LinearLayout.LayoutParams(-2, -2)
                            headingParams.topMargin = panel.dp(8)
                            card.addView(heading, headingParams)
                            card.addView(
                                panel.label(subtitle, 13.0f, -7566196, false),
                                LinearLayout.LayoutParams(-2, panel.dp(17))
                            )
                            // When the detail is not available, every card is dimmed and gets no
                            // touch or click listener, so no episode can be opened.
                            if (!detail.available) {
                                card.alpha = 0.4f
                            } else {
                                card.setOnTouchListener(PressScaleListener(1))
                                // A click passes isCurrent, the season number, the episode
                                // variant, the series key and the detail's card to
                                // SaveAndExitListener.
                                card.setOnClickListener(SaveAndExitListener(isCurrent, panel, number, episode.toVariant(), seriesKey, detail.toCard(seriesKey), title))
                            }
                            val cardParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(-2, -2)
                            cardParams.marginEnd = panel.dp(12)
                            row.addView(card, cardParams)
                            if (isCurrent) {
                                currentCard = card
                            }
                        }
                        // An empty season shows one message label in place of cards.
                        if (episodes.isEmpty()) {
                            row.addView(
                                panel.label(
                                    Lang.get("cine.sin_capitulos", "Esta temporada a\u00fan no trae cap\u00edtulos."),
                                    15.0f,
                                    -5000269,
                                    false
                                )
                            )
                        }
                        // The scroll is posted so it runs after the new cards are laid out; if
                        // several episodes match, only the last one is scrolled to.
                        if (currentCard != null) {
                            scroll.post(ScrollToCard(scroll, 19, currentCard))
                        }
                        // Each row build increments the panel's shared generation counter and
                        // passes the new value to ThumbnailLoader, so a later build always hands
                        // over a higher number.
                        val generation = ++panel.generation
                        val account = DomainRouter.resolveBaseUrl(activity)
                        // The deadline starts 60000 ms from now and sits in a LongRef, so
                        // ScrollTimeoutListener and ThumbnailLoader share one mutable value.
                        val deadline = Ref.LongRef()
                        deadline.element = System.currentTimeMillis() + 60000L
                        scroll.viewTreeObserver.addOnScrollChangedListener(ScrollTimeoutListener(deadline, 0))
                        // The loader is launched in the activity's lifecycle scope, not in this
                        // coroutine's scope.
                        activity.lifecycleScope.launch(
                            block = ThumbnailLoader(panel, generation, deadline, scroll, detail, thumbs, account, null)
                        )
                        return Unit
                    }
                    // Reached only when detail is null; only the text before the first newline is
                    // shown, so the retry line is dropped.
                    row.addView(
                        panel.label(
                            Lang.get("cine.sin_conexion", "Sin conexi\u00f3n con el servidor.\nToca para reintentar.")
                                .substringBefore('\n'),
                            15.0f,
                            -5000269,
                            false
                        )
                    )
                }
                return Unit
            }
            2 -> {
                // Mode 2 slots: owner is the pairing form, input the code field, value the dialog,
                // source the error label and target the submit button.
                val errorText = source as TextView
                val form = owner as PairingForm
                val activity = form.host as MainActivity
                // The code is read on the calling thread before the switch to IO, where
                // UnionCoroutine does the pairing.
                val code = (input as EditText).text.toString()
                // null means the pairing went through; otherwise it is the failure reason.
                @Suppress("UNCHECKED_CAST")
                val failure = withContext(Dispatchers.IO, UnionCoroutine(activity, code, null, 1) as suspend CoroutineScope.() -> Any?) as String?
                if (failure == null) {
                    (value as android.app.Dialog).dismiss()
                    // On success the dialog is dismissed first, then a long toast is shown, then
                    // the form's onPaired callback runs.
                    Toast.makeText(
                        activity,
                        Lang.get("perfil.union_listo", "Listo: tu celular y tu tele ya est\u00e1n unidos"),
                        Toast.LENGTH_LONG
                    ).show()
                    (form.onPaired as Function0<*>).invoke()
                } else {
                    // Each known failure reason maps to its own localized message; any other
                    // string gets the form's default error.
                    val message = when (failure) {
                        "otra_tele" -> Lang.get(
                            "perfil.union_otra_tele",
                            "Este celular ya est\u00e1 unido a otra tele. Desvinc\u00falalo primero y vuelve a probar."
                        )
                        "codigo" -> Lang.get(
                            "perfil.union_mal",
                            "Ese n\u00famero no vale o ya caduc\u00f3. Mira el que sale ahora en la tele."
                        )
                        "lleno" -> Lang.get(
                            "perfil.union_lleno",
                            "Esa tele ya est\u00e1 unida a otro celular. Desvinc\u00falala desde sus Ajustes y vuelve a probar."
                        )
                        "intentos" -> Lang.get(
                            "perfil.union_intentos",
                            "Demasiados intentos. Espera unos minutos y vuelve a probar."
                        )
                        "mismo_aparato" -> Lang.get("perfil.union_mismo", "Ese n\u00famero es de este mismo aparato.")
                        else -> PairingForm.defaultError()
                    }
                    errorText.text = message
                    errorText.visibility = View.VISIBLE
                    // The submit button is enabled again only on failure, so the user can retry.
                    PairingForm.setButtonEnabled(target as Button, true)
                }
                return Unit
            }
            3 -> {
                // Mode 3 slots: source is the page URL, value the fallback and target the player
                // activity.
                val url = source as String
                val fallback = value as String
                val activity = target as PlayerActivity
                val found: Pair<String, String>? = try {
                    // A blank URL skips the fetch, and the scraper gets an empty page along with
                    // the fallback.
                    val page = if (url.isBlank()) "" else PageFetcher.fetch(activity.origin, url)
                    StreamScraper.scrape(fallback, page, ScrapeLog(activity, 3))?.let { Pair(it.url, it.label) }
                } catch (e: Exception) {
                    // An exception from the fetch or the scrape shows a debug line with at most 50
                    // characters of its message, and found becomes null.
                    val message = e.message ?: "?"
                    activity.showDebug("scrape-err[" + message.take(50) + "]")
                    null
                }
                // ScrapeApply runs on the main thread whether or not a link was found, so the
                // activity always gets a result, which may be null.
                withContext(Dispatchers.Main, ScrapeApply(activity, found, fallback, null))
                return Unit
            }
            4 -> {
                val fallback = value as String
                // Mode 4 swaps the slots used in mode 3: source is the activity and target the
                // URL. Nothing is caught here, so a fetch or extraction error reaches the caller.
                val page = PageFetcher.fetch((source as PlayerActivity).origin, target as String)
                return LinkExtractor.extract(fallback, page)
            }
            else -> {
                // The failing set is a comma-separated list from the debug property, which falls
                // back to the lab setting; items are trimmed and empty ones from extra commas are
                // dropped.
                val failing = EngineSettings.getDebugProperty("sonda_falla", AppSettings.getString("lab.sonda_falla", ""))
                    .split(",")
                    .map { it.trim() }
                    .filter { it.length > 0 }
                    .toSet()
                val probes = input as List<DoorEntry>
                // One async runs per probe on the IO dispatcher inside the given scope; awaitAll
                // keeps input order, so results line up with the probe list.
                val results = probes.map { probe ->
                    scope.async(Dispatchers.IO, block = ProbeCall(probe, failing, null, 12))
                }.awaitAll() as List<Pair<DoorEntry, ProbeResult>>
                // Both tracker maps and the refreshing flag are updated under the doorStates lock.
                // A success resets a probe's failure count to 0, and a failure adds 1, for example
                // 2 becomes 3.
                synchronized(DoorRetryTracker.doorStates) {
                    for ((probe, outcome) in results) {
                        DoorRetryTracker.doorStates[probe.id] = outcome
                        val failures = DoorRetryTracker.doorFailures
                        val count = if (outcome.ok) 0 else ((failures[probe.id] as Int?) ?: 0) + 1
                        failures[probe.id] = count
                    }
                    // refreshing is cleared only after every outcome has been stored.
                    DoorRetryTracker.refreshing = false
                }
                // Probes that failed often enough are moved to the end.
                val demoted = synchronized(DoorRetryTracker.doorStates) {
                    (DoorRetryTracker.doorFailures as Map<String, Int>).filterValues { it >= DoorRetryTracker.maxBadDoors() }.keys.toList()
                }
                // The log line lists each result through ProbeText and appends the demoted ids
                // only when there are any.
                Log.d(
                    "MisStreams",
                    "SONDA puertas=" + results.joinToString(" ", transform = ProbeText(8)) +
                        (if (demoted.isEmpty()) "" else " \u2192 al final: " + demoted)
                )
                val context = value as Context
                val url = source as String
                val network = target as String
                // The report holds the install id, the network name and one entry per probe with
                // id, query, ok as 1 or 0, code, milliseconds and error; any exception while
                // building it gives null.
                val body = try {
                    val array = JSONArray()
                    for ((probe, outcome) in results) {
                        array.put(
                            JSONObject().put("f", probe.id).put("q", probe.query).put("ok", if (outcome.ok) 1 else 0)
                                .put("code", outcome.code).put("ms", outcome.millis).put("por", outcome.error)
                        )
                    }
                    JSONObject().put("aparato", DomainRouter.getInstallId(context)).put("red", network).put("sondas", array).toString()
                } catch (e: Exception) {
                    null
                }
                // With a null body nothing is sent; otherwise the report is posted to the URL
                // given at construction.
                if (body != null) {
                    Backend.post(url, body)
                }
                return Unit
            }
        }
    }
}
