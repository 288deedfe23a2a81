package app.stream;

import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.dorvaro.mirror.MainActivity;
import com.google.android.material.navigation.NavigationBarView;

/**
 * One object serves the bottom-navigation and toolbar-menu callbacks for a single MainActivity.
 */
public final class MainActivityListener implements NavigationBarView.OnItemSelectedListener, Toolbar.OnMenuItemClickListener {
    public final MainActivity activity;

    public MainActivityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /** Guarda el scroll de la pestaña que se deja y cambia a la elegida. */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        this.activity.saveScrollState();
        this.activity.selectTab(item.getItemId());
        return true;
    }

    /** La barra de arriba no tiene acciones: ningún toque se consume aquí. */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        return false;
    }
}
