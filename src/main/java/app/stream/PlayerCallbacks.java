/*
 * Receives the three outcomes a player reports: playback started, playback failed with a message,
 * and playback stopped.
 */
package app.stream;

public interface PlayerCallbacks {
    void onPlay();

    void onFailure(String str);

    void onStop();
}
