/*
 * Immutable holder of three strings; the constructor's variant argument is accepted but not kept,
 * so objects differ only in their text.
 */
package app.stream;

public final class StringTriple {
    public final String firstText;
    public final String secondText;
    public final String thirdText;

    public StringTriple(String firstText, String secondText, String thirdText, int variant) {
        // every variant stores the three strings unchanged
        this.firstText = firstText;
        this.secondText = secondText;
        this.thirdText = thirdText;
    }
}
