/*
 * Runs one of two deferred UI jobs picked by kind, with inputs stored untyped and cast back inside
 * invoke, and returns Unit either way. Kind 0 proceeds only when the dispatch task returns true.
 * It then either runs the action at once, or hides the crest area and starts a logo load for each
 * team, with each load getting a pair of ToggleFlagAction callbacks that share one counter array.
 * Every other kind treats the inputs as a button, a dialog, a holder for a dismiss task and an
 * activity. It may run the dismiss task and then always routes the button's action through
 * DeepLinkRouter.
 */
package app.stream;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.dorvaro.mirror.R;

import java.util.List;
import java.util.Set;

/** Acción diferida con dos variantes: carga los escudos del destacado, o cierra el diálogo
 * si corresponde y abre la sección del botón. */
public final class DeferredAction implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final KeyEvent.Callback view;

    public DeferredAction(Object first, Object second, Object third, KeyEvent.Callback view, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.view = view;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                app.mirror.tasks.DispatchTask dispatchTask = (app.mirror.tasks.DispatchTask) this.first;
                MatchDrawing match = (MatchDrawing) this.second;
                ActionTask action = (ActionTask) this.third;
                View view = (View) this.view;
                // Nothing happens unless dispatchTask.invoke() returns true.
                if ((Boolean) dispatchTask.invoke()) {
                    // A null match means there are no crests to load, so the action runs directly
                    // and the crest views are left untouched.
                    if (match == null) {
                        action.invoke();
                    } else {
                        // The crest container is hidden before any load starts, and root is then
                        // passed to every callback built below.
                        View root = view.findViewById(R.id.destacadoEscudos);
                        root.setVisibility(View.INVISIBLE);
                        // Each triple pairs a team's data with the ids of its crest ImageView and
                        // its fill ImageView, home first (index 0) and away second (index 1).
                        List teams = kotlin.collections.CollectionsKt.listOf(new kotlin.Triple[]{new kotlin.Triple(match.homeTeam, R.id.destacadoEscudoL, R.id.destacadoEscudoLRelleno), new kotlin.Triple(match.awayTeam, R.id.destacadoEscudoV, R.id.destacadoEscudoVRelleno)});
                        // One slot per team; the same array is captured by all four callbacks
                        // built in the loop.
                        int[] remaining = new int[2];
                        int index = 0;
                        for (Object obj : teams) {
                            // teamIndex is a fresh copy each pass, so the home callbacks capture 0
                            // and the away callbacks capture 1.
                            int teamIndex = index;
                            kotlin.Triple entry = (kotlin.Triple) obj;
                            View view2 = view.findViewById(((Number) entry.getSecond()).intValue());
                            // getClass() throws NullPointerException if the id is not found under
                            // view, before the cast is attempted.
                            view2.getClass();
                            ImageView logo = (ImageView) view2;
                            View view3 = view.findViewById(((Number) entry.getThird()).intValue());
                            view3.getClass();
                            // The two callbacks differ only in their last argument, 0 or 1, and
                            // they fill the last two parameters of loadLogo.
                            app.highlight.HighlightUtils.loadLogo(logo, (ImageView) view3, (List) entry.getFirst(), dispatchTask, new ToggleFlagAction(remaining, teamIndex, dispatchTask, root, action, teams, view, 0), new ToggleFlagAction(remaining, teamIndex, dispatchTask, root, action, teams, view, 1));
                            index = teamIndex + 1;
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            default:
                ButtonItem app = (ButtonItem) this.first;
                Dialog2 action2 = (Dialog2) this.second;
                kotlin.jvm.internal.Ref.ObjectRef dismissTask = (kotlin.jvm.internal.Ref.ObjectRef) this.third;
                Activity activity = (Activity) this.view;
                boolean isListView = app.accion.equals(ButtonAction.CLOSE);
                // The dismiss task runs when the button's action is CLOSE or the dialog is
                // dismissable. In both cases the action is still handed to DeepLinkRouter.handle
                // afterwards.
                if (isListView || action2.dismissable) {
                    // The task is read from the ObjectRef when this runs, not when the action was
                    // built, so a task stored later is still found; a null element is skipped.
                    kotlin.jvm.functions.Function0 task = (kotlin.jvm.functions.Function0) dismissTask.element;
                    if (task != null) {
                        task.invoke();
                    }
                }
                Set sections = DeepLinkRouter.sectionNames;
                DeepLinkRouter.handle(activity, app.accion);
                return kotlin.Unit.INSTANCE;
        }
    }
}
