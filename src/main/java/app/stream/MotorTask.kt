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
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.R
import java.time.Duration
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import kotlin.math.max

/**
 * Lista del directo (pestaña "En vivo"): fecha arriba; luego las secciones "ahora", "pronto",
 * "agenda" y "jugados", que son las de los chips de MainActivity.
 *
 * Each event is placed by its Lima start time converted to the device zone. "ahora" = live by its
 * status, or started less than 2.5 h ago; "pronto" = starts within 30 min. [query] narrows the list
 * to events whose description contains it. refresh() only rebuilds the rows; callers notify.
 */
class MotorTask(private val activity: MainActivity, day: MenuDay) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @JvmField var date: String = day.date
    @JvmField var events: List<*> = day.events
    @JvmField var capturedEpoch: Long = day.capturedEpoch
    @JvmField var query: String = ""

    /** A source picked for a match in the sources dialog: the match goes to the box. */
    @JvmField var onSourcePicked: Function3<MenuEvent, String?, String?, Unit> = { event, _, label ->
        activity.loadMatch(event, true)
        if (!label.isNullOrBlank()) activity.lastDate = "eligió $label"
    }

    private sealed class Row
    private class DateRow(val date: String) : Row()
    private class SectionRow(val key: String, val title: String) : Row()
    private class EventRow(val e: MenuEvent, val bucket: Bucket, val minsUntil: Long, val localHour: String) : Row()

    private val rows = ArrayList<Row>()

    init { refresh() }

    /** Rebuilds the rows from [events] and [query]; the caller notifies the list. */
    fun refresh() {
        rows.clear()
        rows.add(DateRow(date))
        val timed = events.filterIsInstance<MenuEvent>()
            .filter { query.isBlank() || it.description.contains(query, ignoreCase = true) }
            .map { ev ->
                val (bucket, mins, localHour) = timing(ev)
                EventRow(ev, bucket, mins, localHour)
            }
        // "HH:mm" strings sort chronologically within one day.
        val live = timed.filter { it.bucket == Bucket.LIVE }.sortedBy { it.localHour }
        val soon = timed.filter { it.bucket == Bucket.SOON }.sortedBy { it.minsUntil }
        val later = timed.filter { it.bucket == Bucket.UPCOMING }.sortedBy { it.localHour }
        val played = timed.filter { it.bucket == Bucket.FINISHED }.sortedBy { it.localHour }
        if (live.isNotEmpty()) { rows.add(SectionRow("ahora", "🔴 EN VIVO AHORA")); rows.addAll(live) }
        if (soon.isNotEmpty()) { rows.add(SectionRow("pronto", "⏳ EMPIEZAN PRONTO")); rows.addAll(soon) }
        if (later.isNotEmpty()) { rows.add(SectionRow("agenda", "AGENDA DEL DÍA")); rows.addAll(later) }
        if (played.isNotEmpty()) { rows.add(SectionRow("jugados", "JUGADOS")); rows.addAll(played) }
    }

    fun notifyDataChanged() = notifyDataSetChanged()

    /** Adapter position of the section header with this key, or -1 when the section is empty. */
    fun sectionPosition(key: String): Int = rows.indexOfFirst { it is SectionRow && it.key == key }

    override fun getItemViewType(position: Int): Int = when (rows[position]) {
        is DateRow -> HEADER
        is SectionRow -> SECTION
        is EventRow -> ITEM
    }

    override fun getItemCount() = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inf = LayoutInflater.from(parent.context)
        return if (viewType == ITEM)
            MatchRowHolder(inf.inflate(R.layout.item_menu, parent, false))
        else
            HeaderVH(inf.inflate(R.layout.item_menu_header, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val row = rows[position]) {
            is DateRow -> (holder as HeaderVH).text.text = prettyDate(row.date)
            is SectionRow -> (holder as HeaderVH).text.text = row.title
            is EventRow -> bindEvent(holder as MatchRowHolder, row)
        }
    }

    private fun bindEvent(holder: MatchRowHolder, row: EventRow) {
        val e = row.e
        holder.item = e
        bindRow(holder, e)
        holder.hora.text = row.localHour
        val textAlpha = when (row.bucket) {
            Bucket.LIVE -> {
                holder.envivo.visibility = View.VISIBLE
                holder.envivo.setBackgroundResource(R.drawable.live_badge)
                holder.envivo.text = liveBadge(e)
                1f
            }
            Bucket.SOON -> {
                holder.envivo.visibility = View.VISIBLE
                holder.envivo.setBackgroundResource(R.drawable.soon_badge)
                val whenTxt = if (row.minsUntil <= 1) "en 1 min" else "en ${row.minsUntil} min"
                holder.envivo.text = twoLine("COMIENZA", whenTxt)
                1f
            }
            Bucket.FINISHED -> {
                holder.envivo.visibility = View.VISIBLE
                holder.envivo.setBackgroundResource(R.drawable.finished_badge)
                holder.envivo.text = "Finalizado"
                0.55f
            }
            Bucket.UPCOMING -> { holder.envivo.visibility = View.GONE; 1f }
        }
        holder.partido.alpha = textAlpha
        holder.hora.alpha = textAlpha
        holder.campeonato.alpha = textAlpha

        val aviso = e.aviso
        if (aviso == null) {
            holder.aviso.visibility = View.GONE
        } else {
            holder.aviso.visibility = View.VISIBLE
            holder.aviso.setOnClickListener { showNotice(holder, e) }
        }
        holder.itemView.setOnClickListener {
            // A notice that can't be opened blocks the tap; its dialog offers only "Entendido".
            if (aviso != null && !aviso.abrible) { showNotice(holder, e); return@setOnClickListener }
            activity.loadMatch(e, true)
        }
        holder.itemView.setOnLongClickListener {
            if (e.cocinas.size > 1) activity.showStreamSourcesDialog(e)
            e.cocinas.size > 1
        }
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

    /** Dialog with the incident; if the stream can still be played it offers "Intentar igual". */
    private fun showNotice(holder: MatchRowHolder, e: MenuEvent) {
        val a = e.aviso ?: return
        val msg = if (a.detalle.isNotBlank()) "${a.texto}\n\n${a.detalle}" else a.texto
        val dlg = AlertDialog.Builder(holder.itemView.context)
            .setTitle(a.titulo)
            .setMessage(msg)
        if (a.abrible) {
            dlg.setPositiveButton("Intentar igual") { _, _ -> activity.loadMatch(e, true) }
            dlg.setNegativeButton("Ahora no", null)
        } else {
            dlg.setPositiveButton("Entendido", null)
        }
        dlg.show()
    }

    private fun liveBadge(e: MenuEvent): CharSequence {
        if (e.phase == "P") return twoLine("EN VIVO", "Penales")
        if (e.phase == "BT" || e.phase == "HT") return twoLine("EN VIVO", "Entretiempo")
        if (e.status != "live" || e.minute <= 0) return "EN VIVO"
        val shown = e.minute + elapsedMin()
        return when (e.phase) {
            "1H" -> if (shown >= 45) "EN VIVO 45+'" else "EN VIVO $shown'"
            "2H" -> if (shown >= 90) "EN VIVO 90+'" else "EN VIVO $shown'"
            "ET" -> if (shown >= 120) "EN VIVO 120+'" else "EN VIVO $shown'"
            else -> "EN VIVO $shown'"
        }
    }

    private fun elapsedMin(): Int {
        if (capturedEpoch <= 0) return 0
        val now = System.currentTimeMillis() / 1000
        return max(0, ((now - capturedEpoch) / 60).toInt())
    }

    private fun twoLine(top: String, bottom: String): CharSequence {
        val full = "$top\n$bottom"
        val s = SpannableString(full)
        s.setSpan(RelativeSizeSpan(0.8f), top.length + 1, full.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return s
    }

    private fun timing(e: MenuEvent): Triple<Bucket, Long, String> {
        val startZ = startZdt(e) ?: return Triple(Bucket.UPCOMING, Long.MAX_VALUE, e.hour)
        val localHour = startZ.withZoneSameInstant(deviceZone).format(hourFmt)
        val mins = Duration.between(ZonedDateTime.now(deviceZone), startZ).seconds.let {
            if (it > 0) (it + 59) / 60 else it / 60
        }
        val bucket = when {
            e.status == "live" -> Bucket.LIVE
            e.ended -> Bucket.FINISHED
            mins <= 0 && mins > -LIVE_WINDOW -> Bucket.LIVE
            mins in 1..OPEN_BEFORE -> Bucket.SOON
            mins > OPEN_BEFORE -> Bucket.UPCOMING
            else -> Bucket.FINISHED
        }
        return Triple(bucket, mins, localHour)
    }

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
        val datePart = e.date.ifBlank { date }
        return try {
            val d = java.time.LocalDate.parse(datePart)
            val parts = e.hour.split(":")
            val h = parts.getOrNull(0)?.toIntOrNull() ?: return null
            val m = parts.getOrNull(1)?.toIntOrNull() ?: 0
            LocalDateTime.of(d, LocalTime.of(h, m)).atZone(SOURCE_ZONE)
        } catch (_: Exception) { null }
    }

    class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
        val text: TextView = v.findViewById(R.id.headerText)
    }

    companion object {
        private const val HEADER = 0
        private const val ITEM = 1
        private const val SECTION = 2
        private const val LIVE_WINDOW = 150L
        private const val OPEN_BEFORE = 30L
        private val SOURCE_ZONE: ZoneId = ZoneId.of("America/Lima")
        private val deviceZone: ZoneId = ZoneId.systemDefault()
        private val hourFmt: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

        /** Texts of a match row: flag, "COMPETICIÓN: A vs B" split into league and match. */
        @JvmStatic
        fun bindRow(holder: MatchRowHolder, e: MenuEvent) {
            holder.bandera.text = Flags.forCountry(e.country)
            val parts = e.description.split(":", limit = 2)
            if (parts.size == 2 && parts[0].isNotBlank()) {
                holder.campeonato.visibility = View.VISIBLE
                holder.campeonato.text = parts[0].trim().uppercase()
                holder.partido.text = parts[1].trim()
            } else {
                holder.campeonato.visibility = View.GONE
                holder.partido.text = e.description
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
