/*
 * Value holder for a dialog's id, shape, title, text, image, buttons, repeatCount, dismissable
 * flag and page. equals, hashCode and toString cover all nine fields, so two instances with the
 * same content compare and hash alike.
 */
package app.stream;

import java.util.List;

public final class Dialog2 {

    public final String page;

    public final boolean dismissable;
    public final String id;
    public final String title;

    public final String text;

    public final String shape;
    /**
     * This is a raw List compared with its own equals, so for standard lists the buttons must
     * match element by element and in order.
     */
    public final List buttons;
    public final int repeatCount;

    public final String image;

    public Dialog2(String id, String shape, String title, String text, String image, List buttons, int repeatCount, boolean dismissable, String page) {
        this.id = id;
        this.shape = shape;
        this.title = title;
        this.text = text;
        this.image = image;
        this.buttons = buttons;
        this.repeatCount = repeatCount;
        this.dismissable = dismissable;
        this.page = page;
    }

    /**
     * Each reference field is dereferenced with equals, so all of them are expected to be
     * non-null; a null field on this instance throws NullPointerException.
     */
    public final boolean equals(Object other) {
        if (this != other) {
            return (other instanceof Dialog2) && this.id.equals(((Dialog2) other).id) && this.shape.equals(((Dialog2) other).shape) && this.title.equals(((Dialog2) other).title) && this.text.equals(((Dialog2) other).text) && this.image.equals(((Dialog2) other).image) && this.buttons.equals(((Dialog2) other).buttons) && this.repeatCount == ((Dialog2) other).repeatCount && this.dismissable == ((Dialog2) other).dismissable && this.page.equals(((Dialog2) other).page);
        }
        return true;
    }

    public final int hashCode() {
        // Folds the same nine fields that equals compares, id first and page last, through
        // DelayFormatter helpers with multiplier 31, so equal dialogs get equal hashes; the same
        // non-null precondition applies.
        return this.page.hashCode() + DelayFormatter.mixBoolean((Integer.hashCode(this.repeatCount) + (this.buttons.hashCode() + DelayFormatter.hashStep(this.image, DelayFormatter.hashStep(this.text, DelayFormatter.hashStep(this.title, DelayFormatter.hashStep(this.shape, this.id.hashCode() * 31, 31), 31), 31), 31)) * 31) * 31, 31, this.dismissable);
    }

    public final String toString() {
        String id = this.id;
        String shape = this.shape;
        String title = this.title;
        String text = this.text;
        String image = this.image;
        List buttons = this.buttons;
        int repeatCount = this.repeatCount;
        boolean dismissable = this.dismissable;
        String page = this.page;
        // The labels differ from the field names: shape prints as forma, repeatCount as veces,
        // dismissable as seCierra, and page as pagina.
        StringBuilder builder = DelayFormatter.startBuilder("Dialogo(id=", id, ", forma=", shape, ", titulo=");
        DelayFormatter.appendFields(builder, title, ", texto=", text, ", imagen=");
        builder.append(image);
        builder.append(", botones=");
        builder.append(buttons);
        builder.append(", veces=");
        builder.append(repeatCount);
        builder.append(", seCierra=");
        builder.append(dismissable);
        builder.append(", pagina=");
        return DelayFormatter.finish(builder, page, ")");
    }
}
