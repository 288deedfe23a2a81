/*
 * Menu click listener that calls enterPipMode on the player, whatever item was clicked, and
 * returns true so the click counts as handled.
 */
package app.stream;

import android.view.MenuItem;

import com.dorvaro.mirror.PlayerActivity;

public final class PlayerMenuListener implements MenuItem.OnMenuItemClickListener {
    public final PlayerActivity player;

    public PlayerMenuListener(PlayerActivity player) {
        this.player = player;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        menuItem.getClass();
        player.enterPipMode();
        return true;
    }
}
