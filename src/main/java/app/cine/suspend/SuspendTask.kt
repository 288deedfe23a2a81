/*
 * Runs one of several suspend bodies picked by the integer kind, covering a title's detail screen,
 * home refreshes, menu and recordings loading, stream route probing, payment polling, pairing,
 * draining queued log lines and reporting server health. Because the class is itself a suspend
 * function of one argument, invoking it (directly, or as a coroutine block) first builds a fresh
 * copy through create and then runs invokeSuspend on that copy. Kinds 6, 8 and 12 take their input
 * from that invocation argument, so kind 8 expects to be started as a coroutine block whose
 * receiver scope arrives in arg1. Kind 12 runs a kind-11 copy on the IO dispatcher and repackages
 * its result. State is shared through the activities passed in, UserData and the "misstreams"
 * preferences.
 */
package app.cine.suspend

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stream.AdManager
import app.stream.AdRowAdapter
import app.stream.ApiClient
import app.stream.CatalogRepository
import app.stream.DomainRouter
import app.stream.EpisodeClickListener
import app.stream.EpisodePlayAction
import app.stream.CineActionListener
import app.stream.FichaToggleClickListener
import app.stream.ItemAdapter
import app.stream.MenuCache
import app.stream.MenuDay
import app.stream.MoviePlayAction
import app.stream.SubscriptionStatus
import app.stream.AccountManager
import app.stream.Recordings
import app.stream.RouteProbe
import app.stream.Episode
import app.stream.Season
import app.stream.NamedValue
import app.stream.ScrollTimeoutListener
import app.stream.UiCallbackLambda
import app.stream.SortComparator
import app.stream.StreamInfo
import app.stream.StreamHelper
import app.stream.ResolvedStream2
import app.stream.MediaItem
import app.stream.ItemModel
import app.stream.StreamRacer
import app.stream.Texts
import app.stream.ToggleClickListener
import app.stream.UserData
import app.stream.VersionFetcher
import app.stream.visibleCardImageLoader
import coil.load
import com.dorvaro.mirror.CineFichaActivity
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.PagoActivity
import com.dorvaro.mirror.PlayerActivity
import com.dorvaro.mirror.R
import com.dorvaro.mirror.ServerHealth
import app.mirror.tasks.DispatchTask
import pairing.PairingForm
import app.stream.UnionCoroutine
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import labels.AudioLabel
import app.catalog.util.CoroutineUtil as ServerState
import org.json.JSONObject
import views.PostRunnable

/**
 * Suspend task run by kind. Each kind is one coroutine body working on [arg1] and [arg2].
 */
class SuspendTask(
    var arg1: Any?,
    val arg2: Any?,
    val kind: Int
) : suspend (Any?) -> Any? {

    /**
     * Leaves arg1 null; kinds 2, 3 and 5 read only arg2, while kinds 6, 8 and 12 get arg1 filled
     * on the copy made by create.
     */
    constructor(arg2: Any?, kind: Int) : this(null, arg2, kind)

    /** The forms Java callers write, with an unused continuation before kind. */
    constructor(arg2: Any?, continuation: Continuation<*>?, kind: Int) : this(null, arg2, kind)

    /**
     * The continuation is ignored, so this builds the same task as the primary constructor.
     */
    constructor(arg1: Any?, arg2: Any?, continuation: Continuation<*>?, kind: Int) : this(arg1, arg2, kind)

    /**
     * Fixes the kind at 9 and stores the sender in arg2, where drainPendingLog reads it back; the
     * block must return true for each line it accepts.
     */
    constructor(block: suspend (String) -> Boolean) : this(null, block, 9)

    /**
     * Running on a copy keeps this instance unchanged, so the same task object can be invoked
     * again with a different argument.
     */
    override suspend fun invoke(p1: Any?): Any? = create(p1).invokeSuspend()

    // Fresh copy per run; kinds 6, 8 and 12 keep the invocation argument in arg1.
    private fun create(param: Any?): SuspendTask = when (kind) {
        // Each branch re-casts its fields, so a task built with values of the wrong type fails
        // here with a ClassCastException before any work starts.
        1 -> SuspendTask(arg1 as CineFichaActivity, arg2 as String, 1)
        2 -> SuspendTask(arg2 as MainActivity, 2)
        3 -> SuspendTask(arg2 as MainActivity, 3)
        4 -> SuspendTask(arg1 as MenuDay?, arg2 as MainActivity, 4)
        5 -> SuspendTask(arg2 as MainActivity, 5)
        // The two-argument constructor leaves arg1 null, so the invocation argument is set
        // afterwards; for kind 6 it must be the ItemModel to probe.
        6 -> SuspendTask(arg2 as StreamRacer, 6).also { it.arg1 = param }
        7 -> SuspendTask(arg1 as PagoActivity, arg2 as String, 7)
        8 -> SuspendTask(arg2 as PagoActivity, 8).also { it.arg1 = param }
        // The block constructor is used so the kind stays 9 and arg1 stays null.
        9 -> @Suppress("UNCHECKED_CAST") SuspendTask(arg2 as suspend (String) -> Boolean)
        10 -> SuspendTask(arg1 as PairingForm, arg2 as String, 10)
        11 -> SuspendTask(arg1 as PlayerActivity, arg2 as Triple<*, *, *>, 11)
        // Any kind not listed falls through to the server-health post and is rebuilt as kind 13,
        // which needs a String URL in arg1 and a JSONObject body in arg2.
        12 -> SuspendTask(arg2 as PlayerActivity, 12).also { it.arg1 = param }
        else -> SuspendTask(arg1 as String, arg2 as JSONObject, 13)
    }

    /**
     * Most kinds return Unit; kind 4 returns a MenuDay or null, kinds 6 and 12 a StreamInfo or
     * null, and kind 11 whatever PlayerActivity.resolveStream gives, or null on an exception.
     */
    private suspend fun invokeSuspend(): Any? {
        return when (kind) {
        1 -> {
            val id = arg2 as String
            val act = arg1 as CineFichaActivity
            // The loader returns the title and an error code as a pair; a null title means the
            // error code picks which message is shown.
            val (ficha, error) = CatalogRepository.loadFicha(UserData.getSession(act), id)
            if (ficha == null) {
                when (error) {
                    "apagado", "no_existe", "id_malo" -> {
                        // These three codes mean the title itself is gone, so no retry action is
                        // stored.
                        act.estado.text = Texts.get("cine.ya_no_esta", "Este t\u00edtulo ya no est\u00e1 disponible.")
                    }
                    else -> {
                        act.estado.text = Texts.get(
                            "cine.sin_conexion",
                            "Sin conexi\u00f3n con el servidor.\nToca para reintentar."
                        )
                        // Any other code, including network failures, stores a kind-6 DispatchTask
                        // for this id as the current load, matching the tap-to-retry text above.
                        act.cargaActual = DispatchTask(act, 6, id)
                    }
                }
                return Unit
            }
            val audios = ficha.audios
            val type = ficha.type
            act.estado.visibility = View.GONE
            val isSeries = type == "serie"
            val backdrop = ficha.backdrop
            val similar = ficha.similar
            val genres = ficha.genres
            val name = ficha.name
            val available = ficha.available
            val fichaId = ficha.id
            val seasons = ficha.seasons
            val episodes = ficha.episodes
            if (isSeries) {
                // For a series, every season id plus this title's id is tagged in preferences as
                // vod_serie_<id> with the series key; for example, seasons [a, b] and title id b
                // give ids [a, b].
                val seriesKey = CatalogRepository.seriesKey(ficha)
                val ids = (seasons.map { it.id } + fichaId).distinct()
                val prefs = act.getSharedPreferences("misstreams", 0)
                val pending = ids.filter {
                    // Empty ids are skipped, and ids already holding the same key are left alone,
                    // so reloading a series that is already recorded writes nothing.
                    it.length > 0 && prefs.getString("vod_serie_$it", null) != seriesKey
                }
                // Nothing is written when the series key is empty.
                if (seriesKey.length != 0 && pending.isNotEmpty()) {
                    val editor = prefs.edit()
                    for (seasonId in pending) {
                        editor.putString("vod_serie_" + seasonId, seriesKey)
                    }
                    editor.apply()
                }
            }
            var title = act.nombre
            // A series keeps the name the activity already holds unless it is blank; a movie
            // always shows the loaded name.
            if (type != "serie" || title.isBlank()) {
                title = name
            }
            act.findViewById<TextView>(R.id.fichaNombre).text = title
            act.findViewById<TextView>(R.id.fichaBarraNombre).text = title
            act.rememberSeasons(fichaId, seasons.map { it.id })
            val details = ArrayList<String>()
            val year = ficha.year
            if (year > 0) {
                details.add(year.toString())
            }
            if (type != "serie") {
                val minutes = ficha.minutes
                if (minutes > 0) {
                    // Runtimes of an hour or more become hours and minutes, dropping a zero minute
                    // part: 125 gives "2 h 5 min", 120 gives "2 h", 45 gives "45 min".
                    details.add(
                        if (minutes >= 60) "${minutes / 60} h ${minutes % 60} min".replace(" 0 min", "")
                        else "$minutes min"
                    )
                }
            }
            // The season count is listed only when there is more than one season.
            if (type == "serie" && seasons.size > 1) {
                details.add(Texts.format("cine.n_temporadas", "{n} temporadas", "n" to seasons.size))
            }
            if (genres.isNotEmpty()) {
                // Only the first three genres are shown, so a full line reads like "2019 · 1 h 45
                // min · Drama, Crimen".
                details.add(genres.take(3).joinToString(", "))
            }
            act.findViewById<TextView>(R.id.fichaDatos).text = details.joinToString(" \u00b7 ")
            val audioView = act.findViewById<TextView>(R.id.fichaAudios)
            audioView.text = Texts.format(
                "cine.audio", "Audio: {lista}",
                "lista" to audios.joinToString(" \u00b7 ", transform = AudioLabel(11))
            )
            // The audio line is hidden when the title lists no audio tracks.
            audioView.visibility = if (audios.isEmpty()) View.GONE else View.VISIBLE
            val synopsis = ficha.synopsis
            val synopsisView = act.findViewById<TextView>(R.id.fichaSinopsis)
            val moreView: View = act.findViewById<TextView>(R.id.fichaVerMas)
            synopsisView.text = synopsis
            synopsisView.visibility = if (synopsis.isBlank()) View.GONE else View.VISIBLE
            moreView.visibility = View.GONE
            // Both the synopsis and the "see more" view share one toggle listener; the posted
            // runnable runs later on the synopsis view's queue, and until then "see more" stays
            // hidden.
            if (!synopsis.isBlank()) {
                val toggle = ToggleClickListener(synopsisView, 6, moreView)
                synopsisView.setOnClickListener(toggle)
                moreView.setOnClickListener(toggle)
                synopsisView.post(PostRunnable(synopsisView, 20, moreView))
            }
            if (!available) {
                act.aviso.text = Texts.get("cine.no_disponible", "No disponible por ahora")
                act.aviso.visibility = View.VISIBLE
            }
            val similarRow = act.findViewById<View>(R.id.fichaParecidos)
            // The similar-titles row needs at least three entries; the same threshold decides
            // below whether the series tabs appear.
            similarRow.visibility = if (similar.size >= 3) View.VISIBLE else View.GONE
            if (similar.size >= 3) {
                similarRow.findViewById<TextView>(R.id.cineFilaTitulo).text =
                    Texts.get("cine.parecidos", "M\u00e1s como esto")
                val posters = similarRow.findViewById<RecyclerView>(R.id.cineFilaCarteles)
                posters.layoutManager =
                    LinearLayoutManager(posters.context, LinearLayoutManager.HORIZONTAL, false)
                posters.adapter =
                    ItemAdapter(similar, UserData.getSession(act), UiCallbackLambda(ficha.toCard(CatalogRepository.seriesKey(ficha)), 1, act), 2)
            }
            // A missing "id" extra becomes an empty string for the list button and its listener.
            val extraId = act.intent.getStringExtra("id") ?: ""
            CineFichaActivity.updateListButton(act, extraId, false)
            act.botones.visibility = View.VISIBLE
            act.miLista.setOnClickListener(CineActionListener(2, act, ficha.toCard(CatalogRepository.seriesKey(ficha)), extraId))
            if (type == "serie") {
                val key = CatalogRepository.seriesKey(ficha)
                // The last-seen entry is stored as "seasonId|episodeId"; any value that does not
                // split into exactly two parts is ignored, so "s2|e7" gives (s2, e7).
                val saved = act.getSharedPreferences("misstreams", 0).getString("vod_ultimo_$key", null)
                val lastSeen: Pair<String, String>? = if (saved != null) {
                    val parts = saved.split("|").takeIf { it.size == 2 }
                    if (parts != null) Pair(parts[0], parts[1]) else null
                } else {
                    null
                }
                // Only on the first load of the activity: if the last-seen season (or the series
                // key when nothing was saved) is another known season, that season is opened
                // instead and this render stops.
                if (!act.cargado) {
                    act.cargado = true
                    val seasonId = lastSeen?.first ?: key
                    if (seasonId != fichaId && seasons.isNotEmpty() && seasons.any { it.id == seasonId }) {
                        act.openSeason(seasonId)
                        return Unit
                    }
                }
                val current = seasons.firstOrNull { it.id == fichaId }
                // The season number comes from the matching season entry, then from the title's
                // own positive season field, then defaults to 1.
                val seasonNumber = current?.number ?: (ficha.season.takeIf { it > 0 } ?: 1)
                act.temporada.visibility = View.VISIBLE
                act.temporada.text = Texts.format("cine.temporada", "Temporada {n}", "n" to seasonNumber)
                // With no season list, a single entry for this title is built so the season picker
                // still has one choice.
                val seasonList = if (seasons.isEmpty()) listOf(Season(fichaId, seasonNumber)) else seasons
                act.temporada.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_abajo, 0)
                // Padding is 18 dp at the start and 10 dp at the end, scaled by the screen
                // density.
                act.temporada.setPadding((act.density() * 18).toInt(), 0, (act.density() * 10).toInt(), 0)
                act.temporada.setOnClickListener(CineActionListener(seasonList.map { NamedValue(it.id, it.number) }, act, ficha.toCard(CatalogRepository.seriesKey(ficha)), 1))
                val inflater = LayoutInflater.from(act)
                // Each episode is kept with its inflated row so the image loader below can fill
                // rows later.
                val rows = ArrayList<Pair<Episode, View>>()
                for (episode in episodes) {
                    val row = inflater.inflate(R.layout.item_cine_capitulo, act.capitulos, false)
                    row.findViewById<View>(R.id.capMarco).clipToOutline = true
                    if (backdrop.length > 0) {
                        row.findViewById<ImageView>(R.id.capFondo).load(backdrop)
                    }
                    val episodeId = episode.id
                    val minutes = episode.minutes
                    val number = episode.number
                    val thumb = act.mapaCapitulos[episodeId]
                    if (thumb != null) {
                        row.findViewById<ImageView>(R.id.capFoto).load(thumb)
                    }
                    val nameView = row.findViewById<TextView>(R.id.capNombre)
                    var label = CatalogRepository.episodeTitle(episode)
                    // The number prefix is added only when the title differs from the default
                    // "Capítulo n" text, so a plain title never reads "3. Capítulo 3".
                    if (label != Texts.format("cine.capitulo", "Cap\u00edtulo {n}", "n" to number)) {
                        label = "$number. $label"
                    }
                    nameView.text = label
                    val minutesView = row.findViewById<TextView>(R.id.capMinutos)
                    val minutesText = minutes.takeIf { it > 0 }?.let {
                        Texts.format("cine.minutos", "{min} min", "min" to it)
                    }
                    minutesView.text = minutesText ?: ""
                    minutesView.visibility = if (minutesText == null) View.GONE else View.VISIBLE
                    val position = UserData.getPosition(act, episodeId)
                    // With no saved duration, the episode runtime is used: 45 minutes gives
                    // 2,700,000 ms.
                    val duration = UserData.getDuration(act, episodeId).takeIf { it > 0L } ?: (minutes * 60000L)
                    val watched = UserData.isWatched(act, episodeId)
                    // A watched episode always shows the bar; otherwise it needs both a saved
                    // position and a positive duration.
                    if (watched || position > 0L && duration > 0L) {
                        val progress = row.findViewById<View>(R.id.capAvance)
                        progress.visibility = View.VISIBLE
                        val fill = progress.findViewById<View>(R.id.capAvanceRelleno)
                        fill.updateLayoutParams {
                            width = if (watched) {
                                (act.density() * 140).toInt()
                            } else {
                                // A full bar is 140 dp; partial progress is at least 4% of it, so
                                // 300,000 ms of 2,700,000 ms (about 11%) at density 2 gives about
                                // 31 px.
                                val full = act.density() * 140
                                ((position.toFloat() / duration).coerceAtLeast(0.04f) * full).toInt()
                            }
                        }
                    }
                    if (available) {
                        row.setOnClickListener(EpisodeClickListener(seasonNumber, act, key, episode, ficha))
                    } else {
                        // Unavailable episodes are dimmed and get no click listener.
                        row.alpha = 0.4f
                        row.isClickable = false
                    }
                    act.capitulos.addView(row)
                    rows.add(Pair(episode, row))
                }
                // Each render takes a new value of indiceRecibido, which is handed to the image
                // loader with the rows.
                val generation = ++act.indiceRecibido
                val session = UserData.getSession(act)
                val deadline = Ref.LongRef()
                // The deadline starts 60 seconds ahead and sits in a LongRef, so the scroll
                // listener and the loader work on the same value.
                deadline.element = System.currentTimeMillis() + 60000L
                val scrollListener = ScrollTimeoutListener(deadline, 1)
                val observer = act.capitulos.viewTreeObserver
                observer.addOnScrollChangedListener(scrollListener)
                act.lifecycleScope.launch {
                    visibleCardImageLoader(
                        act, generation, deadline, rows, session, ficha.toCard(key), observer, scrollListener
                    )
                }
                val lastEpisodeId = lastSeen?.second
                // The index is -1 when nothing was saved or the saved episode is not in this
                // season.
                var index = episodes.indexOfFirst { it.id == lastEpisodeId }
                // The next season is the one with the smallest number above the current one,
                // regardless of the list order.
                val nextSeason = seasons.sortedBy { it.number }.firstOrNull { it.number > seasonNumber }
                if (available && episodes.isNotEmpty()) {
                    // Auto-play is consumed once: the flag is cleared, the button is set to the
                    // first episode and that episode starts at once.
                    if (act.autoPlay) {
                        val first = episodes.first()
                        act.autoPlay = false
                        act.setPlayButton(
                            Texts.format("cine.ver_capitulo", "Ver T{t} E{e}", "t" to seasonNumber, "e" to first.number),
                            EpisodePlayAction(first, act, key, ficha, seasonNumber, 4)
                        )
                        CineFichaActivity.playEpisode(seasonNumber, act, key, first, ficha)
                    } else if (index < 0) {
                        val first = episodes.first()
                        act.setPlayButton(
                            Texts.format("cine.ver_capitulo", "Ver T{t} E{e}", "t" to seasonNumber, "e" to first.number),
                            EpisodePlayAction(first, act, key, ficha, seasonNumber, 5)
                        )
                    } else if (!UserData.isWatched(act, episodes[index].id)) {
                        val episode = episodes[index]
                        // An unfinished last-seen episode offers "Seguir" when it has a saved
                        // position and "Ver" when it does not.
                        if (UserData.getPosition(act, episode.id) > 0L) {
                            act.setPlayButton(
                                Texts.format(
                                    "cine.seguir_capitulo", "Seguir T{t} E{e}",
                                    "t" to seasonNumber, "e" to episode.number
                                ),
                                EpisodePlayAction(episode, act, key, ficha, seasonNumber, 0)
                            )
                        } else {
                            act.setPlayButton(
                                Texts.format(
                                    "cine.ver_capitulo", "Ver T{t} E{e}",
                                    "t" to seasonNumber, "e" to episode.number
                                ),
                                EpisodePlayAction(episode, act, key, ficha, seasonNumber, 1)
                            )
                        }
                    } else {
                        // After a finished episode the button moves to the next one, then to
                        // episode 1 of the next season, and when neither exists it wraps back to
                        // this season's first episode.
                        index++
                        if (index < episodes.size) {
                            val episode = episodes[index]
                            act.setPlayButton(
                                Texts.format(
                                    "cine.ver_capitulo", "Ver T{t} E{e}",
                                    "t" to seasonNumber, "e" to episode.number
                                ),
                                EpisodePlayAction(episode, act, key, ficha, seasonNumber, 2)
                            )
                        } else if (nextSeason != null) {
                            act.setPlayButton(
                                Texts.format("cine.ver_capitulo", "Ver T{t} E{e}", "t" to nextSeason.number, "e" to 1),
                                DispatchTask(act, 5, NamedValue(nextSeason.id, nextSeason.number))
                            )
                        } else {
                            val first = episodes.first()
                            act.setPlayButton(
                                Texts.format(
                                    "cine.ver_capitulo", "Ver T{t} E{e}",
                                    "t" to seasonNumber, "e" to first.number
                                ),
                                EpisodePlayAction(first, act, key, ficha, seasonNumber, 3)
                            )
                        }
                    }
                }
                // An empty season shows its own status message; with no episodes none of the
                // play-button branches above set anything.
                if (episodes.isEmpty()) {
                    act.estado.text =
                        Texts.get("cine.sin_capitulos", "Esta temporada a\u00fan no trae cap\u00edtulos.")
                    act.estado.visibility = View.VISIBLE
                }
                val tabs = act.findViewById<View>(R.id.fichaPestanas)
                val similarPanel = act.findViewById<View>(R.id.fichaParecidos)
                // Fewer than three similar titles hides the tabs and clears modoPelicula.
                if (similar.size < 3) {
                    tabs.visibility = View.GONE
                    act.modoPelicula = false
                } else {
                    tabs.visibility = View.VISIBLE
                    similarPanel.findViewById<View>(R.id.cineFilaTitulo).visibility = View.GONE
                    val episodesTab = act.findViewById<View>(R.id.fichaPestanaEpisodios)
                    val similarTab = act.findViewById<View>(R.id.fichaPestanaParecidos)
                    // Both tab listeners and the initial selection get the same empty-season flag
                    // and the similar panel.
                    val noEpisodes = episodes.isEmpty()
                    episodesTab.setOnClickListener(
                        FichaToggleClickListener(act, episodesTab, similarTab, noEpisodes, similarPanel, 0)
                    )
                    similarTab.setOnClickListener(
                        FichaToggleClickListener(act, episodesTab, similarTab, noEpisodes, similarPanel, 1)
                    )
                    // The episodes tab starts selected.
                    CineFichaActivity.selectEpisodesTab(episodesTab, act, similarTab, noEpisodes, similarPanel)
                }
            } else {
                // A movie counts as started when any playback position above zero is saved for its
                // id.
                val started = UserData.getPosition(act, fichaId) > 0L
                if (available) {
                    val labelKey: String
                    val labelDefault: String
                    if (started) {
                        labelKey = "cine.seguir_viendo"
                        labelDefault = "Seguir viendo"
                    } else {
                        labelKey = "cine.ver"
                        labelDefault = "Ver"
                    }
                    // The play button is set only when the title is available; the movie details
                    // list goes with it to the play action.
                    act.setPlayButton(Texts.get(labelKey, labelDefault), MoviePlayAction(details, act, ficha, 2))
                }
                act.temporada.visibility = View.GONE
            }
            Unit
        }
        2 -> {
            val act = arg2 as MainActivity
            @Suppress("UNCHECKED_CAST")
            val info = withContext(Dispatchers.IO, VersionFetcher(UserData.getSession(act), null, 0) as suspend CoroutineScope.() -> Any?)
            act.applyUpdate(info as app.stream.UpdateInfo?)
            Unit
        }
        3 -> {
            @Suppress("UNCHECKED_CAST")
            val before = ((CatalogRepository.cachedHome?.items as List<app.stream.ProbeConfig>?) ?: emptyList()).map { it.id }
            val act = arg2 as MainActivity
            val granted = CatalogRepository.checkAccess(UserData.getSession(act))
            // The catalog reloads when the access flag changed or the id list differs in content
            // or order; [a, b] against [b, a] counts as a change.
            if (granted != act.accessGranted ||
                before != ((CatalogRepository.cachedHome?.items as List<app.stream.ProbeConfig>?) ?: emptyList()).map { it.id }
            ) {
                act.accessGranted = granted
                act.reloadCatalog(false)
            }
            Unit
        }
        4 -> {
            val cached = arg1 as MenuDay?
            if (cached != null) {
                // A menu passed in is returned as is, with no network call.
                return cached
            }
            try {
                // Any failure while fetching the menu gives null.
                ApiClient.fetchMenu(UserData.getSession(arg2 as MainActivity))
            } catch (e: Exception) {
                null
            }
        }
        5 -> refreshRecordings()
        6 -> {
            val racer = arg2 as StreamRacer
            val candidate = arg1 as ItemModel
            // A cached route skips probing. Only probes that gave a stream are remembered, so a
            // failed candidate is probed again next time.
            var result = racer.getCachedResult(candidate) as? MediaItem
            if (result == null) {
                result = withContext(Dispatchers.IO) { RouteProbe(racer, candidate, 5).run() }
                if (result != null) {
                    StreamRacer.remember(racer, candidate, result)
                }
            }
            // A failed probe gives null to the caller.
            val found = result
            if (found != null) {
                // Only the URL is copied into the StreamInfo returned here.
                StreamInfo().apply { url = found.url }
            } else {
                null
            }
        }
        7 -> {
            val act = arg1 as PagoActivity
            val result = AccountManager.redeemCode(act, UserData.getSession(act), arg2 as String)
            // The redeem button is enabled again before the result is checked, so it also comes
            // back after a failed call.
            act.usarCodigo.isEnabled = true
            if (result == null) {
                act.avisoTexto.text = "Sin conexi\u00f3n con el servidor. Int\u00e9ntalo otra vez."
            } else {
                val (payment, voucher) = result
                // The notice shows the voucher's text, or is cleared when there is no voucher.
                act.avisoTexto.text = if (voucher != null) voucher.texto else ""
                PagoActivity.showPayment(act, payment)
                // onVoucherApplied runs only for an accepted voucher when payment.isExpired() is
                // true for the returned payment.
                if (voucher != null && voucher.ok && payment.isExpired()) {
                    act.onVoucherApplied()
                }
            }
            Unit
        }
        8 -> {
            val act = arg2 as PagoActivity
            val scope = arg1 as CoroutineScope
            // arg1 is the coroutine scope this task was started with; a cancelled scope or a
            // finished activity stops the poll before any request.
            if (!scope.isActive || act.finished) {
                return Unit
            }
            var payment: SubscriptionStatus? = AccountManager.refreshAccount(act, UserData.getSession(act), true)
            while (true) {
                if (payment == null) {
                    act.estado.text = "Sin conexi\u00f3n con el servidor. Reintentando\u2026"
                } else {
                    PagoActivity.showPayment(act, payment)
                }
                if (!act.finished) {
                    val seconds = act.paymentState?.payment?.questionSeconds?.takeIf { it > 0 }
                    // The wait follows the payment's questionSeconds, clamped to 2–60 seconds,
                    // else 5 seconds: 90 gives 60,000 ms, 1 gives 2,000 ms, and 0 or no value
                    // gives 5,000 ms.
                    delay(if (seconds != null) seconds.coerceIn(2, 60) * 1000L else 5000L)
                }
                // Checked again after every wait, so the loop ends only through these returns.
                if (!scope.isActive || act.finished) {
                    return Unit
                }
                payment = AccountManager.refreshAccount(act, UserData.getSession(act), true)
            }
            @Suppress("UNREACHABLE_CODE")
            Unit
        }
        9 -> drainPendingLog()
        10 -> {
            val prompt = arg1 as PairingForm
            val activity = prompt.host as MainActivity
            @Suppress("UNCHECKED_CAST")
            val sent = withContext(Dispatchers.IO, UnionCoroutine(activity, arg2 as String, null, 0) as suspend CoroutineScope.() -> Any?) as Boolean
            if (!sent) {
                Toast.makeText(activity, PairingForm.defaultError(), Toast.LENGTH_LONG).show()
            }
            (prompt.onPaired as Function0<*>).invoke()
            Unit
        }
        11 -> {
            try {
                // Exceptions become null, which kind 12 then turns into a null result.
                PlayerActivity.resolveStream(arg1 as PlayerActivity, arg2 as Triple<*, *, *>, false)
            } catch (e: Exception) {
                null
            }
        }
        12 -> resolveStream()
        else -> {
            val response = ApiClient.postJson(arg1 as String, (arg2 as JSONObject).toString())
            if (response != null) {
                // A response without an "enfermos" array leaves the previous set unchanged; optInt
                // turns non-number entries into 0.
                val array = response.optJSONArray("enfermos")
                if (array != null) {
                    ServerHealth.sickIds = (0 until array.length()).map { array.optInt(it) }.toSet()
                }
            }
            Unit
        }
        }
    }

    private suspend fun refreshRecordings(): Any? {
        val act = arg2 as MainActivity
        try {
            val recordings = ApiClient.fetchRecordings(UserData.getSession(act))
            // Events come from the cached menu when one exists; otherwise the menu is fetched, and
            // a failed fetch gives no events.
            val cached = MenuCache.getCachedMenu(act, Long.MAX_VALUE)
            val events = if (cached != null) {
                cached.events
            } else {
                try {
                    ApiClient.fetchMenu(UserData.getSession(act)).events
                } catch (e: Exception) {
                    emptyList<Any?>()
                }
            }
            val list = Recordings.merge(recordings, events)
            // The tab is checked only after the fetches, so leaving the recorded tab meanwhile
            // leaves the screen untouched.
            if (act.currentTab != R.id.tab_recorded) {
                return Unit
            }
            val slot = AdManager.findSlot("grabado")
            // Without an offset the ad row goes after the second item: 5 recordings with offset 2
            // give 2 items, the ad, then 3 items; a shorter list puts the ad last.
            val position = slot?.offset ?: 2
            val recycler = act.recycler
            val adapter: RecyclerView.Adapter<*> = if (slot != null && list.isNotEmpty()) {
                ConcatAdapter(
                    listOf(
                        ItemAdapter(list.take(position), UserData.getSession(act), act::abrirGrabacion, 6),
                        AdRowAdapter(slot),
                        ItemAdapter(list.drop(position), UserData.getSession(act), act::abrirGrabacion, 6)
                    )
                )
            } else {
                // No ad row is added when no slot exists or there are no recordings.
                ItemAdapter(list, UserData.getSession(act), act::abrirGrabacion, 6)
            }
            recycler.adapter = adapter
            act.updateTitle()
            if (list.isEmpty()) {
                act.showEmptyState(
                    Texts.get(
                        "grabado.vacio",
                        "A\u00fan no hay grabaciones.\nAqu\u00ed aparecer\u00e1n los partidos grabados."
                    ),
                    true,
                    R.drawable.ic_vacio_grabado
                )
                return Unit
            }
            act.hideEmptyState(true)
            return Unit
        } catch (e: Exception) {
        }
        // Any exception above lands here, and the error state is shown only if the recorded tab is
        // still current.
        if (act.currentTab == R.id.tab_recorded) {
            val message = ServerState.lastError
            act.showEmptyState(
                if (message.length <= 0 || SystemClock.elapsedRealtime() - ServerState.lastErrorAt >= 1800000L)
                    "No pude conectar con el servidor." else message,
                true,
                R.drawable.ic_vacio_sin_red
            )
        }
        return Unit
    }

    private suspend fun drainPendingLog(): Any? {
        @Suppress("UNCHECKED_CAST")
        val emit = arg2 as suspend (String) -> Boolean
        try {
            // The first pending line is sent only after this wait, whose length comes from
            // StreamHelper.randomDelay with a base of 45000 ms.
            delay(StreamHelper.randomDelay(45000L, 0.3, "soltar-debug"))
            val format: DateFormat = SimpleDateFormat("dd/MM HH:mm", Locale.US)
            while (true) {
                // The queue is read under the debugQueue lock; an empty queue clears debugPending
                // and ends the drain.
                val item: JSONObject? = synchronized(StreamHelper.debugQueue) {
                    val array = StreamHelper.loadPendingDebug()
                    if (array.length() == 0) {
                        StreamHelper.debugPending = false
                        null
                    } else {
                        array.optJSONObject(0)
                    }
                }
                if (item == null) {
                    break
                }
                // Each line carries the entry's time "t" as day/month hour:minute and its message
                // "m".
                val line = "PENDIENTE " + format.format(Date(item.optLong("t"))) + " \u00b7 " +
                    item.optString("m")
                // A refused line is not removed, so it remains first in the queue.
                if (!emit(line)) {
                    break
                }
                // An entry is removed only after the sender has accepted it.
                StreamHelper.popPendingDebug()
            }
        } finally {
            // debugStarted is reset on every exit, including cancellation during the wait or
            // inside the sender.
            StreamHelper.debugStarted = false
        }
        return Unit
    }

    private suspend fun resolveStream(): Any? {
        val request = arg1 as Triple<*, *, *>
        // Kind 11 runs on the IO dispatcher and turns exceptions into null. Any result that is not
        // a ResolvedStream2 with a stream ends as null here.
        val result = withContext(Dispatchers.IO, SuspendTask(arg2 as PlayerActivity, request, 11))
        val stream = result as? ResolvedStream2
        if (stream?.stream != null) {
            return StreamInfo().apply {
                url = stream.stream
                // Referer and Cookie are added only when present, while User-Agent and Origin are
                // always set from the resolved stream.
                stream.referer?.let { headers["Referer"] = it }
                headers["User-Agent"] = stream.userAgent
                headers["Origin"] = stream.origin
                stream.auth?.let { headers["Cookie"] = it }
            }
        }
        return null
    }
}
