package com.dorvaro.mirror

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

import org.json.JSONObject

/** Cliente del sistema de actualizaciones. */
object Updater {

    data class Info(
        val code: Long,
        val name: String,
        val url: String,      // absoluta o relativa a la base
        val sha256: String,
        // novedades de la version (vacia si faltan)
        val cambios: List<String> = emptyList(),
        val nota: String = ""
    )

    /** null si falla. Ante un error de red prueba la URL de respaldo y, si responde, lo recuerda
     * (Prefs.usarRespaldo) para bajar el APK por el mismo camino. */
    suspend fun latest(base: String): Info? = withContext(Dispatchers.IO) {
        val url = "$base/app/version"
        try { return@withContext pedir(url) } catch (_: IOException) {
        } catch (_: Exception) { return@withContext null }
        val respaldo = Prefs.urlDeRespaldo(url) ?: return@withContext null
        try { pedir(respaldo).also { Prefs.usarRespaldo = true } } catch (_: Exception) { null }
    }

    private fun pedir(url: String): Info {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 6000; readTimeout = 6000
        }
        try {
            val j = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
            val cambios = ArrayList<String>()
            len@ do {
                val arr = j.optJSONArray("cambios") ?: break@len
                for (i in 0 until arr.length()) cambios.add(arr.optString(i))
            } while (false)
            return Info(
                code = j.optLong("code"),
                name = j.optString("name"),
                url = j.optString("url"),
                sha256 = j.optString("sha256"),
                cambios = cambios,
                nota = j.optString("nota")
            )
        } finally { conn.disconnect() }
    }

    /** Baja el APK con reanudacion (Range) y verifica sha256. true si quedo listo en [dest]. */
    suspend fun download(
        base: String, info: Info, dest: File,
        agente: String,
        onProgress: (got: Long, total: Long) -> Unit
    ): Boolean = withContext(Dispatchers.IO) {
        try {
            var url = if (info.url.startsWith("http")) info.url else base + info.url
            // si ya respondio el respaldo, bajar por ahi
            if (Prefs.usarRespaldo) url = Prefs.urlDeRespaldo(url) ?: url
            dest.parentFile?.mkdirs()
            var have = if (dest.exists()) dest.length() else 0L
            val conn = (URL(url).openConnection() as HttpURLConnection).apply {
                connectTimeout = 10000; readTimeout = 60000
                setRequestProperty("User-Agent", agente)
                if (have > 0) setRequestProperty("Range", "bytes=$have-")
            }
            val code = conn.responseCode
            val resumed = code == 206
            if (code == 416) dest.delete()      // lo ya bajado no sirve para reanudar
            if (code != 200 && code != 206) { conn.disconnect(); return@withContext false }
            if (!resumed) have = 0      // el servidor mando todo: arrancar de cero
            val clen = conn.contentLengthLong
            val total = if (clen > 0) clen + have else -1L
            // progreso inicial
            onProgress(have, total)
            FileOutputStream(dest, resumed).use { out ->
                conn.inputStream.use { ins ->
                    val buf = ByteArray(64 * 1024)
                    var lastPaint = have
                    while (true) {
                        val n = ins.read(buf); if (n < 0) break
                        ensureActive()
                        out.write(buf, 0, n); have += n
                        // avisar cada 128 KB
                        if (have - lastPaint >= 128 * 1024) {
                            onProgress(have, total)
                            lastPaint = have
                        }
                    }
                }
            }
            conn.disconnect()
            onProgress(have, total)     // marca final exacta (100% con total conocido)
            if (total > 0 && dest.length() != total) return@withContext false
            if (info.sha256.isNotBlank() && sha256(dest) != info.sha256) { dest.delete(); return@withContext false }
            true
        } catch (e: kotlinx.coroutines.CancellationException) {
            // la cancelacion no se traga
            throw e
        } catch (_: Exception) { false }
    }

    private fun sha256(f: File): String {
        val md = MessageDigest.getInstance("SHA-256")
        f.inputStream().use { ins ->
            val buf = ByteArray(64 * 1024)
            while (true) { val n = ins.read(buf); if (n < 0) break; md.update(buf, 0, n) }
        }
        return md.digest().joinToString("") { "%02x".format(it) }
    }
}
