/*
 * A Runnable that runs one check on a PlayerActivity, selected by mode. The modes close the screen
 * at the test cap or at a task timeout, retry after a scrape finds no stream, handle a stall by
 * retrying or giving up, reload the current title, or hide the overlay. Every mode except the last
 * re-checks the activity's state when it runs before acting.
 */
package app.stream;

import android.app.Activity;

import com.dorvaro.mirror.PlayerActivity;

import java.util.Set;

public final class PlayerTimeoutTask implements Runnable {
    public final int mode;
    public final PlayerActivity player;

    public PlayerTimeoutTask(PlayerActivity playerActivity, int i) {
        this.mode = i;
        this.player = playerActivity;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Activity activity = this.player;
                int i = PlayerActivity.INITIAL_STATE;
                if (!activity.isFinishing()) {
                    PlayerActivity.trace("tope de la prueba: cierro");
                    activity.finish();
                    break;
                }
                break;
            case 1:
                PlayerActivity playerActivity = this.player;
                int i2 = PlayerActivity.INITIAL_STATE;
                if (!playerActivity.isFinishing()) {
                    playerActivity.logDiag("CATADOR tarea=" + playerActivity.taskId + ": se acabó el tiempo, cierro");
                    playerActivity.finish();
                    break;
                }
                break;
            case 2:
                PlayerActivity playerActivity2 = this.player;
                // Only when scraping found no stream is the fallback retried, with null and 3 as
                // arguments.
                if (!playerActivity2.streamFound) {
                    playerActivity2.logEvent("WEBVIEW-SCRAPE timeout (sin m3u8) cortados=" + playerActivity2.cutCount);
                    PlayerActivity.retryFromScrape(playerActivity2, null, 3);
                    break;
                }
                break;
            case 3:
                PlayerActivity playerActivity3 = this.player;
                // Skipped when playback was stopped, an image is already showing, or the activity
                // is closing.
                if (!playerActivity3.stopped && !playerActivity3.imageShown && !playerActivity3.isFinishing()) {
                    String url = playerActivity3.retryUrl;
                    // A retry needs retries enabled, a count below the maximum and a URL. With a
                    // maximum of 3 and a count of 2, it logs "3 de 3" and raises the count to 3,
                    // so the next stall gives up.
                    boolean retry = !playerActivity3.retriesDisabled && playerActivity3.retryCount < PlayerActivity.maxRetries() && url != null;
                    Set set = EngineSettings.probeModes;
                    // Seconds come from integer division of the stall setting, so the default 8000
                    // ms shows as "8s".
                    playerActivity3.reportIssue("SE QUEDO CARGANDO", "sin imagen tras " + (AppSettings.getLong("motor.cuelgue_ms", 8000L, 2000L, 60000L) / 1000) + "s" + (retry ? " → reintento solo" : " → me rindo"), "");
                    if (retry) {
                        playerActivity3.logDiag("CUELGUE → reintento " + (playerActivity3.retryCount + 1) + " de " + PlayerActivity.maxRetries());
                        playerActivity3.retryCount++;
                        playerActivity3.showStatus(AppSettings.getString("reproductor.probando_otro", "Ese servidor no responde. Probando otro…"));
                        // The source is marked failed before the same URL is reopened.
                        playerActivity3.markFailed(playerActivity3.sourceLabel, url);
                        playerActivity3.openSource(url, null);
                        break;
                    } else {
                        // When giving up, the loading indicator is turned off and a "doesn't
                        // start" message is shown.
                        playerActivity3.setLoading(false);
                        playerActivity3.showStatus(AppSettings.getString("reproductor.no_arranca", "Este canal no arranca ahora mismo.\nVuelve a entrar en un momento."));
                        break;
                    }
                }
                break;
            case 4:
                PlayerActivity playerActivity4 = this.player;
                int i3 = PlayerActivity.INITIAL_STATE;
                if (!playerActivity4.isFinishing()) {
                    playerActivity4.reload("", playerActivity4.currentTitle, true);
                    break;
                }
                break;
            default:
                PlayerActivity playerActivity5 = this.player;
                int i4 = PlayerActivity.INITIAL_STATE;
                // The default mode hides the overlay without checking whether the activity is
                // finishing.
                playerActivity5.updateOverlay(false);
                break;
        }
    }
}
