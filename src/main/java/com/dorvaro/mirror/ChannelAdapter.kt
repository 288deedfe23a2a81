/*
 * Feeds a RecyclerView with channels, optionally split into a favourites section and the rest,
 * each sorted case-insensitively by name. buildRows flattens the channels into a row list of
 * section headers and channel rows, and the item count, view type and binding all read that list,
 * so update must rebuild it before notifying. Each channel row shows the name, an optional chip, a
 * bundled logo whose padding depends on its shape, a remote thumbnail that hides the logo once it
 * loads, and a star when isFav is supplied. Taps are passed to the onOpen and onToggleFav
 * callbacks.
 */
package com.dorvaro.mirror

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.load

/** Si el logo, escalado al ancho del slot, queda más ALTO que esto, se le achica el relleno vertical. */
private const val TOPE_ALTO_DP = 74f

class ChannelAdapter(
    private var items: List<Channel>,
    private val showFolderChip: Boolean,
    private val base: String,
    private val onOpen: (Channel) -> Unit,
    private val isFav: ((String) -> Boolean)? = null,
    private val onToggleFav: ((Channel) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Encabezado de seccion y canal.
    private sealed class Row
    private class SectionRow(val title: String) : Row()
    private class ChannelRow(val c: Channel) : Row()

    private val HEADER = 0
    private val ITEM = 1
    private val rows = ArrayList<Row>()

    init { buildRows() }

    fun update(newItems: List<Channel>) {
        items = newItems
        buildRows()
        notifyDataSetChanged()
    }

    private fun buildRows() {
        rows.clear()
        // Sin campo de favorito -> lista plana, sin separar favoritos.
        if (isFav == null) {
            for (c in items) rows.add(ChannelRow(c))
            return
        }
        val favs = items.filter { isFav.invoke(it.id) }.sortedBy { it.name.lowercase() }
        val rest = items.filter { !isFav.invoke(it.id) }.sortedBy { it.name.lowercase() }
        // Headers appear only when at least one favourite exists; with none, the rest forms one
        // list with no headers.
        if (favs.isNotEmpty()) {
            rows.add(SectionRow("\u2b50 FAVORITOS"))
            for (c in favs) rows.add(ChannelRow(c))
            rows.add(SectionRow("TODOS LOS CANALES"))
        }
        // Incluso si no hay favoritos, se lista lo restante en una sola lista plana.
        for (c in rest) rows.add(ChannelRow(c))
    }

    /** True si la fila de esta posicion es un encabezado de seccion (no clickeable). */
    fun isHeader(position: Int): Boolean = position in rows.indices && rows[position] is SectionRow

    /**
     * Indexes rows without a bounds check, unlike isHeader.
     */
    override fun getItemViewType(position: Int): Int =
        if (rows[position] is SectionRow) HEADER else ITEM

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == HEADER) {
            HeaderVH(inflater.inflate(R.layout.item_menu_header, parent, false))
        } else {
            VH(inflater.inflate(R.layout.item_channel, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        // Holder and row kinds must match; a mismatched pair falls to the next check and the
        // holder is left unbound.
        if (holder is HeaderVH && row is SectionRow) {
            holder.text.text = row.title
            return
        }
        if (holder !is VH || row !is ChannelRow) return
        val c = row.c

        holder.name.text = c.name
        // Cocina cuando viene; si no, fallback al folder.
        val cocina = if (c.cocina.isNotBlank()) c.cocina else if (showFolderChip) c.folder else ""
        if (cocina.isNotEmpty()) {
            holder.folderChip.text = cocina
            holder.folderChip.visibility = View.VISIBLE
        } else {
            holder.folderChip.visibility = View.GONE
        }

        // Miniatura remota con cache busting (?t=<cada 5 min>): si falla, se muestra el logo local.
        val bucket = System.currentTimeMillis() / 300_000L
        // A result of 0 is treated as having no bundled logo.
        val local = LogosCanal.para(c.name)
        // Reset on every bind because holders are recycled; the logo becomes visible only if the
        // thumbnail fails.
        holder.logo.visibility = View.GONE
        if (local != 0) {
            holder.logo.setImageResource(local)
            // Los genericos llevan mas relleno; los logos que escalados quedan muy altos, menos relleno vertical.
            val density = holder.itemView.resources.displayMetrics.density
            // Generic logos get 34dp padding on every side; others get 12dp horizontally and 14dp
            // vertically.
            val padH = ((if (LogosCanal.esGenerico(local)) 34 else 12) * density).toInt()
            var padV = ((if (!LogosCanal.esGenerico(local)) 14 else 34) * density).toInt()
            if (!LogosCanal.esGenerico(local)) {
                val d = holder.logo.drawable
                // Estimates the scaled height as min(90, 133 / aspect). A 100x100 logo gives 133,
                // capped to 90, which is above 74, so padV becomes 22dp. A 200x100 logo gives 66.5
                // and keeps 14dp.
                if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 &&
                    minOf(90f, 133f / (d.intrinsicWidth.toFloat() / d.intrinsicHeight)) > TOPE_ALTO_DP
                ) {
                    padV = (density * 22f).toInt()
                }
            }
            holder.logo.setPadding(padH, padV, padH, padV)
        }
        // On error the logo is shown only if a bundled one exists; on success it stays hidden.
        holder.thumb.load("$base/thumbs/${c.id}.jpg?t=$bucket") {
            crossfade(true)
            listener(onError = { _, _ ->
                if (local != 0) holder.logo.visibility = View.VISIBLE
            }, onSuccess = { _, _ ->
                holder.logo.visibility = View.GONE
            })
        }

        if (isFav != null) {
            holder.star.visibility = View.VISIBLE
            holder.star.setImageResource(
                if (isFav.invoke(c.id)) R.drawable.ic_star else R.drawable.ic_star_outline
            )
            // Only the callback runs here; the star icon changes only after the list is rebuilt or
            // rebound.
            holder.star.setOnClickListener { onToggleFav?.invoke(c) }   // toggle en sitio
        } else {
            holder.star.visibility = View.GONE
        }

        // Only channel rows get this listener, so headers stay unclickable.
        holder.itemView.setOnClickListener { onOpen(c) }
    }

    class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
        val text: TextView = v.findViewById(R.id.headerText)
    }

    class VH(v: View) : RecyclerView.ViewHolder(v) {
        val name: TextView = v.findViewById(R.id.name)
        val folderChip: TextView = v.findViewById(R.id.folderChip)
        val thumb: ImageView = v.findViewById(R.id.thumbImg)
        val logo: ImageView = v.findViewById(R.id.logoImg)
        val star: ImageView = v.findViewById(R.id.star)
    }
}
