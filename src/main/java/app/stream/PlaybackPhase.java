/*
 * Declares six named phases whose ordinals run 0 to 5 in the listed order.
 */
package app.stream;

public enum PlaybackPhase {
   ESPERANDO_VENTANA,
   DESCANSO,
   ENTRANDO,
   AGUARDANDO,
   SALIENDO,
   FUERA,
}
