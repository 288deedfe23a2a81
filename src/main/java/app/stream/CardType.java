/*
 * Enumerates two card shapes, each carrying a constant float ratio.
 */
package app.stream;

public enum CardType {
    TIRA(6.4f),
    TARJETA(2.0f);
    public final float ratio;

    private CardType(float ratio) {
        this.ratio = ratio;
    }
}
