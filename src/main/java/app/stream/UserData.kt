package app.stream

import android.content.Context

/** Datos del usuario: la sesión (origen del servidor) y el progreso guardado de cada vídeo. */
object UserData {

    @JvmStatic
    fun getSession(context: Context): String = DomainRouter.resolveBaseUrl(context)

    @JvmStatic
    fun getPosition(context: Context, id: String): Long = DomainRouter.getVodPosition(context, id)

    @JvmStatic
    fun getDuration(context: Context, id: String): Long = DomainRouter.getVodDuration(context, id)

    @JvmStatic
    fun isWatched(context: Context, id: String): Boolean = DomainRouter.isVodWatched(context, id)
}
