package app.stream

/** Veredicto sobre la pantalla del equipo (StreamHelper.judgeScreen). */
enum class ScreenVerdict { BIEN, MAL, DUDA, ESPERA }
