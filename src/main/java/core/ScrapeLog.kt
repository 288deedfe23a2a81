package core

import android.util.Log
import com.dorvaro.mirror.PlayerActivity

/** Kind 3 writes the scraper's steps to the log of the player that asked for them. */
class ScrapeLog(@JvmField val activity: PlayerActivity, private val kind: Int) : (String) -> Unit {
    override fun invoke(message: String) {
        Log.d("MisStreams", "RASPADO[" + kind + "] " + activity.javaClass.simpleName + ": " + message)
    }
}
