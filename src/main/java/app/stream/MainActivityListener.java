/*
 * Handles bottom-navigation selection and the toolbar filter item for one MainActivity. Choosing a
 * tab saves the scroll of the tab being left, may start a timing of the first draw, and then
 * switches tabs. The filter item builds a dialog with three chips (marca, estado, cdn) that share
 * one list; each chip gets a FilterClickListener before the dialog is shown.
 */
package app.stream;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.lector.LectorState;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;
import com.google.android.material.navigation.NavigationBarView;

import kotlin.Pair;

/**
 * One object serves the bottom-navigation and toolbar-menu callbacks for a single MainActivity.
 */
public final class MainActivityListener implements NavigationBarView.OnItemSelectedListener, Toolbar.OnMenuItemClickListener {
    public final MainActivity activity;

    public MainActivityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /** Guarda el scroll de la pestaña que se deja, mide el primer dibujo de la elegida y cambia a ella. */
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        MainActivity activity = this.activity;
        // Must run before selectTab, while the tab being left is still the current one.
        activity.saveScrollState();
        String tab = MainActivity.tabName(item.getItemId());
        View decor = activity.getWindow().getDecorView();
        RecyclerView recycler = activity.recycler;
        // For the profile tab, the draw listener and its remover get no RecyclerView.
        if (item.getItemId() == R.id.tab_profile) {
            recycler = null;
        }
        MainActions runnable = new MainActions(activity, 4);

        // Draw timing is recorded only while fewer than 40 measurements exist, and
        // this counter is not changed here. The record also becomes
        // LectorState.current.
        if (LectorState.measuredCount < 40) {
            // The start time is taken before selectTab, so the measurement includes the tab switch
            // itself.
            SegmentTimer record = new SegmentTimer(SystemClock.uptimeMillis(), tab);
            LectorState.current = record;
            Context appContext = activity.getApplicationContext();
            DrawReadyListener listener = new DrawReadyListener(
                    record, recycler, decor, runnable, tab,
                    appContext);

            // Draws of the decor view go to the listener. DrawListenerRemover is queued on the
            // main looper 10 seconds later with the same decor view, listener, record and
            // runnable.
            decor.getViewTreeObserver().addOnDrawListener(listener);
            new Handler(Looper.getMainLooper()).postDelayed(
                    new DrawListenerRemover(decor, listener, record, recycler, runnable,
                            tab, appContext, 0), 10000L);
        }
        // Returning true marks the item as selected in the navigation bar.
        activity.selectTab(item.getItemId());
        return true;
    }

    /** El menú de la barra de arriba: el filtro de cocinas (marca, estado, cdn). */
    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        MainActivity activity = this.activity;
        // Returns false for every other item, so the toolbar leaves it to other handlers.
        if (item.getItemId() != R.id.action_filtro_cocina) {
            return false;
        }
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_filtro, null);
        TextView tabMarca = (TextView) view.findViewById(R.id.tabMarca);
        TextView tabCdn = (TextView) view.findViewById(R.id.tabCdn);
        TextView tabEstado = (TextView) view.findViewById(R.id.tabEstado);
        ListView lista = (ListView) view.findViewById(R.id.listaFiltro);

        // The dialog is created before the chip listeners, because each listener receives it.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view).create();

        Pair[] pairs = {new Pair(tabMarca, "marca"), new Pair(tabEstado, "estado"), new Pair(tabCdn, "cdn")};
        // Each chip gets its own listener carrying its filter name, all three chips, the shared
        // list and the dialog.
        for (Pair entry : pairs) {
            TextView tab = (TextView) entry.getFirst();
            String filterName = (String) entry.getSecond();

            FilterClickListener click = new FilterClickListener(
                    activity, filterName, tabMarca, tabEstado, tabCdn,
                    lista, dialog);
            tab.setOnClickListener(click);
        }
        // Runs after every chip has its listener and before the dialog is shown.
        MainActivity.bindFilterChips(tabMarca, tabEstado, tabCdn, activity, lista,
                dialog);

        dialog.show();
        return true;
    }
}
