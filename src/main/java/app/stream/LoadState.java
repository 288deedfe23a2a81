/*
 * Three fixed states for a load, with no fields or behavior.
 */
package app.stream;

public enum LoadState {
    CARGANDO,
    VIENDO,
    FALLO
}
