/*
 * Refetches the live channel list and stores it in items2 with a fresh lastBackPressTime, unless
 * the user has left the channels tab. It then shows an empty state or renders the list; with foco
 * set, only a changed list is redrawn, after saving the layout state and the focused row.
 */
package app.stream

import android.os.SystemClock
import android.util.Log
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.R
import app.catalog.util.CoroutineUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChannelListRefreshTask(
    private val activity: MainActivity,
    private val changed: Boolean,
    private val foco: Boolean,
) {
    suspend fun run() {
        try {
            val baseUrl = DomainRouter.resolveBaseUrl(this.activity)
            val streamUrl = this.activity.getStreamUrl()
            val developerMode = DomainRouter.isDeveloperMode(this.activity)
            // The request blocks, so it runs on the IO dispatcher.
            val fetchChannels = withContext(Dispatchers.IO) { RemoteApi.fetchChannels(baseUrl, streamUrl, developerMode, this@ChannelListRefreshTask.changed) }
            if (this.activity.currentTab != R.id.tab_channels) {
                return
            }
            // A saved country that differs from countryCode2 clears countryCode2 and marks the
            // list as changed even if its content is equal.
            var sameCountry = ChannelCountries.savedChannelCountry(this.activity) == this.activity.countryCode2
            if (!sameCountry) {
                this.activity.countryCode2 = ""
            }
            var listChanged = true
            // == on lists compares element by element, so an equal refetch counts as unchanged.
            if (fetchChannels == this.activity.items2 && sameCountry) {
                listChanged = false
            }
            Log.d("MisStreams", "CANALES lista pedida: " + fetchChannels.size + " canales, cambio=" + listChanged)
            this.activity.items2 = fetchChannels
            this.activity.lastBackPressTime = SystemClock.elapsedRealtime()
            // An empty list shows the AppSettings message, defaulting to the built-in text, and
            // nothing is rendered.
            if (this.activity.items2.isEmpty()) {
                this.activity.showEmptyState(
                    AppSettings.getString(
                        "canales.vacio",
                        "No hay canales en vivo ahora mismo.\nAquí aparecen los del menú que están funcionando."
                    ), true, R.drawable.ic_vacio_tv
                )
                return
            }
            if (this.foco) {
                if (listChanged) {
                    val recyclerView = activity.recycler
                    activity.savedListState = recyclerView.layoutManager?.onSaveInstanceState()
                    val recyclerView2 = activity.recycler
                    val childAt = recyclerView2.focusedChild
                    // Remember which row had focus so it can be restored after the redraw
                    val enfocado =
                        if (childAt != null) activity.recycler.getChildAdapterPosition(childAt) else -1
                    activity.renderChannels()
                    // -1 means no row had focus; otherwise the restore is posted so it runs after
                    // the RecyclerView processes the redraw.
                    if (enfocado != -1) {
                        val recyclerView3 = activity.recycler
                        recyclerView3.post(ListPositionRunnable(enfocado, 5, activity))
                        return
                    }
                    return
                }
                return
            }
            // Without foco the list is redrawn even when unchanged.
            activity.renderChannels()
        } catch (e: Exception) {
            // Errors show an empty state only on the channels tab without foco; other failures
            // pass silently.
            if (this.activity.currentTab == R.id.tab_channels && !this.foco) {
                // lastError is shown if non-empty and under 30 minutes (1 800 000 ms) old, e.g.
                // one from 10 minutes ago, else the generic no-connection text.
                val text: String = if (!CoroutineUtil.lastError.isEmpty() && SystemClock.elapsedRealtime() - CoroutineUtil.lastErrorAt < 30 * 60 * 1000L) CoroutineUtil.lastError else "No pude conectar con el servidor.\nRevisa tu conexión a internet."
                activity.showEmptyState(text, true, R.drawable.ic_vacio_sin_red)
            }
        }
    }
}
