/*
 * Wraps one Item, held in image, as a PlaybackBase.
 */
package app.stream;

public final class CoverItem extends PlaybackBase {
    public final Item image;

    public CoverItem(Item image) { this.image = image; }
}
