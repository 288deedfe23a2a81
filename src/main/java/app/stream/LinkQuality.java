/*
 * Three link states, BIEN, CORTADA and MAL, with no data or behaviour.
 */
package app.stream;

public enum LinkQuality {
    BIEN,
    CORTADA,
    MAL;

    LinkQuality() {
    }
}
