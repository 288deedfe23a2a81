package core

import android.widget.ImageView

/** The two image layers of an episode card: the episode picture on top of the season backdrop. */
data class ThumbViews(
    @JvmField val front: ImageView,
    @JvmField val back: ImageView,
)
