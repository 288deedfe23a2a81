/*
 * An empty abstract type with no fields or methods.
 */
package app.stream;

public abstract class PlaybackBase {
}
