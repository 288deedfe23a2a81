package app.stream;

import app.catalog.util.CatalogUtils;

/**
 * Acciones sueltas de un botón o enlace, sin dato propio: cerrar, pagar e invitar.
 * Cada una es una sola instancia, así que se comparan por identidad.
 */
public final class ButtonAction extends CatalogUtils {
    public static final ButtonAction CLOSE = new ButtonAction("Cerrar");
    public static final ButtonAction PAY = new ButtonAction("Pagar");
    public static final ButtonAction INVITE = new ButtonAction("Invitar");

    public final String name;

    private ButtonAction(String name) {
        this.name = name;
    }

    @Override
    public final String toString() {
        return this.name;
    }
}
