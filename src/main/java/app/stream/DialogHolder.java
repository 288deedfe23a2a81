/*
 * Holds the objects that belong to one open dialog: its activity, container, player, pause handler
 * and switches. The constructor stores four arguments under two field names each (key and tag,
 * cutter and adapter, pauseHandler and callback, enabled and cerrarSenal), so each pair refers to
 * the same value from construction on. The remaining public, non-final fields can be reassigned by
 * any caller, and messageView and contentView start null.
 */
package app.stream;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import kotlin.collections.EmptyList;
import androidx.media3.exoplayer.ExoPlayer;

/**
 * Ties one dialog to its activity, container and pause handler. items starts as the shared empty
 * list, and ready and cancelled start false.
 */
public final class DialogHolder {
    public final String key;
    public final String tag;
    public final Activity activity;
    public final FrameLayout container;
    public final ExoPlayer cutter;
    public final ExoPlayer adapter;
    public final Dialog dialog;
    public final AdHost pauseHandler;
    public final AdHost callback;
    public final boolean enabled;
    public final boolean cerrarSenal;
    public Object items;
    public boolean ready;
    public boolean cancelled;
    public TextView messageView;
    public View contentView;

    /**
     * No argument is checked for null, and the player and pause handler are stored by reference,
     * so this holder shares them with whoever passed them in.
     */
    public DialogHolder(String key, Activity activity, FrameLayout container, ExoPlayer cutter, Dialog dialog, AdHost pauseHandler, boolean enabled) {
        this.key = key;
        this.tag = key;
        this.activity = activity;
        this.container = container;
        this.cutter = cutter;
        this.adapter = cutter;
        this.dialog = dialog;
        this.pauseHandler = pauseHandler;
        this.callback = pauseHandler;
        this.enabled = enabled;
        this.cerrarSenal = enabled;
        this.items = EmptyList.INSTANCE;
    }
}
