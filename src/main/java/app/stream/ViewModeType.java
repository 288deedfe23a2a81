/*
 * Holds three shared instances, list, grid and compact, with no state of their own.
 */
package app.stream;

public final class ViewModeType extends m8.l_2 {
    public static final ViewModeType LIST_MODE = new ViewModeType();
    public static final ViewModeType GRID_MODE = new ViewModeType();
    public static final ViewModeType COMPACT_MODE = new ViewModeType();
}
