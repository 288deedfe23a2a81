package app.stream

import com.dorvaro.mirror.CanalActivity
import com.dorvaro.mirror.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

/**
 * Asks the server for the channel list, chosen by kind. Kind 0: MainActivity reloads its channels
 * (flag = the server should rebuild the list) and redraws them. Kind 1: returns the list for the
 * search screen (flag = developer mode), or null when the server could not be reached. Kind 2:
 * CanalActivity's list, reusing the last list while it is fresh unless flag asks for a new one.
 */
class ChannelRefresher(
    private val activity: Any,
    private val flag: Boolean,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {

    constructor(activity: MainActivity, developerMode: Boolean, kind: Int) : this(activity, developerMode, null, kind)

    constructor(activity: CanalActivity, forceRenew: Boolean) : this(activity, forceRenew, null, 2)

    override suspend fun invoke(scope: CoroutineScope): Any? = invoke()

    suspend fun invoke(): Any? = withContext(Dispatchers.IO) {
        when (kind) {
            0 -> {
                val main = activity as MainActivity
                val base = DomainRouter.resolveBaseUrl(main)
                val channels = try {
                    RemoteApi.fetchChannelsDefaults(base, main.streamUrl, DomainRouter.isDeveloperMode(main), flag)
                } catch (e: Exception) {
                    return@withContext Unit
                }
                withContext(Dispatchers.Main) {
                    main.pendingPayload = ArrayList(channels)
                    main.reloadChannels()
                }
                Unit
            }
            1 -> {
                val main = activity as MainActivity
                try {
                    RemoteApi.fetchChannelsDefaults(DomainRouter.resolveBaseUrl(main), main.streamUrl, flag, false)
                } catch (e: Exception) {
                    null
                }
            }
            else -> {
                val canal = activity as CanalActivity
                if (!flag) {
                    RemoteApi.freshCache(60_000L, null, false)?.let { return@withContext it }
                }
                val items = RemoteApi.fetchChannelsDefaults(DomainRouter.resolveBaseUrl(canal), null, false, flag)
                RemoteApi.ChannelCache(System.currentTimeMillis(), items)
            }
        }
    }
}
