/*
 * One click listener class covers two cases, and the constructor used decides which. kind records
 * that choice, and onClick casts the four Object fields back to the types that constructor stored.
 * Kind 0 runs a Function1 with the position, then schedules a ViewTask on the LinearLayout 250 ms
 * later. Kind 1 passes its stored values to CineFichaActivity.guardarEnHistorial.
 */
package app.stream;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.media.ui.ViewTask;

import com.dorvaro.mirror.CineFichaActivity;

public final class ClickHandler implements View.OnClickListener {

    public final int kind;

    public final Object target;

    public final KeyEvent.Callback anchor;

    public final Object extra;

    public final Object extra2;

    public final int position;

    public ClickHandler(kotlin.jvm.functions.Function1 action, int position, LinearLayout linearLayout, PlayerOverlay playerOverlay, androidx.media3.common.Player trackInfo) {
        kind = 0;
        target = action;
        this.position = position;
        this.anchor = linearLayout;
        this.extra = playerOverlay;
        this.extra2 = trackInfo;
    }

    public ClickHandler(int which, CineFichaActivity cineFichaActivity, String str2, Episode episode, PanelConfig movieInfo) {
        kind = 1;
        this.target = episode;
        this.anchor = cineFichaActivity;
        this.extra = str2;
        this.extra2 = movieInfo;
        this.position = which;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                // These casts hold only for objects built by the first constructor, the only one
                // that sets kind 0.
                kotlin.jvm.functions.Function1 action = (kotlin.jvm.functions.Function1) target;
                LinearLayout margin = (LinearLayout) anchor;
                PlayerOverlay overlay = (PlayerOverlay) extra;
                androidx.media3.common.Player trackInfo = (androidx.media3.common.Player) extra2;
                action.invoke(position);
                // postDelayed queues the ViewTask on the layout's message queue, so it runs after
                // the action and this click have returned.
                margin.postDelayed(new ViewTask(overlay, trackInfo, margin, 7), 250L);
                break;
            default:
                // Every kind other than 0 ends up here; the second constructor sets kind 1.
                Episode episode = (Episode) target;
                CineFichaActivity activity = (CineFichaActivity) anchor;
                String title = (String) extra;
                PanelConfig movieInfo = (PanelConfig) extra2;
                CineFichaActivity.guardarEnHistorial(position, activity, title, episode, movieInfo);
                break;
        }
    }
}
