package app.stream

import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import com.dorvaro.mirror.Bucket
import com.dorvaro.mirror.Flags
import com.dorvaro.mirror.R
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.max

/**
 * MotorTask — RecyclerView: fecha arriba; luego "EN VIVO AHORA", luego "EMPIEZAN PRONTO"
 * (≤30 min), y el resto de la agenda del día.
 *
 * Cada evento se posiciona por su hora en Lima convertida a la zona del dispositivo.
 * "EN VIVO" = en curso según su estado, o empezado hace menos de 2.5h.
 * "EMPIEZAN PRONTO" = aún no empieza y faltan ≤ 30 min.
 * Los partidos ya jugados van al final, en "JUGADOS". La fila de [query] (el partido que suena en
 * la caja) queda marcada. Un toque va por [callback] (ActivityCallback), o al aviso si no se abre.
 */
class MotorTask(
    date: String,
    events: List<MenuEvent>,
    @JvmField var capturedEpoch: Long,
    private val callback: ActivityCallback,
    /** Long-press por tarjeta. */
    private val onLongClick: ((MenuEvent) -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val ITEM = 1
    private val SECTION = 2
    private var HEADER = 0

    private val LIVE_WINDOW = 150L            // minutos: cuánto sigue EN VIVO tras su hora de inicio
    private val OPEN_BEFORE = 30L             // minutos: "EMPIEZAN PRONTO" si empieza en ≤ OPEN_BEFORE
    private val SOURCE_ZONE = ZoneId.of("America/Lima")
    private val deviceZone = ZoneId.systemDefault()
    private val hourFmt = DateTimeFormatter.ofPattern("HH:mm")

    private sealed class Row
    private class DateRow(val date: String) : Row()
    private class SectionRow(val title: String) : Row()
    /**
     * Bucket, minutes and hour are fixed when rows are built. They only advance when recompute()
     * runs again.
     */
    private class EventRow(val e: MenuEvent, val bucket: Bucket, val minsUntil: Long, val localHour: String) : Row()

    @JvmField var date = date
    @JvmField var events: List<MenuEvent> = events
    @JvmField var query = ""
    private val rows = ArrayList<Row>()

    /** Una fuente elegida para un partido en el diálogo de fuentes: se abre como un toque en vivo. */
    @JvmField var onSourcePicked: Function3<MenuEvent, String?, String?, Unit> = { e, _, label -> onClick(e, Bucket.LIVE, label ?: "") }

    init { rebuildRows() }

    /**
     * Date, events and capture time are all replaced before rows are rebuilt.
     */
    fun update(day: MenuDay) {
        date = day.date
        events = day.events as List<MenuEvent>
        capturedEpoch = day.capturedEpoch
        recompute()
    }

    /** Recalcula "ahora" y reconstruye filas. */
    fun recompute() { rebuildRows(); notifyDataSetChanged() }

    /** Reconstruye las filas; quien llama avisa a la lista. */
    fun refresh() = rebuildRows()

    fun notifyDataChanged() = notifyDataSetChanged()

    /** Posición de la cabecera de la sección de un chip (ahora, pronto, agenda, jugados); negativa si está vacía. */
    fun sectionPosition(key: String): Int {
        val bucket = when (key) { "ahora" -> Bucket.LIVE; "pronto" -> Bucket.SOON; "agenda" -> Bucket.UPCOMING; else -> Bucket.FINISHED }
        return rows.indexOfFirst { it is EventRow && it.bucket == bucket } - 1
    }

    private fun rebuildRows() {
        rows.clear()
        rows.add(DateRow(date))

        val timed = events.map { ev ->
            val (bucket, mins, localHour) = timing(ev)
            EventRow(ev, bucket, mins, localHour)
        }
        // "HH:mm" strings sort chronologically within one day. A start that crosses midnight in
        // the device zone, such as "00:30", sorts before "23:00".
        val live = timed.filter { it.bucket == Bucket.LIVE }.sortedBy { it.localHour }
        val soon = timed.filter { it.bucket == Bucket.SOON }.sortedBy { it.minsUntil }
        val rest = timed.filter { it.bucket == Bucket.UPCOMING }
            .sortedBy { it.localHour }
        val played = timed.filter { it.bucket == Bucket.FINISHED }.sortedBy { it.localHour }

        if (live.isNotEmpty()) { rows.add(SectionRow("🔴 EN VIVO AHORA")); rows.addAll(live) }
        if (soon.isNotEmpty()) { rows.add(SectionRow("⏳ EMPIEZAN PRONTO")); rows.addAll(soon) }
        if (rest.isNotEmpty()) { rows.add(SectionRow("AGENDA DEL DÍA")); rows.addAll(rest) }
        if (played.isNotEmpty()) { rows.add(SectionRow("JUGADOS")); rows.addAll(played) }
    }

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is DateRow -> HEADER
        is SectionRow -> SECTION
        is EventRow -> ITEM
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inf = LayoutInflater.from(parent.context)
        // Every type other than ITEM, date header and section alike, gets the header layout. The
        // casts in onBindViewHolder depend on this.
        return if (viewType == ITEM)
            ItemVH(inf.inflate(R.layout.item_menu, parent, false))
        else
            HeaderVH(inf.inflate(R.layout.item_menu_header, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is DateRow -> (holder as HeaderVH).text.text = prettyDate(row.date)
            is SectionRow -> (holder as HeaderVH).text.text = row.title
            is EventRow -> bindEvent(holder as ItemVH, row)
        }
    }

    private fun bindEvent(holder: ItemVH, row: EventRow) {
        val e = row.e
        holder.item = e
        holder.hour.text = row.localHour
        bindRow(holder, e)
        // El partido que suena en la caja.
        val playing = query.isNotEmpty() && e.description == query
        holder.itemView.isSelected = playing
        holder.itemView.setBackgroundResource(if (playing) R.drawable.baldosa_sonando else 0)

        // Cocinas disponibles (nombre real, deduplicadas), con ÍNDICE 1., 2., 3.
        val names = ArrayList<String>()
        for (c in e.cocinas) {
            // The name is the text before '·', or the whole string if there is none. Names are
            // deduplicated and keep their first order.
            val n = (c as RecipeConfig).source.substringBefore('·').trim()
            if (n.isNotEmpty() && n !in names) names.add(n)
        }
        // Channel fields are used only when no source name was found.
        if (names.isEmpty()) {
            // fallback: sin "cocinas" → derivar de los campos de canales
            if (e.channels.isNotEmpty()) names.add("tvlibre")
        }
        if (names.isNotEmpty()) {
            holder.cocinas.visibility = View.VISIBLE
            // For example, "1. sky   2. zohan".
            holder.cocinas.text = names.mapIndexed { i, n -> "${i + 1}. $n" }.joinToString("   ")
        } else holder.cocinas.visibility = View.GONE

        // Badges + apariencia según bucket — cada estado es EXCLUYENTE (no se mezclan)
        val textAlpha = when (row.bucket) {
            // Holders are recycled, so every branch sets the badge visibility. Every branch also
            // returns an alpha, so a reused row never keeps 0.55.
            Bucket.LIVE -> {
                holder.live.visibility = View.VISIBLE
                holder.live.setBackgroundResource(R.drawable.live_badge)
                holder.live.text = liveBadge(e)        // EN VIVO ' + <minuto corrido>
                1f
            }
            Bucket.SOON -> {
                holder.live.visibility = View.VISIBLE
                holder.live.setBackgroundResource(R.drawable.soon_badge)
                // SOON guarantees minsUntil ≥ 1, so this only guards the singular text.
                val whenTxt = if (row.minsUntil <= 1) "en 1 min" else "en ${row.minsUntil} min"
                holder.live.text = twoLine("COMIENZA", whenTxt)
                1f
            }
            Bucket.FINISHED -> {
                holder.live.visibility = View.VISIBLE
                holder.live.setBackgroundResource(R.drawable.finished_badge)
                holder.live.text = "Finalizado"
                0.55f
            }
            Bucket.UPCOMING -> { holder.live.visibility = View.GONE; 1f }
        }
        holder.match.alpha = textAlpha
        holder.hour.alpha = textAlpha
        holder.league.alpha = textAlpha
        holder.cocinas.alpha = textAlpha

        // Incidente / observación
        val aviso = e.aviso
        // The icon is hidden when there is no notice. A recycled row's old listener stays behind a
        // GONE view.
        if (aviso == null) {
            holder.aviso.visibility = View.GONE
        } else {
            holder.aviso.visibility = View.VISIBLE
            holder.aviso.setOnClickListener { mostrarAviso(holder, e, row) }
        }

        // A notice that can't be opened blocks onClick entirely, because its dialog offers
        // only "Entendido".
        val urlManager = UrlManager(callback) { _, _, _ -> mostrarAviso(holder, e, row) }
        val state = ItemData(null, MatchStatus.valueOf(row.bucket.name), row.localHour, null, null)
        holder.itemView.setOnClickListener(ButtonClickListener(aviso?.let { ItemAccess(it.abrible) }, urlManager, holder, e, state, 0))
        holder.itemView.setOnLongClickListener {
            onLongClick?.invoke(e)
            // The long press is consumed only when a handler exists.
            onLongClick != null
        }
    }

    /** Diálogo con el incidente; si el stream sigue reproducible ofrece "Intentar igual". */
    private fun mostrarAviso(holder: ItemVH, e: MenuEvent, row: EventRow) {
        // The notice is read again from the event, not captured from the bind.
        val a = e.aviso ?: return
        val msg = if (a.detalle.isNotBlank()) "${a.texto}\n\n${a.detalle}" else a.texto
        val dlg = AlertDialog.Builder(holder.itemView.context)
            .setTitle(a.titulo)
            .setMessage(msg)
        if (a.abrible) {
            dlg.setPositiveButton("Intentar igual") { _, _ -> onClick(e, row.bucket, row.localHour) }
            dlg.setNegativeButton("Ahora no", null)
        } else {
            dlg.setPositiveButton("Entendido", null)
        }
        dlg.show()
    }

    /** Un toque que abre el partido: a [callback] con su estado y su hora. */
    private fun onClick(e: MenuEvent, bucket: Bucket, hour: String) {
        callback.invoke(e, MatchStatus.valueOf(bucket.name), hour)
    }

    /** EN VIVO ' MM  — el MM que corre de verdad entre un scrape y el siguiente (elapsedMin). */
    private fun liveBadge(e: MenuEvent): CharSequence {
        // Phase is checked before status, so penalties and half-time show even when status isn't
        // "live".
        if (e.phase == "P") return twoLine("EN VIVO", "Penales")
        if (e.phase == "BT" || e.phase == "HT") return twoLine("EN VIVO", "Entretiempo")
        if (e.status != "live" || e.minute <= 0) return "EN VIVO"
        // Reported minute plus local minutes since capture. Minute 40 captured 7 min ago gives 47,
        // which shows "45+'" in the first half.
        val shown = e.minute + elapsedMin()    // minuto informado + minutos corridos desde su captura
        return when (e.phase) {
            "1H" -> if (shown >= 45) "EN VIVO 45+'" else "EN VIVO $shown'"
            "2H" -> if (shown >= 90) "EN VIVO 90+'" else "EN VIVO $shown'"
            "ET" -> if (shown >= 120) "EN VIVO 120+'" else "EN VIVO $shown'"
            else -> "EN VIVO $shown'"
        }
    }

    /** Minutos transcurridos desde que se capturó el menú (reloj local, entre refrescos). */
    private fun elapsedMin(): Int {
        // A non-positive capture time adds nothing. max() stops a clock set backwards from
        // subtracting. Both sides are epoch seconds.
        if (capturedEpoch <= 0) return 0
        val now = System.currentTimeMillis() / 1000
        return max(0, ((now - capturedEpoch) / 60).toInt())
    }

    /** Dos líneas donde la segunda queda un poco más pequeña (ej. el pill EN VIVO de Penales). */
    private fun twoLine(top: String, bottom: String): CharSequence {
        val full = "$top\n$bottom"
        val s = SpannableString(full)
        s.setSpan(
            RelativeSizeSpan(0.8f),
            top.length + 1,
            full.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return s
    }

    /** Clasifica un evento: estado, minutos hasta el arranque y la hora local. */
    private fun timing(e: MenuEvent): Triple<Bucket, Long, String> {
        // An unparseable date or hour still lists the event under the agenda with its raw hour.
        // Long.MAX_VALUE keeps it out of the 1..OPEN_BEFORE range.
        val startZ = startZdt(e) ?: return Triple(Bucket.UPCOMING, Long.MAX_VALUE, e.hour)
        val localHour = startZ.withZoneSameInstant(deviceZone).format(hourFmt)
        // Minutos hasta el arranque (>0 no empezó; ≤0 ya empezó)
        val mins = Duration.between(ZonedDateTime.now(deviceZone), startZ).seconds.let {
            // Positive seconds round up and negative ones truncate toward zero. So 61 s gives 2
            // min, 59 s gives 1 min, and −59 s gives 0, which already counts as started.
            if (it > 0) (it + 59) / 60 else it / 60
        }
        //  - 'live' → EN VIVO
        //  - 'ended' → FINALIZADO
        //  - empezó hace menos de LIVE_WINDOW min → EN VIVO
        //  - aún no empieza y faltan ≤ OPEN_BEFORE min → EMPIEZAN PRONTO
        //  - más lejos → AGENDA; ya pasado → FINALIZADO
        val bucket = when {
            // Order matters. A "live" status wins over ended, and ended wins over the clock. With
            // LIVE_WINDOW = 150, a start 149 min ago is LIVE and 150 min ago is FINISHED.
            e.status == "live" -> Bucket.LIVE
            e.ended -> Bucket.FINISHED
            mins <= 0 && mins > -LIVE_WINDOW -> Bucket.LIVE
            mins in 1..OPEN_BEFORE -> Bucket.SOON
            mins > OPEN_BEFORE -> Bucket.UPCOMING          // muy lejos → AGENDA
            else -> Bucket.FINISHED                        // quedó pasado
        }
        return Triple(bucket, mins, localHour)
    }

    /** "2026-07-18" → "Sábado 18 de julio del 2026". */
    private fun prettyDate(iso: String): String = try {
        val d = java.time.LocalDate.parse(iso)
        val days = arrayOf("Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo")
        val months = arrayOf(
            "enero", "febrero", "marzo", "abril", "mayo", "junio",
            "julio", "agosto", "septiembre", "octubre", "noviembre", "diciembre"
        )
        "${days[d.dayOfWeek.value - 1]} ${d.dayOfMonth} de ${months[d.monthValue - 1]} del ${d.year}"
    } catch (_: Exception) { iso }

    private fun startZdt(e: MenuEvent): ZonedDateTime? {
        // A blank event date falls back to the menu's date.
        val datePart = e.date.ifBlank { date }
        return try {
            val d = java.time.LocalDate.parse(datePart)
            val parts = e.hour.split(":")
            val h = parts.getOrNull(0)?.toIntOrNull() ?: return null
            // A missing minute means :00, so "20" becomes 20:00. An hour above 23 throws and is
            // caught as null.
            val m = parts.getOrNull(1)?.toIntOrNull() ?: 0
            // The hour is read as Lima time and converted to the device zone only for display.
            LocalDateTime.of(d, LocalTime.of(h, m)).atZone(SOURCE_ZONE)
        } catch (_: Exception) { null }
    }

    class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
        val text: TextView = v.findViewById(R.id.headerText)
    }

    class ItemVH(v: View) : MatchRowHolder(v) {
        val hour: TextView = v.findViewById(R.id.hour)
        val flag: TextView = v.findViewById(R.id.flag)
        val league: TextView = v.findViewById(R.id.league)
        val match: TextView = v.findViewById(R.id.match)
        val cocinas: TextView = v.findViewById(R.id.cocinas)
        val live: TextView = v.findViewById(R.id.liveBadge)
        val aviso: ImageView = v.findViewById(R.id.aviso)
    }

    /** Loads the first logo of [items] into [logo]; each failure moves on to the next one. */
    fun loadImage(logo: ImageView, items: List<*>, onLoaded: Function1<Any?, Any?>, onEmpty: Function0<Any?>) {
        val first = items.firstOrNull() as HostEntry?
        if (first == null) {
            onEmpty.invoke()
            return
        }
        val request = ImageRequest.Builder(logo.context)
            .data(first.name)
            .target(logo)
            .listener(ListLoadListener(first, this, logo, items, onLoaded, onEmpty, onLoaded, first))
            .build()
        Coil.imageLoader(logo.context).enqueue(request)
    }

    /** Without a league logo the row shows the league's name instead. */
    fun bindFallback(holder: MatchRowHolder, item: MenuEvent, flag: Boolean) {
        holder.ligaLogo.visibility = if (flag) View.INVISIBLE else View.GONE
        holder.campeonato.visibility = View.VISIBLE
        holder.campeonato.text = item.description.substringBefore(':', "").trim().uppercase()
    }

    companion object {
        /** Bandera, liga y partido de una fila (las filas de esta lista son ItemVH). */
        @JvmStatic
        fun bindRow(row: MatchRowHolder, e: MenuEvent) {
            val holder = row as ItemVH
            holder.flag.text = Flags.forCountry(e.country)
            // "COMPETICIÓN: Equipo A vs Equipo B" → liga arriba + partido abajo.
            val parts = e.description.split(":", limit = 2)
            if (parts.size == 2 && parts[0].isNotBlank()) {
                holder.league.visibility = View.VISIBLE
                holder.league.text = parts[0].trim().uppercase()
                holder.match.text = parts[1].trim()
            } else {
                holder.league.visibility = View.GONE
                holder.match.text = e.description
            }
        }

        /**
         * One of the row's two logo branches finished. Once both have, [onResult] gets the two
         * results and [onFinish] runs.
         */
        @JvmStatic
        fun joinBranches(
            doneFlags: IntArray, onResult: Function1<Any?, Any?>, rowHolder: MatchRowHolder, menuEvent: MenuEvent,
            extra: Pair<*, *>?, results: Array<HostEntry?>, motorTask: MotorTask, onFinish: Function0<Any?>?
        ) {
            if (doneFlags[0] == 0 || doneFlags[1] == 0) return
            // The row may show another event by now; then nothing is bound.
            if (rowHolder.item != menuEvent) return
            onResult.invoke(results)
            onFinish?.invoke()
        }
    }
}
