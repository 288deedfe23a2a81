/*
 * Four states with no fields or methods; ordinal() follows declaration order, BIEN 0 through
 * ESPERA 3.
 */
package app.stream;

public enum ValidationState {
    BIEN, MAL, DUDA, ESPERA
}
