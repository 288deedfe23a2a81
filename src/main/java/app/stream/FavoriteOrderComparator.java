package app.stream;

import java.util.Comparator;
import java.util.Map;

/**
 * Ordena por la posición guardada en el orden de favoritos, elegido por kind. Kind 1: canales por
 * su id; los que no están en el orden van al final, conservando su orden (sort estable).
 */
public final class FavoriteOrderComparator implements Comparator {
    public final Map positions;
    public final int kind;

    public FavoriteOrderComparator(Map positions, int kind) {
        this.positions = positions;
        this.kind = kind;
    }

    private int positionOf(Object item) {
        Integer position = (Integer) this.positions.get(((Channel) item).id);
        return position != null ? position.intValue() : Integer.MAX_VALUE;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            default:
                return Integer.compare(positionOf(a), positionOf(b));
        }
    }
}
