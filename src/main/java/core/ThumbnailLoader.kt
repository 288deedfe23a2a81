package core

import android.widget.HorizontalScrollView
import app.stream.CatalogRepository
import app.stream.PanelConfig
import app.stream.PlayerOverlay
import coil.Coil
import coil.request.ImageRequest
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/**
 * Fills the episode cards of one season row with pictures: the season backdrop behind every card,
 * then each episode's own picture from the server. A newer row ([PlayerOverlay.generation] moved
 * on) or a passed [deadline] stops it; the deadline box is shared with the row's scroll listener.
 */
class ThumbnailLoader(
    private val panel: PlayerOverlay,
    private val generation: Int,
    private val deadline: Ref.LongRef,
    private val scroll: HorizontalScrollView,
    private val detail: PanelConfig,
    private val thumbs: Map<String, ThumbViews>,
    private val origin: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val loader = Coil.imageLoader(scroll.context)
        if (detail.backdrop.isNotEmpty()) {
            for (views in thumbs.values) {
                loader.enqueue(ImageRequest.Builder(views.back.context).data(detail.backdrop).target(views.back).build())
            }
        }
        val photos = CatalogRepository.fetchPhotos(origin, detail.id, ArrayList(thumbs.keys))
        // A rebuilt row or a passed deadline drops the answer.
        if (panel.generation != generation || System.currentTimeMillis() > deadline.element) return
        for ((id, url) in photos) {
            val views = thumbs[id] ?: continue
            if (url.isBlank()) continue
            loader.enqueue(ImageRequest.Builder(views.front.context).data(url).target(views.front).build())
        }
    }
}
