package com.dorvaro.mirror

import android.content.Context
import android.media.MediaCodecList
import android.media.MediaFormat
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import java.net.URLEncoder

/**
 * Datos de la ficha del dispositivo (instalacionId, versión, red, modelo) que se
 * cuelgan a la URL del menú.
 */
object Ficha {

    /** ¿El dispositivo tiene algún decodificador HEVC (H.265)? */
    val hevc: Boolean by lazy {
        try {
            // The codec list is read once, lazily. Any failure counts as no HEVC decoder.
            MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.any { ci ->
                !ci.isEncoder && ci.supportedTypes.any { it.equals(MediaFormat.MIMETYPE_VIDEO_HEVC, true) }
            }
        } catch (_: Exception) { false }
    }

    /**
     * Returns 0 when the package info can't be read. longVersionCode is used from P on, and the
     * deprecated versionCode below that.
     */
    fun version(ctx: Context): Long = try {
        val pi = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pi.longVersionCode.toLong()
        else @Suppress("DEPRECATION") pi.versionCode.toLong()
    } catch (_: Exception) { 0L }

    fun red(ctx: Context): String = try {
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network or no capabilities, the result is "?", the same as on any
        // exception.
        val caps = cm.getNetworkCapabilities(cm.activeNetwork) ?: return "?"
        when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "datos"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "cable"
            else -> "otro"
        }
    } catch (_: Exception) { "?" }

    /** Query-string con la ficha para colgarle a la URL del menú. */
    fun paramsMenu(ctx: Context): String {
        // id and model are URL-encoded because they can hold spaces or symbols. v is digits and r
        // is one of a fixed set of ASCII words, so they go in as they are.
        val id = URLEncoder.encode(Prefs.instalacionId(ctx), "UTF-8")
        val v = version(ctx)
        val r = red(ctx)
        val model = URLEncoder.encode(Build.MODEL, "UTF-8")
        // The string starts with "&", so it can only be appended to a URL that already has a query
        // part.
        return "&id=$id&v=$v&red=$r&m=$model"
    }
}
