package com.dorvaro.mirror

import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/** Cliente del servidor de streams para la pantalla de perfil. */
object Api {

    /** Lista de canales del servidor (/canales, como RemoteApi.fetchChannels); lanza la excepción si la petición falla. */
    suspend fun listChannels(base: String): List<Channel> = withContext(Dispatchers.IO) {
        val conn = (URL("$base/canales?d=0").openConnection() as HttpURLConnection).apply {
            connectTimeout = 6000; readTimeout = 6000
        }
        try {
            val arr = JSONObject(conn.inputStream.bufferedReader().use { it.readText() }).optJSONArray("canales") ?: JSONArray()
            val out = ArrayList<Channel>()
            for (i in 0 until arr.length()) {
                val j = arr.optJSONObject(i) ?: continue
                out.add(
                    Channel(
                        id = j.optString("id"),
                        name = j.optString("nombre"),
                        url = j.optString("url"),
                        folder = j.optString("carpeta"),
                        mode = j.optString("modo"),
                        cocina = j.optString("cocina")
                    )
                )
            }
            out
        } finally { conn.disconnect() }
    }
}
