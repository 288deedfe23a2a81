package app.stream

import android.content.Context
import kotlinx.coroutines.CoroutineScope

/**
 * Kind 0 sends a problem report written by the user ("/reporte", with the device data); true when
 * it was handed over for sending.
 */
class ReportSender(
    private val context: Context,
    private val text: String,
    private val kind: Int,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        if (text.isBlank()) return false
        return try {
            val device = DeviceInfo.buildDeviceJson(context).toString()
            EventBatcher.INSTANCE.enqueue("/reporte", mapOf("msg" to text.take(2000), "aparato" to device), true, "")
            true
        } catch (e: Exception) {
            false
        }
    }
}
