/*
 * Keeps the account state sent by the cloud in two places: as raw JSON in the "misstreams"
 * preferences and as a parsed SubscriptionStatus in memory. refreshAccount and redeemCode call
 * CloudApi.fetchAccount and pass the reply to parseAccount. Only a reply that parses is stored
 * under KEY_ACCOUNT and put into cachedAccount. getAccount serves that cache and reads preferences
 * only while the cache is empty. refreshAccount also sends the invitation that fetchInvitationCode
 * reads once from the installed apk, and records it in "invitacion_apk" once the cloud answers the
 * redeem without asking for a retry.
 */
package app.stream

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.SystemClock
import java.util.Locale
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Cuenta, invitaciones y días de uso: el estado que manda la nube, guardado
 * en las preferencias, y el canje de la invitación con la que se instaló la apk.
 */
object AccountManager {

    /**
     * Preference key for the raw account JSON; getHelpCode reads the same key through its own
     * literal, so both must change together.
     */
    private const val KEY_ACCOUNT = "cuenta_json"

    /**
     * Mode 0 is Context.MODE_PRIVATE; using the application context keeps a short-lived activity
     * from being held by the preferences call.
     */
    private fun prefs(context: Context) =
        context.applicationContext.getSharedPreferences("misstreams", 0)

    /** Último estado recibido. */
    @Volatile var cachedAccount: SubscriptionStatus? = null

    /** Momento (elapsedRealtime) de la última consulta de cuenta; 0 si falló. */
    @Volatile var lastPollMillis: Long = 0L

    /**
     * Cache first, then the stored JSON, then DEFAULT_ACCOUNT. Whatever it returns is cached, so
     * preferences are read at most once per process until refreshAccount or redeemCode replace
     * cachedAccount themselves.
     */
    @JvmStatic
    fun getAccount(context: Context): SubscriptionStatus {
        cachedAccount?.let { return it }
        val raw = prefs(context).getString(KEY_ACCOUNT, "")
        // Both a blank value and JSON that parseAccount rejects fall back to the default, and that
        // default is then cached like a real state.
        val parsed = parseAccount(raw.orEmpty()) ?: DEFAULT_ACCOUNT
        cachedAccount = parsed
        return parsed
    }

    /** El estado de la cuenta, como getAccount. */
    @JvmStatic
    fun status(context: Context): SubscriptionStatus = getAccount(context)

    /**
     * State used before any valid cloud reply: estado "sin_limite", no remaining-days count, no
     * invitation or payment, sonId null and ads on.
     */
    val DEFAULT_ACCOUNT = SubscriptionStatus(
        estado = "sin_limite",
        diasRestantes = null,
        hasta = "",
        aviso = null,
        precio = "",
        precioTexto = "",
        yapeNumero = "",
        yapeQr = "",
        invite = null,
        pago = null,
        numero = "",
        sonId = null,
        anuncios = true,
    )

    /** Abre la pantalla de pago. */
    @JvmStatic
    fun openPaymentScreen(context: Context) {
        val intent = Intent(context, com.dorvaro.mirror.PagoActivity::class.java)
        // Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK
        // on Android, or startActivity throws.
        if (context !is android.app.Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // A failed launch is only logged; the caller gets no signal.
        runCatching { context.startActivity(intent) }
            .onFailure { android.util.Log.w("Cuenta", "no se pudo abrir el pago: $it") }
    }

    @JvmStatic
    fun getHelpCode(activity: com.dorvaro.mirror.MainActivity): String {
        // Reads the stored JSON directly rather than cachedAccount. A missing "codigo_ayuda" gives
        // "" through optString, and blank or malformed JSON gives "" through the catch.
        return try {
            val json = JSONObject(prefs(activity).getString("cuenta_json", "").orEmpty())
            json.optString("codigo_ayuda").trim()
        } catch (_: Exception) {
            ""
        }
    }

    /** Comparte la invitación del estado; false si no hay invitación que compartir. */
    @JvmStatic
    fun shareInvite(activity: Activity, status: SubscriptionStatus): Boolean {
        // Both the code and the share text must be non-blank. Only the text is sent, as plain text
        // through the system chooser.
        val invite = status.invite?.takeIf { it.code.isNotBlank() && it.text.isNotBlank() }
            ?: return false
        val share = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, invite.text)
        // True only when the chooser launch does not throw.
        return runCatching {
            activity.startActivity(Intent.createChooser(share, null))
            true
        }.getOrDefault(false)
    }

    /**
     * Turns the cloud's account JSON into a SubscriptionStatus. It returns null on blank input, on
     * malformed JSON, or on an unknown estado sent without "puede_ver".
     */
    fun parseAccount(raw: String): SubscriptionStatus? {
        if (raw.isBlank()) return null
        return try {
            val json = JSONObject(raw)
            val estado = json.optString("estado")
            // An explicit JSON null counts as absent, so puedeVer, which is stored as sonId, is
            // true, false or null.
            val puedeVer = if (json.has("puede_ver") && !json.isNull("puede_ver")) {
                json.optBoolean("puede_ver")
            } else null
            // Sin "puede_ver" sólo se aceptan los estados conocidos.
            if (puedeVer == null &&
                estado !in setOf("sin_limite", "prueba", "vencido")
            ) {
                return null
            }
            // optJSONObject returns null when a key is missing or is not an object, which makes
            // the matching nested field null below.
            val aviso = json.optJSONObject("aviso")
            val yape = json.optJSONObject("yape")
            val invitar = json.optJSONObject("invitar")
            val pago = json.optJSONObject("pago")
            // For dias_restantes, isNull is true both for a missing key and for JSON null. So
            // {"dias_restantes":null} and {} both give diasRestantes null, while 5 gives 5.
            SubscriptionStatus(
                estado = estado,
                sonId = puedeVer,
                diasRestantes = json.takeIf { !it.isNull("dias_restantes") }?.optInt("dias_restantes"),
                hasta = json.takeIf { !it.isNull("hasta") }?.optString("hasta").orEmpty(),
                aviso = aviso?.let {
                    Aviso(
                        tipo = it.optString("tipo"),
                        titulo = it.optString("titulo"),
                        texto = it.optString("texto").orEmpty(),
                        seCierra = it.optBoolean("se_cierra", it.optString("tipo") != "vencida"),
                        config = it,
                    )
                },
                precio = json.takeIf { !it.isNull("precio") }?.optString("precio").orEmpty(),
                precioTexto = json.optString("moneda"),
                yapeNumero = yape?.optString("numero").orEmpty(),
                yapeQr = yape?.optString("qr").orEmpty(),
                invite = invitar?.let {
                    // Counters that are missing or not numeric become 0 through optInt.
                    Invitacion(
                        code = it.optString("codigo"),
                        text = it.optString("texto"),
                        explica = it.optString("explica").orEmpty(),
                        invitados = it.optInt("invitados"),
                        premiados = it.optInt("premiados"),
                        diasGanados = it.optInt("dias_ganados"),
                        premioDias = it.optInt("premio_dias"),
                        tope = it.optInt("tope"),
                        link = it.optString("enlace").orEmpty(),
                    )
                },
                pago = pago?.let {
                    Pago(
                        estado = it.optString("estado"),
                        titulo = it.optString("titulo"),
                        texto = it.optString("texto"),
                        monto = it.optString("monto"),
                        montoTexto = it.optString("monto_texto"),
                        numero = it.optString("numero"),
                        nombre = it.optString("nombre"),
                        qr = it.optString("qr"),
                        venceEnS = it.optInt("vence_en_s"),
                        hasta = it.optString("hasta"),
                        dias = it.optInt("dias"),
                        metodos = it.optJSONArray("metodos")?.let { metodos ->
                            (0 until metodos.length()).mapNotNull { pos ->
                                val m = metodos.optJSONObject(pos) ?: return@mapNotNull null
                                Metodo(
                                    m.optString("nombre"),
                                    m.optString("monto"),
                                    m.optString("numero"),
                                    m.optString("qr"),
                                    m.optJSONArray("lineas").toStringList(),
                                    (0 until (m.optJSONArray("botones")?.length() ?: 0))
                                        .mapNotNull { b ->
                                            val boton = m.optJSONArray("botones")!!
                                                .optJSONObject(b) ?: return@mapNotNull null
                                            // "valor" may be an array or a single string, and
                                            // blanks are dropped. For example, ["", "123"] gives
                                            // ["123"], and "" gives an empty list.
                                            val valores = (boton.optJSONArray("valor")
                                                ?.toStringList() ?: listOf(boton.optString("valor")))
                                                .filter { it.isNotBlank() }
                                            // A button with blank texto or no usable value is
                                            // dropped. For example, {"texto":"","valor":"x"} is
                                            // left out.
                                            if (boton.optString("texto")
                                                    .isBlank() || valores.isEmpty()
                                            ) null else AccionPago(
                                                texto = boton.optString("texto"),
                                                accion = boton.optString("accion"),
                                                valor = valores,
                                            )
                                        },
                                )
                            }
                        },
                        intervaloS = it.optInt("pregunta_s"),
                        cierreS = it.optInt("cierre_s"),
                    )
                },
                numero = yape?.optString("nombre").orEmpty(),
                anuncios = json.optBoolean("anuncios", true),
            )
        } catch (_: Exception) {
            // Any parsing exception is treated the same as a rejected state.
            null
        }
    }

    /** País del usuario (ISO-3166 alfa-2), o null si no se pudo determinar. */
    fun getCountryCode(context: Context): String? {
        // The IP-derived country wins, and the override is consulted only when that is blank.
        val cc = DeviceInfo.getIpCountry(context).ifBlank { DeviceInfo.getCountryOverride(context) }
        // For example, " pe " becomes "PE", while "PER" or "" becomes null.
        return cc.trim().uppercase(Locale.ROOT).takeIf { it.length == 2 }
    }

    /** Un array JSON como lista de Strings, sin los vacíos. Null → vacía. */
    fun JSONArray?.toStringList(): List<String> {
        if (this == null) return emptyList()
        return (0 until length())
            .map { optString(it) }
            .filter { it.isNotBlank() }
    }

    /**
     * Canjea un código contra la nube. Devuelve el estado nuevo y el resultado
     * del canje, o null si la nube no respondió o la respuesta no se entiende.
     */
    suspend fun redeemCode(context: Context, scriptUrl: String, code: String): Pair<SubscriptionStatus, Voucher?>? {
        // Exceptions from the install id, the country lookup or the fetch all collapse into a null
        // result. The code is trimmed and sent with the literal "mano" where refreshAccount sends
        // "apk" or null.
        val fetched = runCatching {
            val deviceId = DeviceInfo.getInstallId(context)
            val cleanCode = code.trim()
            val countryCode = getCountryCode(context)
            CloudApi.fetchAccount(
                scriptUrl, deviceId, cleanCode, "mano",
                true, countryCode,
            )
        }.getOrNull() ?: return null
        // An unparseable reply leaves both the stored JSON and the cache unchanged.
        val status = parseAccount(fetched) ?: return null
        // The stored JSON and the cache are updated together, so getAccount returns the same state
        // after a process restart.
        prefs(context).edit().putString(KEY_ACCOUNT, fetched).apply()
        cachedAccount = status
        val json = runCatching { JSONObject(fetched) }.getOrNull()
        // The redeem result is read from "vale" and falls back to "canje". When neither is
        // present, the state is still returned with a null Voucher.
        val canje = json?.optJSONObject("vale") ?: json?.optJSONObject("canje")
        val vale = canje?.let {
            Vale(
                ok = it.optBoolean("ok"),
                motivo = it.optString("motivo"),
                texto = it.optString("texto"),
                dias = it.optInt("dias"),
            )
        }
        return status to vale
    }

    /**
     * Si la apk trae una invitación que aún no se dio por usada, la devuelve.
     * Se lee una sola vez, en IO.
     */
    suspend fun fetchInvitationCode(context: Context): String? {
        // The apk is read at most once per process. A failed read leaves invitationCode null and
        // is not retried until restart.
        if (!invitationChecked) {
            invitationCode = withContext(Dispatchers.IO) {
                // Reads the channel name from the installed apk file on the IO dispatcher; any
                // exception gives null.
                runCatching { ApkChannelReader.readChannelName(java.io.File(context.applicationInfo.sourceDir)) }.getOrNull()
            }
            invitationChecked = true
        }
        val code = invitationCode ?: return null
        // Once the code is recorded under "invitacion_apk" it is no longer returned. For example,
        // stored "ABC" with code "ABC" gives null.
        return if (prefs(context).getString("invitacion_apk", "") == code) null else code
    }

    /**
     * Process-wide memo for fetchInvitationCode, shared by every caller.
     */
    @Volatile var invitationChecked = false
    @Volatile var invitationCode: String? = null

    /**
     * Pide a la nube el estado de la cuenta, mandando la invitación de la apk
     * si la hay. Devuelve el estado nuevo, o null si la nube no respondió o la
     * respuesta no se entiende.
     */
    suspend fun refreshAccount(context: Context, scriptUrl: String, canjear: Boolean): SubscriptionStatus? {
        // Set before the request and reset to 0 on any failure. A non-zero value therefore means
        // the last poll is running or succeeded.
        lastPollMillis = SystemClock.elapsedRealtime()
        // With no invitation, both the code and the "apk" tag go to fetchAccount as null.
        val code = fetchInvitationCode(context)
        val raw = runCatching {
            CloudApi.fetchAccount(
                scriptUrl,
                DeviceInfo.getInstallId(context),
                code,
                "apk".takeIf { code != null },
                canjear,
                getCountryCode(context),
            )
        }.getOrNull() ?: run {
            lastPollMillis = 0L
            return null
        }
        val status = parseAccount(raw) ?: run {
            lastPollMillis = 0L
            return null
        }
        // Con respuesta de canje, la invitación se da por usada salvo que la
        // nube pida reintentar.
        if (code != null) {
            // Without a "canje" object the code is not recorded, so the next refresh sends it
            // again.
            val canje = runCatching { JSONObject(raw).optJSONObject("canje") }.getOrNull()
            canje?.let { android.util.Log.i("Cuenta", "invitación de la APK: ${it.optString("motivo")}") }
            // For example, {"canje":{"reintentar":true}} keeps the code for another attempt, while
            // {"canje":{"motivo":"ok"}} records it as used.
            if (canje != null && !canje.optBoolean("reintentar")) {
                prefs(context).edit().putString("invitacion_apk", code).apply()
            }
        }
        // The state is persisted only after parseAccount accepted it, and the cache is then
        // updated to match.
        prefs(context).edit().putString(KEY_ACCOUNT, raw).apply()
        cachedAccount = status
        return status
    }

    // The account JSON is read with named arguments; these build the Java state classes from them.

    private fun SubscriptionStatus(
        estado: String, diasRestantes: Int?, hasta: String, aviso: Notice?, precio: String, precioTexto: String,
        yapeNumero: String, yapeQr: String, invite: Invitation?, pago: PaymentData?, numero: String,
        sonId: Boolean?, anuncios: Boolean,
    ) = app.stream.SubscriptionStatus(
        estado, diasRestantes, hasta, aviso, precio, precioTexto, yapeNumero, yapeQr, invite, pago, numero, sonId, anuncios,
    )

    private fun Aviso(tipo: String, titulo: String, texto: String, seCierra: Boolean, config: JSONObject) =
        Notice(tipo, titulo, texto, seCierra, config)

    private fun Invitacion(
        code: String, text: String, explica: String, invitados: Int, premiados: Int, diasGanados: Int,
        premioDias: Int, tope: Int, link: String,
    ) = Invitation(code, text, explica, invitados, premiados, diasGanados, premioDias, tope, link)

    /**
     * A null methods list stays null; otherwise it is copied into an ArrayList for PaymentData.
     */
    private fun Pago(
        estado: String, titulo: String, texto: String, monto: String, montoTexto: String, numero: String,
        nombre: String, qr: String, venceEnS: Int, hasta: String, dias: Int, metodos: List<PaymentMethod>?,
        intervaloS: Int, cierreS: Int,
    ) = PaymentData(
        estado, titulo, texto, monto, montoTexto, numero, nombre, qr, venceEnS, hasta, dias,
        metodos?.let { ArrayList(it) }, intervaloS, cierreS,
    )

    /**
     * Arguments are positional, so parseAccount must pass nombre, monto, numero, qr, lineas and
     * botones in this order.
     */
    private fun Metodo(
        nombre: String, monto: String, numero: String, qr: String, lineas: List<String>, botones: List<ActionButton>,
    ) = PaymentMethod(nombre, monto, numero, qr, lineas, ArrayList(botones))

    private fun AccionPago(texto: String, accion: String, valor: List<String>) =
        ActionButton(texto, accion, ArrayList(valor))

    /**
     * Voucher takes dias first and ok last, so this builder reorders the named values.
     */
    private fun Vale(ok: Boolean, motivo: String, texto: String, dias: Int) = Voucher(dias, motivo, texto, ok)
}
