package app.stream

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import coil.load
import com.dorvaro.mirror.CineFichaActivity
import com.dorvaro.mirror.R
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

/** Sondeo ligero: cada 2.5 s pide las fotos de las cartas visibles que aún no
 *  tienen foto, en lotes de hasta 12. Corre mientras no cambie indiceRecibido
 *  y no venza el plazo; al salir quita el listener de scroll. */
suspend fun visibleCardImageLoader(
    ctx: CineFichaActivity,
    idx: Int,
    s: Ref.LongRef,
    m: ArrayList<Pair<Episode, View>>,
    nombre: String,
    t: CardSource,
    vto: ViewTreeObserver,
    scrollListener: ScrollTimeoutListener,
) {
    try {
        val altoPantalla = ctx.resources.displayMetrics.heightPixels
        val r = IntArray(2)
        // The deadline is read on each pass, so a change to s.element applies on the next loop.
        while (idx == ctx.indiceRecibido && System.currentTimeMillis() < s.element) {
            // Cards with no photo that sit in a band from half a screen above to half below; at a
            // height of 2000 that means y between -1000 and 3000.
            val lote = m.filter { (c, v) ->
                c.id !in ctx.mapaCapitulos && v.isAttachedToWindow && v.isShown &&
                    v.getLocationOnScreen(r).let { r[1] > -altoPantalla / 2 && r[1] < altoPantalla * 3 / 2 }
            }.take(12)
            if (lote.isNotEmpty()) {
                val pet = lote.map { it.first.id }
                val nuevas = CatalogRepository.fetchPhotos(nombre, t.id, ArrayList(pet))
                // A newer load during the fetch discards these results.
                if (idx != ctx.indiceRecibido) break
                ctx.mapaCapitulos.putAll(nuevas)
                for ((c, v) in lote) {
                    // A card with no URL returned is asked for again on the next pass.
                    val url = nuevas[c.id] ?: continue
                    v.findViewById<ImageView>(R.id.capFoto).let { img ->
                        img.load(url) { crossfade(240) }
                    }
                }
            }
            delay(2500)
        }
    } finally {
        // This also runs on cancellation; removing from a dead observer throws.
        if (vto.isAlive) vto.removeOnScrollChangedListener(scrollListener)
    }
}
