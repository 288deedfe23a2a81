/*
 * Four match states; ordinal() follows declaration order, LIVE being 0 and FINISHED 3.
 */
package app.stream;

public enum MatchStatus {
    LIVE, SOON, UPCOMING, FINISHED;
}
