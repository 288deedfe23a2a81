/*
 * Marker type implementing kotlin.Function, with no members of its own.
 */
package app.stream;

public final class NullObserver implements kotlin.Function {
}
