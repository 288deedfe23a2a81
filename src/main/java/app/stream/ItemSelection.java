/*
 * A Selection variant that carries one chosen Item.
 */
package app.stream;

public final class ItemSelection extends Selection {
    public final Item item;

    public ItemSelection(Item item) {
        this.item = item;
    }
}
