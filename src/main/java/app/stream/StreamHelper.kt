/*
 * Supports a streaming client app. It decides whether the installed TV or phone build suits the
 * device, downloads update APKs with backoff, reads the server config, pins TLS for the app's
 * server, renews film passes, keeps persisted queues of pending opens and debug lines, and sizes
 * views. Shared state lives in the companion. getScreenSizes caches counters that bumpCounter
 * raises and judgeScreen reads. installPinning sets trustExtensions, which verifyPinnedChain uses.
 * recordDebug appends JSON queues in the "misstreams" prefs, and the pop functions drain them
 * under their monitor objects. Until installPinning has run, verifyPinnedChain can only accept
 * through pins, because no validated chain is available.
 */
package app.stream

import android.app.Activity
import android.app.PictureInPictureParams
import android.app.UiModeManager
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.net.http.X509TrustManagerExtensions
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.SystemClock
import android.telephony.TelephonyManager
import android.util.Log
import android.util.Rational
import android.util.TypedValue
import android.view.InputDevice
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.dorvaro.mirror.CanalActivity
import com.dorvaro.mirror.MainActivity
import com.dorvaro.mirror.R

import support.bridgeToTs
import app.tasks.BackgroundTask

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.lang.ref.WeakReference
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.security.MessageDigest
import java.security.cert.CertificateException
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64

import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager

import kotlin.math.abs
import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Instances hold no fields, so the companion creates fresh instances to serve as lock objects.
 */
class StreamHelper {

    /** judgeScreen under the name DeviceInfo uses. */
    fun classifyDevice(context: Context): ScreenVerdict = judgeScreen(context)

    /** Decide si la compilación (tele o celular) le queda bien a este aparato. */
    fun judgeScreen(context: Context): ScreenVerdict {
        val tele = isTeleBuild(context)
        val tv = isTvDevice(context)
        val touch = context.packageManager.hasSystemFeature("android.hardware.touchscreen")
        val sim = hasSim(context)
        val smallest = context.resources.configuration.smallestScreenWidthDp
        // smallestScreenWidthDp 0 means undefined, so it does not count as small; only 1..499
        // does.
        val small = smallest in 1..499
        // The array is the shared cache: index 0 is "d" and index 1 is "m". The thresholds tested
        // below (d at least 1, m at least 3) are the same points at which bumpCounter posts its
        // task.
        val dCount = getScreenSizes(context)[0]
        val mCount = getScreenSizes(context)[1]
        val choice = getScreenChoice(context)
        // No stored choice, so the verdict comes from hardware and counters. Take a tele build on
        // a touch phone that is not a TV. With a SIM and dCount 1 it gets MAL. Without a SIM on a
        // 600 dp screen it gets DUDA. With dCount 0 and mCount 2 it gets ESPERA.
        if (choice != "celular" && choice != "tele") {
            if (tele) {
                if (touch && !tv && dCount >= 1 && (sim || small)) return ScreenVerdict.MAL
                if (!tv && touch && (dCount != 0 || mCount < 3)) {
                    if (touch && !tv && dCount >= 1 && !sim && !small) return ScreenVerdict.DUDA
                    return ScreenVerdict.ESPERA
                }
                // Reached by a TV, a device without touch, or a touch device whose dCount is 0 and
                // mCount at least 3.
                return ScreenVerdict.BIEN
            }
            // Phone build: && binds tighter, so this reads (not TV and touch) or dCount non-zero.
            // A touch phone with dCount 0 and mCount 3 gets DUDA. A TV with dCount 0 falls through
            // to MAL.
            if (!tv && touch || dCount != 0) {
                if (dCount >= 1) return ScreenVerdict.BIEN
                if (touch && !tv && dCount == 0 && mCount >= 3) return ScreenVerdict.DUDA
                return ScreenVerdict.ESPERA
            }
            return ScreenVerdict.MAL
        }
        // el usuario ya eligió: está bien si coincide con la compilación
        return if ((choice == "tele") == tele) ScreenVerdict.BIEN else ScreenVerdict.MAL
    }

    /** Baja el APK por tramos; reintenta con espera creciente mientras el archivo siga creciendo. */
    suspend fun downloadApk(url: String, info: UpdateInfo, file: File, label: String, progress: Function2<Any?, Any?, Any?>): Boolean {
        // waitMs doubles after each retryable result, capped at 30000: 2000, 4000, 8000, 16000,
        // 30000. It resets to 2000 whenever the file grew.
        var waitMs = 2000L
        // Counts consecutive retryable results with no growth in the file; the fifth returns
        // false.
        var stalled = 0
        // At most 30 attempts in total, whatever the growth.
        val attempts = 30
        var attempt = 0
        while (attempt < attempts) {
            // Size before the attempt, so a partial download can be detected as progress.
            val sizeBefore = if (file.exists()) file.length() else 0L
            @Suppress("UNCHECKED_CAST")
            val result = withContext(Dispatchers.IO, DownloadTask(info, url, file, label, progress, null) as suspend CoroutineScope.() -> DownloadResult)
            // Meaning depends on the DownloadResult constant order: ordinal 0 succeeds, 1 retries,
            // 2 gives up. Reordering that enum changes behaviour here.
            when (result.ordinal) {
                0 -> return true
                1 -> {
                    if (file.exists() && file.length() > sizeBefore) {
                        stalled = 0
                        waitMs = 2000L
                    } else if (++stalled >= 5) {
                        return false
                    }
                    // The sleep uses the wait before doubling, with ±50% jitter: 4000 becomes a
                    // value from 2000 to under 6000 ms.
                    delay(randomDelay(waitMs, 0.5, "descarga-apk"))
                    waitMs = (waitMs * 2).coerceAtMost(30000L)
                }
                2 -> return false
                else -> throw NoWhenBranchMatchedException()
            }
            attempt++
        }
        return false
    }

    /** Guarda un mensaje de depuración pendiente (se descartan los de más de 48 h; quedan 10 como mucho). */
    @Synchronized
    fun recordDebug(message: String) {
        // Without an app context nothing is stored and debugPending stays as it was.
        val prefs = ApiClient.appContext?.getSharedPreferences("misstreams", Context.MODE_PRIVATE) ?: return
        val now = System.currentTimeMillis()
        // Rebuilds the queue from prefs, keeping only JSON objects younger than 48 h; an
        // unreadable queue counts as empty.
        val old = loadPendingDebug()
        val kept = JSONArray()
        for (i in 0 until old.length()) {
            val entry = old.optJSONObject(i)
            if (entry != null && now - entry.optLong("t") < 172800000L) kept.put(entry)
        }
        // Message cut to 600 chars and stamped with the wall-clock time used by the 48 h check.
        kept.put(JSONObject().put("t", now).put("m", message.take(600)))
        // Drops from the front, so with 10 fresh entries the new one pushes out the oldest.
        while (kept.length() > 10) kept.remove(0)
        prefs.edit().putString("debug_pendientes", kept.toString()).apply()
        // Tells the sender there is something to send; popPendingDebug clears it once the queue
        // empties.
        debugPending = true
    }

    /** Suma el eslabón intermedio de DigiCert a la confianza por defecto de HTTPS. */
    @Synchronized
    fun installPinning() {
        // The flag is set before trying, so a failed install is not attempted again in this
        // process.
        if (pinInstalled) return
        pinInstalled = true
        try {
            // DER certificate embedded as Base64, decoded and parsed into the extra trust anchor.
            val der = android.util.Base64.decode("MIIEyDCCA7CgAwIBAgIQDPW9BitWAvR6uFAsI8zwZjANBgkqhkiG9w0BAQsFADBhMQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3d3cuZGlnaWNlcnQuY29tMSAwHgYDVQQDExdEaWdpQ2VydCBHbG9iYWwgUm9vdCBHMjAeFw0yMTAzMzAwMDAwMDBaFw0zMTAzMjkyMzU5NTlaMFkxCzAJBgNVBAYTAlVTMRUwEwYDVQQKEwxEaWdpQ2VydCBJbmMxMzAxBgNVBAMTKkRpZ2lDZXJ0IEdsb2JhbCBHMiBUTFMgUlNBIFNIQTI1NiAyMDIwIENBMTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMz3EGJPprtjb+2QUlbFbSd7ehJWivH0+dbn4Y+9lavyYEEVcNsSAPonCrVXOFt9slGTcZUOakGUWzUb+nv6u8W+JDD+Vu/E832X4xT1FE3LpxDyFuqrIvAxIhFhaZAmunjZlx/jfWardUSVc8is/+9dCopZQ+GssjoP80j812s3wWPc3kbW20X+fSP9kOhRBx5Ro1/tSUZUfyyIxfQTnJcVPAPooTncaQwywa8WV0yUR0J8osicfebUTVSvQpmowQTCd5zWSOTOEeAqgJnwQ3DPP3Zr0UxJqyRewg2C/Uaoq2yTzGJSQnWS+Jr6Xl6ysGHlHx+5fwmY6D36g39HaaECAwEAAaOCAYIwggF+MBIGA1UdEwEB/wQIMAYBAf8CAQAwHQYDVR0OBBYEFHSFgMBmx9833s+9KTeqAx2+7c0XMB8GA1UdIwQYMBaAFE4iVCAYlebjbuYP+vq5Eu0GF485MA4GA1UdDwEB/wQEAwIBhjAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwdgYIKwYBBQUHAQEEajBoMCQGCCsGAQUFBzABhhhodHRwOi8vb2NzcC5kaWdpY2VydC5jb20wQAYIKwYBBQUHMAKGNGh0dHA6Ly9jYWNlcnRzLmRpZ2ljZXJ0LmNvbS9EaWdpQ2VydEdsb2JhbFJvb3RHMi5jcnQwQgYDVR0fBDswOTA3oDWgM4YxaHR0cDovL2NybDMuZGlnaWNlcnQuY29tL0RpZ2lDZXJ0R2xvYmFsUm9vdEcyLmNybDA9BgNVHSAENjA0MAsGCWCGSAGG/WwCATAHBgVngQwBATAIBgZngQwBAgEwCAYGZ4EMAQICMAgGBmeBDAECAzANBgkqhkiG9w0BAQsFAAOCAQEAkPFwyyiXaZd8dP3A+iZ7U6utzWX9upwGnIrXWkOH7U1MVl+twcW1BSAuWdH/SvWgKtiwla3JLko716f2b4gp/DA/JIS7w7d7kwcsr4drdjPtAFVSslme5LnQ89/nD/7d+MS5EHKBCQRfz5eeLjJ1js+aWNJXMX43AYGyZm0pGrFmCW3RbpD0ufovARTFXFZkAdl9h6g4U5+LXUZtXMYnhIHUfoyMo5tS58aI7Dd8KvvwVVo4chDYABPPTHPbqjc1qCmBaZx2vN4Ye5DUys/vZwP9BFohFrH/6j/f3IL16/RZkiMNJCqVJUzKoZHm1Lesh3Sz8W2jmdv51b2EQJ8HmA==", android.util.Base64.DEFAULT)
            val anchor = CertificateFactory.getInstance("X.509").generateCertificate(ByteArrayInputStream(der)) as X509Certificate
            val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory use the platform's default trust store.
            tmf.init(null as KeyStore?)
            // With no extended trust manager, the method returns and leaves the default socket
            // factory and trustExtensions untouched.
            val base = tmf.trustManagers.filterIsInstance<X509ExtendedTrustManager>().firstOrNull() ?: return
            // Kept for verifyPinnedChain, which validates against a fixed host name through it;
            // stays null if construction fails.
            trustExtensions = try { X509TrustManagerExtensions(base) } catch (_: Exception) { null }
            val ctx = SSLContext.getInstance("TLS")
            // The context's only trust manager is ExtraCertTrustManager built from the default
            // manager and the decoded certificate.
            ctx.init(null, arrayOf<TrustManager>(ExtraCertTrustManager(base, anchor)), null)
            // From here on, every HttpsURLConnection created without its own factory uses this
            // context.
            HttpsURLConnection.setDefaultSSLSocketFactory(ctx.socketFactory)
            Log.d("MisStreams", "TLS: eslabon intermedio de DigiCert puesto")
        } catch (e: Exception) {
            // On any failure the default TLS setup stays in place and only a log line records it.
            Log.d("MisStreams", "TLS: no pude poner el eslabon: ${e.message ?: "?"}")
        }
    }

    /**
     * Loads keys d, m, r (default 0) from the "pantalla" prefs once, using double-checked locking
     * on this instance. Later calls return the same array without reading prefs, so bumpCounter's
     * writes into it are seen by every caller. The context is only used on the first call.
     */
    fun getScreenSizes(context: Context): IntArray {
        screenSizes?.let { return it }
        synchronized(this) {
            var s = screenSizes
            if (s == null) {
                s = IntArray(3)
                context.getSharedPreferences("pantalla", 0).apply {
                    s[0] = getInt("d", 0); s[1] = getInt("m", 0); s[2] = getInt("r", 0)
                }
                screenSizes = s
            }
            return s
        }
    }

    /** requestPass under the name the film player uses to ask for a fresh pass. */
    suspend fun renewPass(host: String, authId: String, authBase: String): PassResult = requestPass(host, authId, authBase)

    /** Pide un pase de película; sin excepción hacia afuera, el motivo va en el resultado. */
    suspend fun requestPass(host: String, authId: String, authBase: String): PassResult {
        try {
            // Errors from the call are turned into a "red: …" result in the catch, so callers
            // never see an exception.
            val obj = ApiClient.pollVodPlay(host, authId, authBase)
            if (obj.optBoolean("ok")) {
                // A pass needs at least one source; an ok reply with an empty sources list becomes
                // "sin_servidores".
                val pass = VideoSource(authId, authBase, host, obj).takeIf { (it.sources as List<*>).isNotEmpty() }
                if (pass != null) return PassResult(pass, "")
                return PassResult(null, "sin_servidores")
            }
            val error = obj.optString("error")
            // A missing or blank error field is reported as "sin_motivo".
            return PassResult(null, if (error.isBlank()) "sin_motivo" else error)
        } catch (e: Exception) {
            // For example "red: SocketTimeoutException" followed by at most 50 chars of the
            // message.
            return PassResult(null, "red: " + e.javaClass.simpleName + " " + (e.message ?: "").take(50))
        }
    }

    /** Suma uno al contador elegido; avisa solo cuando cruza 1 (d) o 3 (m). */
    fun bumpCounter(activity: MainActivity, i: Int) {
        // Works on the shared cached array, so judgeScreen sees the new value at once. i must be
        // 0..2.
        val sizes = getScreenSizes(activity)
        val n = sizes[i]
        // Caps each counter at 50; at the cap nothing is written and nothing is posted.
        if (n < SCREEN_NEXTS_MAX) {
            sizes[i] = n + 1
            // "dmr"[i] maps index 0, 1, 2 to keys d, m, r, the same keys getScreenSizes reads.
            activity.getSharedPreferences("pantalla", 0).edit().putInt("dmr"[i].toString(), sizes[i]).apply()
            // Posts only on the step from 0 to 1 for d or from 2 to 3 for m, the thresholds
            // judgeScreen tests; r never posts.
            if ((i == 0 && sizes[i] == 1) || (i == 1 && sizes[i] == 3)) {
                // BackgroundTask 9 runs cachedConfig, so it is posted to the main looper.
                Handler(Looper.getMainLooper()).post(BackgroundTask(9))
            }
        }
    }

    companion object {

        /**
         * Upper bound for each screen counter in bumpCounter.
         */
        private const val SCREEN_NEXTS_MAX = 50

        /**
         * Set to false by popPendingOpen once the pending-opens queue is empty.
         */
        @Volatile @JvmField var openPending: Boolean? = null
        @Volatile @JvmField var ready = false
        /**
         * Guards installPinning so it runs once.
         */
        @JvmField var pinInstalled = false
        /**
         * Written by installPinning; while null, verifyPinnedChain has no validated chain to check
         * roots against.
         */
        @Volatile @JvmField var trustExtensions: X509TrustManagerExtensions? = null
        @JvmField var counterH = 0
        @Volatile @JvmField var debugSent = false
        @JvmField var pendingCountJ = 0
        @JvmField var counterK = 0
        @JvmField var counterL = 0
        @JvmField var lastTimeMillis = 0L
        @JvmField var workerThread: HandlerThread? = null
        /**
         * Cache of the three screen counters, filled by getScreenSizes and mutated in place by
         * bumpCounter.
         */
        @Volatile @JvmField var screenSizes: IntArray? = null
        @Volatile @JvmField var session: Any? = null
        @JvmField var lastSection: String? = null
        /**
         * true after recordDebug adds a line; false once popPendingDebug empties the queue.
         */
        @Volatile @JvmField var debugPending: Boolean? = null
        /** Set while the pending debug lines are being sent; cleared when that run ends. */
        @Volatile @JvmField var debugStarted = false
        @Volatile @JvmField var debugEnabled = false
        /** Screen hook that app.tasks.BackgroundTask 9 runs on the main thread; null until a screen sets it. */
        @JvmField var cachedConfig: MainTaskAction? = null
        @JvmField var activityRef: WeakReference<Any>? = null
        /**
         * Monitor for the "aperturas_pendientes" queue used by popPendingOpen.
         */
        @JvmField val openQueue = StreamHelper()
        /** The pending-opens lock, under the name SuspendTask uses. */
        @JvmField val openLock = openQueue
        /**
         * Each lock is a distinct instance, so holding one never excludes holders of another.
         */
        @JvmField val lockD = StreamHelper()
        @JvmField val lockG = StreamHelper()
        @JvmField val sharedLock = FrameMetricsCollector()
        @JvmField val lockP = StreamHelper()
        /**
         * Monitor for the "debug_pendientes" queue used by popPendingDebug.
         */
        @JvmField val debugQueue = StreamHelper()
        @JvmField val lockW = StreamHelper()

        /** HLS source of a recording (GrabadoActivity's parts), read over HTTP with the app's user agent. */
        @JvmStatic
        fun buildHlsSource(item: androidx.media3.common.MediaItem): androidx.media3.exoplayer.source.MediaSource =
            androidx.media3.exoplayer.hls.HlsMediaSource.Factory(
                androidx.media3.datasource.DefaultHttpDataSource.Factory().setUserAgent(EngineSettings.getUserAgent())
            ).createMediaSource(item)

        /** Bits de flags: 4 = sin la ruta, 8 = sección vacía. */
        @JvmStatic
        fun launchChannel(context: Context, channel: Channel, section: String?, flags: Int) {
            // Route is sent unless bit 4 is set.
            val withRoute = (flags and 4) == 0
            // flags 8 drops the section even when one is given; flags 12 drops both section and
            // route.
            val seccion = if ((flags and 8) != 0) "" else (section ?: "")
            val intent = Intent(context, CanalActivity::class.java).putExtra("id", channel.id).putExtra("nombre", channel.name)
            // A blank section adds no extra at all.
            if (!seccion.isBlank()) {
                intent.putExtra("seccion", seccion)
            }
            if (withRoute) {
                // The receiver reads the route by position: url, folder, mode, cocina, receta,
                // cdn.
                intent.putExtra("ruta", arrayOf(channel.url, channel.folder, channel.mode,
                    channel.cocina, channel.receta, channel.cdn))
            }
            context.startActivity(intent)
        }

        /** Clavado: solo se revisan las conexiones a nuestro servidor; el resto pasa sin más. */
        @JvmStatic
        @Throws(CertificateException::class)
        fun verifyPinnedChain(chain: Array<X509Certificate>, authType: String, host: String?, port: Int) {
            // Known host:port pairs are always checked. Other hosts are checked only when the leaf
            // names stream-server.example, in a DNS subjectAltName or the subject CN; any other
            // chain returns here and is accepted.
            if (host == null || !DomainRouter.isKnownHostPort(host, port)) {
                // An empty chain is not judged here.
                if (chain.isEmpty()) return
                val leaf = chain[0]
                var named = false
                try {
                    // Parsing errors in the alt names are swallowed and the subject CN is tried
                    // instead.
                    val altNames = leaf.subjectAlternativeNames
                    if (altNames != null) {
                        for (entry in altNames) {
                            // tipo 2 = nombre DNS
                            if ((entry.getOrNull(0) as? Int) != 2) continue
                            if ((entry.getOrNull(1) as? String)?.equals("stream-server.example", ignoreCase = true) == true) {
                                named = true
                                break
                            }
                        }
                    }
                } catch (_: Exception) {}
                if (!named) {
                    // A leaf with no subject name is accepted.
                    val name = leaf.subjectDN?.name ?: return
                    if (!name.contains("CN=stream-server.example", ignoreCase = true)) return
                }
            }
            // System property "ancla" skips the pin check and only judges the validated root.
            val anchorOnly = MisStreamsSigner.getSystemProperty("debug.misstreams.pines") == "ancla"
            if (!anchorOnly && Pinning.matchesAny(chain)) {
                // Active pins are narrowed to the primary ones. Each certificate's public key is
                // hashed with SHA-256 and Base64-encoded; a match with a primary pin accepts
                // silently. A match with only a non-primary pin still accepts, with a log line.
                val current = LinkedHashSet(Pinning.activePins())
                current.retainAll(Pinning.primaryPins)
                for (cert in chain) {
                    val pin = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(cert.publicKey.encoded))
                    if (current.contains(pin)) return
                }
                Log.d("MisStreams", "TLS: clavado por un pin de RECAMBIO (renovar Clavado.PINES)")
                return
            }
            // Platform validation against the fixed server name rather than the connection's host.
            // A null trustExtensions or a failed validation yields null.
            val validated: Array<X509Certificate>? = try {
                trustExtensions?.checkServerTrusted(chain, authType, "stream-server.example")?.toTypedArray()
            } catch (e: Exception) {
                Log.d("MisStreams", "TLS: sin cadena validada (" + e.javaClass.simpleName + ")")
                null
            }
            // The last certificate of the validated chain is taken as its root.
            val root = validated?.lastOrNull()
            // In anchor-only mode only the root is compared; otherwise the whole validated chain
            // is. root being non-null implies validated is non-null.
            if (root != null && Pinning.matchesAny(if (anchorOnly) arrayOf(root) else validated!!)) {
                val name = root.subjectX500Principal.name
                // Logs the CN text up to the next comma: "CN=Some Root,O=X" gives "Some Root".
                Log.d("MisStreams", "TLS: clavado por la RAÍZ de recambio " + name.substringAfter("CN=").substringBefore(',')
                    + " (renovar Clavado.PINES)")
                return
            }
            Log.d("MisStreams", "TLS: clavado rechaza un certificado ajeno para nuestro servidor")
            // Throwing rejects the handshake for the app's server.
            throw CertificateException("clavado: el certificado de nuestro servidor no coincide")
        }

        @JvmStatic
        @Throws(IOException::class, JSONException::class)
        fun fetchServerConfig(url: String): UpdateInfo {
            // When the URL belongs to a known entry whose host is switched off for debugging, the
            // method fails before connecting, as a network error.
            val isPrimary = DomainRouter.findEntryFor(url)
            val primaryHost = isPrimary?.first
            if (primaryHost != null && DomainRouter.isBlockedByDebug(primaryHost)) {
                throw ConnectException("apagada en laboratorio")
            }
            val conn = URL(url).openConnection() as HttpURLConnection
            // 6 s each for connecting and reading.
            conn.connectTimeout = 6000; conn.readTimeout = 6000
            try {
                // Reading the response code performs the request.
                val code = conn.responseCode
                // java.net.URL gives port -1 when the URL has no explicit port, and that value is
                // what isKnownHostPort receives.
                val isNuestro = DomainRouter.isKnownHostPort(conn.url.host, conn.url.port)
                // Only 2xx bodies are parsed.
                val body = if (code in 200..299) {
                    conn.inputStream.bufferedReader().use { it.readText() }
                } else {
                    val err = try {
                        // A missing or unreadable error stream is treated as an empty body.
                        conn.errorStream?.bufferedReader()?.use { it.readText() }
                    } catch (_: Exception) { null }
                    // bridgeToTs sees every body, error or not, with its origin flag and status
                    // code before anything is parsed.
                    bridgeToTs(err ?: "", isNuestro, code)
                    // Any non-2xx status ends here as IllegalStateException.
                    throw IllegalStateException("HTTP $code")
                }
                bridgeToTs(body, isNuestro, code)
                // A body that is not a JSON object throws JSONException to the caller.
                val obj = JSONObject(body)
                // CATÁLOGO DE PUERTAS: se aprende SÓLO de NUESTROS servidores.
                obj.optJSONArray("puertas")?.let { arr ->
                    if (isNuestro) {
                        // The gate catalog replaces the in-memory entries and is also saved to
                        // prefs, but only when the reply came from a known server.
                        val s = arr.toString()
                        DomainRouter.remoteEntries = DomainRouter.parseEntries(s)
                        DomainRouter.appContext?.getSharedPreferences("misstreams", Context.MODE_PRIVATE)
                            ?.edit()?.putString("puertas_aprendidas", s)?.apply()
                    }
                }
                // The origin flag is passed on, so PromoDialogs can treat foreign replies
                // differently.
                PromoDialogs.loadFromJson(obj, isNuestro)
                // A blank "aviso" is not published.
                obj.optString("aviso").takeIf(String::isNotBlank)?.let { MisStreamsSigner.publish(it, "servidor") }
                AppSettings.setSettings(obj.optJSONObject("ajustes"))
                // Each element of "cambios" is read as a string.
                val tambienLosCambios = ArrayList<String>()
                obj.optJSONArray("cambios")?.let { a ->
                    for (i in 0 until a.length()) tambienLosCambios.add(a.optString(i))
                }
                // Missing fields become 0 or "".
                return UpdateInfo(obj.optLong("code"), obj.optString("name"), obj.optString("url"),
                    obj.optString("sha256"), tambienLosCambios, obj.optString("nota"),
                    obj.optLong("minima"))
            } finally { conn.disconnect() }
        }

        /**
         * Removes the oldest pending open under openQueue (the same object as openLock) and writes
         * the rest back. When the queue is empty it sets openPending to false; an empty queue is
         * still rewritten as "[]".
         */
        @JvmStatic
        fun popPendingOpen() {
            synchronized(openQueue) {
                val q = loadPendingOpens()
                if (q.length() > 0) q.remove(0) // la más vieja: primera en entrar, primera en salir
                // Without an app context nothing is written, but openPending is still updated.
                ApiClient.appContext?.getSharedPreferences("misstreams", Context.MODE_PRIVATE)
                    ?.edit()?.putString("aperturas_pendientes", q.toString())?.apply()
                if (q.length() == 0) openPending = false
            }
        }

        /**
         * Debug-queue counterpart of popPendingOpen, locked on debugQueue and clearing
         * debugPending when empty.
         */
        @JvmStatic
        fun popPendingDebug() {
            synchronized(debugQueue) {
                val q = loadPendingDebug()
                if (q.length() > 0) q.remove(0)
                ApiClient.appContext?.getSharedPreferences("misstreams", Context.MODE_PRIVATE)
                    ?.edit()?.putString("debug_pendientes", q.toString())?.apply()
                if (q.length() == 0) debugPending = false
            }
        }

        /** Cabeceras del servidor del pase para esta URL; renueva el pase si está por vencer. */
        @JvmStatic
        fun resolveCachedHeaders(url: String): Map<String, String>? {
            // An empty registry means no pass exists yet.
            val reg = VideoSource.registry
            if (reg.isEmpty()) return null
            val noFrag = url.substringBefore('#').substringBefore('?')
            // Locking per pool keeps renewals for different films from blocking each other.
            val pool = reg[noFrag] ?: return null
            synchronized(pool) {
                // timestamp and expiresAt are compared on uptimeMillis, so both must be set on
                // that clock. Example: expiresAt 1,000,000 and t 470,000 is inside the 9-minute
                // window, so the pass renews if the last try was 60 s or more ago.
                val t = SystemClock.uptimeMillis()
                // se renueva si lo piden o si faltan menos de 9 min para que venza, sin repetir muy seguido
                if ((pool.refreshing || t >= pool.expiresAt - 540_000L) &&
                    t - pool.timestamp >= if (pool.refreshing) 15_000L else 60_000L) {
                    // Stamped before the call, so a failed try also waits 15 or 60 s before the
                    // next one.
                    pool.timestamp = t
                    var res: JSONObject? = null
                    // runBlocking blocks the calling thread while it holds the pool lock, so other
                    // lookups for this pool wait. Errors leave res null.
                    try { res = runBlocking { ApiClient.pollVodPlay(pool.group, pool.id, pool.name) } } catch (_: Exception) {}
                    val ms = SystemClock.uptimeMillis() - t
                    // Renewal counts only with ok and a URL starting with "http".
                    if (res != null && res.optBoolean("ok") && res.optString("url").startsWith("http")) {
                        pool.applyJson(res)
                        // refreshing is cleared only on success. The counter goes up once per
                        // successful renewal and is logged as its number.
                        pool.refreshing = false
                        pool.failureCount++
                        Log.d("MisStreams", "PELI pase renovado nº" + pool.failureCount + " en $ms ms (${pool.currentEndpoint().label()})")
                    } else {
                        // Reason is the server's error, "sin motivo" if blank, or "sin respuesta"
                        // if the call failed.
                        val motivo = res?.optString("error")?.let { if (it.isBlank()) "sin motivo" else it } ?: "sin respuesta"
                        Log.d("MisStreams", "PELI pase NO renovado en $ms ms: $motivo")
                    }
                }
            }
            // Keys encode server*2 plus 1 for a backup: server 3 as backup is 7. Returns that
            // source's headers, or null when the URL or source is not found.
            val intKey = pool.keys[noFrag] ?: return null
            @Suppress("UNCHECKED_CAST")
            return (pool.sources as List<StreamEndpoint2>).find { it.server * 2 + (if (it.backup) 1 else 0) == intKey }?.headers as Map<String, String>?
        }

        /** logDelay under the name DomainRouter uses. */
        @JvmStatic
        fun reparto(ms: Long, tag: String) = logDelay(ms, tag)

        @JvmStatic
        fun logDelay(ms: Long, tag: String) {
            // Logs only when the tag is non-empty and the system property equals "1".
            if (tag.isNotEmpty()) {
                if (MisStreamsSigner.getSystemProperty("debug.misstreams.reparto_log") == "1") {
                    Log.d("MisStreams", "REPARTO $tag ${ms}ms")
                }
            }
        }

        /** Espera base con un desvío al azar de ±factor. */
        @JvmStatic
        fun randomDelay(baseMs: Long, factor: Double, tag: String): Long {
            // The multiplier is uniform in [1-factor, 1+factor): a base of 2000 with factor 0.5
            // gives 1000 to 2999 ms. The setting "reparto.azar" set to false or the property set
            // to "0" returns the exact base.
            val jitter = if (AppSettings.getBoolean("reparto.azar", true) && MisStreamsSigner.getSystemProperty("debug.misstreams.reparto") != "0") 1.0 + Random.nextDouble(-factor, factor) else 1.0
            // Truncated toward zero.
            val dryRun = (baseMs * jitter).toLong()
            logDelay(dryRun, tag)
            return dryRun
        }

        /**
         * TV when the UI mode is television or the leanback feature is present; any exception
         * reports false.
         */
        @JvmStatic
        fun isTvDevice(context: Context): Boolean {
            try {
                val uim = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager
                if (uim?.currentModeType == Configuration.UI_MODE_TYPE_TELEVISION) return true
                return context.packageManager.hasSystemFeature("android.software.leanback")
            } catch (_: Exception) {}
            return false
        }

        /** Lo que el usuario dijo que es la pantalla: "celular", "tele" o "" si no eligió. */
        @JvmStatic
        fun getScreenChoice(context: Context): String {
            // A missing key reads as "".
            val said = context.getSharedPreferences("pantalla", 0).getString("dijo", "") ?: ""
            // Any other stored value is treated as no choice.
            if (said != "celular" && said != "tele") return ""
            return said
        }

        /**
         * True if any non-virtual input device supports all the given source bits; errors report
         * false.
         */
        @JvmStatic
        fun hasSourceDevice(source: Int): Boolean = try {
            InputDevice.getDeviceIds().any { id ->
                val d = InputDevice.getDevice(id)
                d != null && !d.isVirtual && d.supportsSource(source)
            }
        } catch (_: Exception) { false }

        /**
         * Any failure, including the system returning false, shows a long toast whose text comes
         * from settings with a built-in fallback.
         */
        @JvmStatic
        fun enterPip(activity: Activity, sourceView: View?, aspectRatio: Rational) {
            try {
                val b = PictureInPictureParams.Builder().setAspectRatio(aspectRatio)
                val rect = Rect()
                // A source hint is used only when the view is on screen with a non-empty visible
                // rect.
                if (sourceView != null && sourceView.getGlobalVisibleRect(rect) && !rect.isEmpty) b.setSourceRectHint(rect)
                // A refusal is turned into an exception so it takes the same toast path.
                if (!activity.enterPictureInPictureMode(b.build())) throw IllegalStateException("el sistema dijo que no")
            } catch (e: Exception) {
                Log.d("MisStreams", "VENTANITA botón: ${e.message}")
                Toast.makeText(activity, AppSettings.getString("reproductor.ventanita_apagada", "La ventanita está apagada para EPIC+ en los ajustes de tu teléfono."), Toast.LENGTH_LONG).show()
            }
        }

        /** Espera al azar entre 0 y maxMs. */
        @JvmStatic
        fun randomJitter(maxMs: Long, tag: String): Long {
            // maxMs > 0 is required because Random.nextLong(0, 0) throws. The result lies in
            // 0..maxMs-1.
            val j = if (AppSettings.getBoolean("reparto.azar", true) && MisStreamsSigner.getSystemProperty("debug.misstreams.reparto") != "0" && maxMs > 0) Random.nextLong(0L, maxMs) else 0L
            logDelay(j, tag)
            return j
        }

        /**
         * The trailing dot lets a package that ends in ".tele" match: "a.b.tele" becomes
         * "a.b.tele.".
         */
        @JvmStatic
        fun isTeleBuild(context: Context): Boolean = (context.packageName + ".").contains(".tele.")

        /** Medidas en dp; un valor negativo deja la medida que ya tiene. */
        @JvmStatic
        fun setSizeDp(view: View?, widthDp: Int, heightDp: Int) {
            if (view != null) {
                val lp = view.layoutParams
                if (lp != null) {
                    val dm = view.resources.displayMetrics
                    // Adding 0.5 rounds to the nearest pixel: 15 dp at density 1.5 is 22.5, which
                    // gives 23.
                    val w = if (widthDp >= 0) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp.toFloat(), dm) + 0.5f).toInt() else lp.width
                    val h = if (heightDp >= 0) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp.toFloat(), dm) + 0.5f).toInt() else lp.height
                    // layoutParams is reassigned only on change, since assigning it requests a new
                    // layout.
                    if (w != lp.width || h != lp.height) {
                        lp.width = w
                        lp.height = h
                        view.layoutParams = lp
                    }
                }
            }
        }

        /**
         * A missing pref, missing context or corrupt JSON gives an empty array.
         */
        @JvmStatic
        fun loadPendingOpens(): JSONArray = try {
            val prefs = ApiClient.appContext?.getSharedPreferences("misstreams", Context.MODE_PRIVATE)
            JSONArray(prefs?.getString("aperturas_pendientes", "[]") ?: "[]")
        } catch (_: Exception) { JSONArray() }

        /**
         * Same fallback as loadPendingOpens, for the debug queue.
         */
        @JvmStatic
        fun loadPendingDebug(): JSONArray = try {
            val prefs = ApiClient.appContext?.getSharedPreferences("misstreams", Context.MODE_PRIVATE)
            JSONArray(prefs?.getString("debug_pendientes", "[]") ?: "[]")
        } catch (_: Exception) { JSONArray() }

        /** Cambia el tamaño del texto solo si difiere en al menos 1 px. */
        @JvmStatic
        fun setTextSizeSp(view: TextView?, sp: Double) {
            if (view != null) {
                val f = sp.toFloat()
                // Compares pixels: 15 sp at scaled density 2 is 30 px, so a current size of 30.4
                // px is left alone.
                if (abs(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, f, view.resources.displayMetrics) - view.textSize) >= 1.0f) {
                    view.setTextSize(TypedValue.COMPLEX_UNIT_SP, f)
                }
            }
        }

        /** getScreenChoice and hasSim under the names DeviceInfo uses. */
        @JvmStatic
        fun getDeviceRole(context: Context): String = getScreenChoice(context)

        /**
         * Alias of hasSim.
         */
        @JvmStatic
        fun hasSimReady(context: Context): Boolean = hasSim(context)

        /**
         * Only SIM_STATE_READY counts; no service, an absent or locked SIM, or an exception gives
         * false.
         */
        @JvmStatic
        fun hasSim(context: Context): Boolean {
            try {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                if (tm != null && tm.simState == TelephonyManager.SIM_STATE_READY) return true
            } catch (_: Exception) {}
            return false
        }

        /**
         * Sizes come from AppSettings keys; width -1 keeps the logo box's current width.
         */
        @JvmStatic
        fun applyChannelSizes(view: View) {
            setSizeDp(view.findViewById<View>(R.id.logoCaja), -1, AppSettings.getLong("medida.canales_logo_alto_dp", 96, 48, 200).toInt())
            setTextSizeSp(view.findViewById<TextView>(R.id.name), AppSettings.getDouble("medida.canales_nombre_sp", 15.0, 8.0, 30.0))
            setTextSizeSp(view.findViewById<TextView>(R.id.nombreGrande), AppSettings.getDouble("medida.canales_nombre_grande_sp", 16.0, 8.0, 32.0))
        }
    }
}
