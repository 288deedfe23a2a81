package app.stream;

import com.dorvaro.mirror.MainActivity;

import app.menu.MenuCallback;
import app.paging.PageCallback;
import app.paging.PageStateCallback;
import app.selection.SelectionCallback;

/**
 * One object serves the menu, selection and paging callbacks for a single MainActivity.
 */
public final class MainActivityListener implements MenuCallback, SelectionCallback, PageCallback, PageStateCallback {
    public final MainActivity activity;

    public MainActivityListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
}
