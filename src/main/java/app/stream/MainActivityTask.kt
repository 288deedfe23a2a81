/*
 * Runs one of twelve background jobs for MainActivity, chosen by caseIndex: cache sync and
 * halftime break, catalog probing, the welcome screen, country selector sync, channel and logo
 * fetches, episode notices, ad loading, account expiry dialogs, carousel fetch, play-tab
 * visibility and a channel version watcher. Most branches work through side effects on the
 * activity and return Unit. Cases 1 and 9 return data, and case 2 reuses case 1 by building a
 * second task. State shared with the activity includes adController, isOnline, pollInterval and
 * lastEventId.
 */
package app.stream

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.util.Log
import android.view.MenuItem
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.ui.DeferredAction
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONObject

/**
 * Any caseIndex outside 0 to 10 falls through to the else branch, the channel version watcher.
 */
class MainActivityTask(private val caseIndex: Int, private val activity: MainActivity) {
    /**
     * Case 2 depends on case 1 returning a Boolean, because it checks the result with `== true`.
     */
    suspend fun run(): Any? {
        val main = activity
        when (caseIndex) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                withContext(Dispatchers.IO, CacheSyncCoroutine(main, null, 0) as suspend CoroutineScope.() -> Any?)
                // A false result from startHalftime shows a long toast instead of a break.
                if (!AdBreaks.startHalftime(main, JSONObject().put("momento", "entretiempo"))) {
                    Toast.makeText(main, "La lista no tiene vídeos para el corte.", Toast.LENGTH_LONG).show()
                }
            }

            1 -> {
                val baseUrl = DomainRouter.resolveBaseUrl(main)
                return CatalogRepository.isAvailable(baseUrl)
            }

            2 -> {
                var ready: Int
                // A cached home counts as ready at once and skips the network probe.
                if (CatalogRepository.hasCachedHome()) {
                    ready = 1
                } else {
                    // Espera como mucho 4 s a saber si el catálogo está disponible
                    val available = withTimeoutOrNull(4000L) { MainActivityTask(1, main).run() }
                    // A timeout returns null, so a timeout and any non-true result both give ready
                    // 0.
                    ready = if (available == true) 1 else 0
                }
                // isOnline is cleared on every path through this case.
                main.isOnline = false
                val portrait = if (main.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 1 else 0
                // If the conditions pass but the device is in landscape, neither the welcome view
                // nor the tutorial starts.
                if (ready != 0 && MainActivity.isAtLeastResumed(main) && !main.isFinishing && !main.isDestroyed &&
                    main.pendingUpdate == null && main.adController == null
                ) {
                    if (portrait != 0) {
                        main.hideHighlight("bienvenida")
                        // The orientation is locked to portrait before the welcome view appears.
                        main.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        val actions = MainActions(main, 9)
                        val welcome = WelcomeView(main, actions)
                        // Storing the welcome view in adController makes the null check above fail
                        // on later runs, so it is not shown twice.
                        main.adController = welcome
                        welcome.show()
                    }
                } else {
                    main.maybeStartTutorial(false)
                }
            }

            3 -> LogoCatalog.fetchLogos(main)
            4 -> {
                // Any fetch exception ends this case quietly with Unit.
                val selector = try {
                    RemoteApi.fetchUrl(DomainRouter.resolveBaseUrl(main) + "/paises")
                } catch (e: Exception) {
                    return Unit
                }
                // The selector is stored only when it differs from the current one and passes
                // ChannelCountries.isValid; the channel list is redrawn only if its tab is open.
                if (selector != DomainRouter.getCountrySelector(main)) {
                    if (ChannelCountries.isValid(selector)) {
                        main.getSharedPreferences("misstreams", Context.MODE_PRIVATE).edit().putString("paises_selector", selector).apply()
                        main.countryCode2 = ""
                        if (main.currentTab == R.id.tab_channels) main.showChannels()
                    }
                }
            }

            5 -> {
                // The channels read here are discarded, so run still returns Unit.
                val readChannels = RemoteApi::leerCanales
                withContext(Dispatchers.IO) {
                    readChannels(DomainRouter.resolveBaseUrl(main))
                }
            }

            6 -> {
                val baseUrl = DomainRouter.resolveBaseUrl(main)
                val notified = EpisodeNotifier.notifyPending(main, baseUrl)
                // resumeCallback runs only when notifyPending reports true.
                if (notified) main.resumeCallback.run()
            }

            7 -> {
                // The UI is refreshed only if ads loaded and the activity is at least resumed;
                // each tab has its own refresh path, and other tabs are left alone.
                val loaded = AdManager.loadAds(main, false)
                if (loaded && MainActivity.isAtLeastResumed(main)) {
                    val tab = main.currentTab
                    if (tab == R.id.tab_live) {
                        main.updateLiveStrip()
                        val view: RecyclerView = main.recycler
                        val adapter = view.adapter
                        var liveAdapter: MotorTask? = null
                        // On the live tab the adapter is refreshed only when it is a MotorTask;
                        // otherwise only the live strip updates.
                        if (adapter is MotorTask) liveAdapter = adapter
                        if (liveAdapter != null) {
                            liveAdapter.refresh()
                            liveAdapter.notifyDataChanged()
                        }
                    } else if (tab == R.id.tab_channels) {
                        main.showChannels()
                    } else if (tab == R.id.tab_search) {
                        main.showSearch(true)
                    } else if (tab == R.id.tab_recorded) {
                        main.showRecordedSection()
                    }
                }
            }

            8 -> {
                val fetched = AccountManager.refreshAccount(main, DomainRouter.resolveBaseUrl(main), false)
                var status: SubscriptionStatus? = fetched
                // If the refresh returns null, the stored account is used only when it is expired;
                // otherwise nothing is shown.
                if (status == null) {
                    status = AccountManager.getAccount(main)
                    if (!status.isExpired()) status = null
                    if (status == null) return Unit
                }
                // Stops before posting UI work for an activity that is closing.
                if (main.isFinishing || main.isDestroyed) return Unit
                val reasons = ExpiryNotifier.expiryReasons
                var notice: Notice? = status.notice
                // A notice is kept only if its type is in expiryReasons. For example, with reasons
                // ["vencida", "x"] and a "vencida" notice, only "cuenta-x" is hidden below; with
                // no notice, every reason's dialog is hidden.
                if (notice == null || !reasons.contains(notice.type)) notice = null
                val others = ArrayList<String>()
                for (reason in reasons) {
                    if (!(reason == (notice?.type))) others.add(reason)
                }
                for (reason in others) {
                    val hiddenId = "cuenta-" + reason
                    // Hides are posted to the main handler because they touch dialogs.
                    PromoDialogs.mainHandler.post { PromoDialogs.hide(hiddenId) }
                }
                if (notice != null) {
                    val type = notice.type
                    val applicationContext = main.applicationContext
                    // Only expired ("vencida") notices get a DeferredAction.
                    val deferred = if (type == "vencida") DeferredAction(7, applicationContext) else null
                    val payAction = ButtonAction.PAY
                    val raw = notice.raw.toString()
                    // The dialog sent by the server is tried first, tagged with the id
                    // "cuenta-<type>" and its auto-close flag; a null result or one with no
                    // buttons falls back to a locally built dialog.
                    var dialog: Dialog2? = PromoDialogs.parseDialog(JSONObject(raw).put("id", "cuenta-" + type).put("se_cierra", notice.autoClose))
                    if (dialog == null || dialog.buttons.isEmpty()) dialog = null
                    if (dialog == null) {
                        val invite = status.invite
                        var code: String? = null
                        if (invite != null) code = invite.code
                        val extraButtons: List<ButtonItem>
                        // The Invite button is added only when the invite code is non-blank.
                        if (code != null && !code.isBlank()) {
                            val inviteLabel = Strings.getString("pago.invitar_amigos", "Invitar amigos")
                            val inviteAction = ButtonAction.INVITE
                            extraButtons = listOf(ButtonItem(inviteLabel, inviteAction))
                        } else {
                            extraButtons = emptyList()
                        }
                        val buttons: List<ButtonItem>
                        // An expired dialog gets Pay plus any Invite button, with no Close button;
                        // other types get Renew, then any Invite button, then Close.
                        if (type == "vencida") {
                            val payLabel = Strings.getString("cuenta.pagar", "Pagar")
                            buttons = listOf(ButtonItem(payLabel, payAction)) + extraButtons
                        } else {
                            val renewLabel = Strings.getString("cuenta.renovar_aqui", "Renovar aquí")
                            val withRenew = listOf(ButtonItem(renewLabel, payAction)) + extraButtons
                            val closeLabel = Strings.getString("comun.cerrar", "Cerrar")
                            val closeAction = ButtonAction.CLOSE
                            buttons = withRenew + ButtonItem(closeLabel, closeAction)
                        }
                        var title = notice.title
                        // A blank title is replaced by a localized default chosen by the notice
                        // type.
                        if (title.isBlank()) {
                            val key: String
                            val fallback: String
                            if (type == "vencida") {
                                key = "cuenta.vencida_titulo"
                                fallback = "Tu suscripción terminó"
                            } else {
                                key = "cuenta.por_vencer_titulo"
                                fallback = "Tu suscripción está por terminar"
                            }
                            title = Strings.getString(key, fallback)
                        }
                        val id = "cuenta-" + type
                        // The title is capped at 120 characters and the text at 2000.
                        val shortTitle = title.take(120)
                        val text = notice.text.take(2000)
                        val autoClose = notice.autoClose
                        dialog = Dialog2(id, "ventana", shortTitle, text, "", buttons, 1, autoClose, "")
                    }
                    // The dialog is shown through the main handler.
                    PromoDialogs.mainHandler.post(DelayedPopupTask(dialog, false, deferred, false))
                }
            }

            9 -> {
                val baseUrl = DomainRouter.resolveBaseUrl(main)
                val country = ChannelCountries.selectedCountry(main)
                // The carousel is fetched for the country currently selected.
                return CatalogRepository.fetchCarousel(baseUrl, country)
            }

            10 -> {
                val available = CatalogRepository.isAvailable(DomainRouter.resolveBaseUrl(main))
                val nav = main.bottomNav
                val item: MenuItem? = nav.menu.findItem(R.id.tab_play)
                // The play tab is visible only while the catalog is available.
                item?.isVisible = available
                // If the play tab is hidden while it is selected, the selection moves to the live
                // tab.
                if (!available && main.currentTab == R.id.tab_play) {
                    val navAgain = main.bottomNav
                    navAgain.selectedItemId = R.id.tab_live
                }
            }

            else -> {
                // Vigilante: el servidor da la versión "v" de los canales y cada cuántos
                // segundos preguntar; si la versión cambió desde la última vista, recargo.
                val liveVersion = RemoteApi.fetchLive(DomainRouter.resolveBaseUrl(main))
                if (liveVersion == null) Log.d("MisStreams", "DESTACADO vigilante: el servidor no contestó")
                if (liveVersion != null) {
                    // The interval is read from count and the version from time.
                    val interval = liveVersion.count
                    val version = liveVersion.time
                    // The interval is given in seconds, converted to milliseconds and clamped to
                    // 10–120 s: 5 gives 10000, 30 gives 30000 and 300 gives 120000.
                    main.pollInterval = (interval * 1000L).coerceIn(10000L, 120000L)
                    // A negative lastEventId means no version has been seen yet, so the first
                    // response only logs and records it.
                    if (main.lastEventId < 0L) Log.d("MisStreams", "DESTACADO vigilante en marcha (v=" + version + ", cada " + interval + "s)")
                    val lastVersion = main.lastEventId
                    // A reload happens only when a version was seen before and the new one
                    // differs.
                    if (lastVersion >= 0L && version != lastVersion) {
                        Log.d("MisStreams", "DESTACADO el servidor cambió un canal (v=" + version + ") → recargo")
                        // The refresh is launched in the activity's lifecycleScope, so run does
                        // not wait for it.
                        main.lifecycleScope.launch { ChannelRefresher(main, false, null, 0).invoke(this) }
                    }
                    // The latest version is saved on every reply so the next poll compares against
                    // it.
                    main.lastEventId = version
                }
            }
        }
        return Unit
    }
}
