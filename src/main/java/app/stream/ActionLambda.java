/*
 * Adapts two different callbacks to one Function1: seven untyped slots are filled by the
 * constructor and cast inside invoke according to kind, so the argument order a caller uses must
 * match what the chosen branch expects. With kind 0 the argument is an index into the list held in
 * source, and the chosen entry is loaded into the overlay only when its name differs from the
 * current one. Otherwise the argument is a URL, and the player is asked to retry it with the same
 * player, carrying four stored strings along. Both branches return Unit.INSTANCE.
 */
package app.stream;

import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import androidx.media3.exoplayer.ExoPlayer;

import com.dorvaro.mirror.PlayerActivity;

import java.util.List;

/**
 * One Function1 whose fields mean different things per kind. Kind 0 switches the cinema
 * entry; any other kind retries the player link.
 */
public final class ActionLambda implements Function1 {
    /**
     * Slots are plain Objects, so a wrong type given to the constructor surfaces only as a
     * ClassCastException when invoke runs.
     */
    public final Object binder;
    public final Object config;
    public final Object container;
    public final int kind;
    public final Object scrollView;
    public final Object source;
    public final Object titleView;

    public ActionLambda(Object source, Object config, Object binder, Object titleView, Object container, Object scrollView, int kind) {
        this.kind = kind;
        this.source = source;
        this.config = config;
        this.binder = binder;
        this.titleView = titleView;
        this.container = container;
        this.scrollView = scrollView;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                List list = (List) this.source;
                CardSource movieInfo = (CardSource) this.config;
                PlayerOverlay playerOverlay = (PlayerOverlay) this.binder;
                TextView textView = (TextView) this.titleView;
                LinearLayout linearLayout = (LinearLayout) this.container;
                HorizontalScrollView horizontalScrollView = (HorizontalScrollView) this.scrollView;
                // obj must be a Number holding a valid index into list, or List.get throws.
                Object selected = list.get(((Number) obj).intValue());
                NamedValue namedValue = (NamedValue) selected;
                // Picking the entry that is already shown does nothing.
                if (Intrinsics.areEqual(namedValue.name, movieInfo.name)) {
                    selected = null;
                }
                NamedValue target = (NamedValue) selected;
                // selected was set to null above when the names matched, so this check is what
                // skips the reload.
                if (target != null) {
                    playerOverlay.loadCinemaData(target.name, textView, linearLayout, horizontalScrollView);
                }
                return Unit.INSTANCE;
            }
            default: {
                String url = (String) obj;
                PlayerActivity playerActivity = (PlayerActivity) this.source;
                ExoPlayer cutter = (ExoPlayer) this.config;
                String first = (String) this.binder;
                String second = (String) this.titleView;
                String third = (String) this.container;
                String fourth = (String) this.scrollView;
                PlayerAction playerAction = new PlayerAction(playerActivity, first, second, third, fourth, 0);
                int initialState = PlayerActivity.INITIAL_STATE;
                playerActivity.retrySameLink(cutter, url, playerAction);
                return Unit.INSTANCE;
            }
        }
    }
}
