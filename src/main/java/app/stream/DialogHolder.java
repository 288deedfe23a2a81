package app.stream;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util.EmptyList;
import decoder.Cutter;

/**
 * Ties one dialog to its activity, container and pause handler. items starts as the shared empty
 * list, and attached and released start false.
 */
public final class DialogHolder {
    public final String key;
    public final Activity activity;
    public final FrameLayout container;
    public final Cutter cutter;
    public final Dialog dialog;
    public final SignalPauseHandler pauseHandler;
    public final boolean enabled;
    public Object items;
    public boolean attached;
    public boolean released;
    public TextView label;
    public View view;

    public DialogHolder(String key, Activity activity, FrameLayout container, Cutter cutter, Dialog dialog, SignalPauseHandler pauseHandler, boolean enabled) {
        this.key = key;
        this.activity = activity;
        this.container = container;
        this.cutter = cutter;
        this.dialog = dialog;
        this.pauseHandler = pauseHandler;
        this.enabled = enabled;
        this.items = EmptyList.INSTANCE;
    }
}
