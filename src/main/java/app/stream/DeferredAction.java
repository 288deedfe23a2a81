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
public final class DeferredAction implements m7.a_2 {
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
    public final Object b() {
        switch (this.kind) {
            case 0:
                v7.g_2 dispatchTask = (v7.g_2) this.first;
                MatchDrawing match = (MatchDrawing) this.second;
                ActionTask action = (ActionTask) this.third;
                View view = (View) this.view;
                // Nothing happens unless dispatchTask.b() returns true.
                if ((Boolean) dispatchTask.b()) {
                    // Without a match there are no crests to load, so the action runs directly.
                    if (match == null) {
                        action.b();
                    } else {
                        View root = view.findViewById(R.id.destacadoEscudos);
                        // INVISIBLE rather than GONE keeps the crest area's layout space while the
                        // logos load.
                        root.setVisibility(View.INVISIBLE);
                        List teams = b7.k_2.z0(new a7.h[]{new a7.h(match.homeTeam, R.id.destacadoEscudoL, R.id.destacadoEscudoLRelleno), new a7.h(match.awayTeam, R.id.destacadoEscudoV, R.id.destacadoEscudoVRelleno)});
                        // The array is shared by both teams' callbacks. It has slot 0 for the home
                        // team and slot 1 for the away team, in the order of teams.
                        int[] remaining = new int[2];
                        int index = 0;
                        for (Object obj : teams) {
                            // Copied into a local variable so each callback captures its own
                            // team's slot.
                            int teamIndex = index;
                            a7.h entry = (a7.h) obj;
                            View view2 = view.findViewById(((Number) entry.o).intValue());
                            view2.getClass();
                            ImageView logo = (ImageView) view2;
                            View view3 = view.findViewById(((Number) entry.p).intValue());
                            view3.getClass();
                            h5.f_2.j(logo, (ImageView) view3, (List) entry.n, dispatchTask, new ToggleFlagAction(remaining, teamIndex, dispatchTask, root, action, teams, view, 0), new ToggleFlagAction(remaining, teamIndex, dispatchTask, root, action, teams, view, 1));
                            index = teamIndex + 1;
                        }
                    }
                }
                return a7.i_2.c;
            default:
                ButtonItem app = (ButtonItem) this.first;
                Dialog2 action2 = (Dialog2) this.second;
                n7.m_2 dismissTask = (n7.m_2) this.third;
                Activity activity = (Activity) this.view;
                boolean isListView = app.action.equals(ViewModeType.LIST_MODE);
                // The dialog task runs only for list-mode buttons or dismissable dialogs. The task
                // in holder.n may be null.
                if (isListView || action2.dismissable) {
                    m7.a_2 task = (m7.a_2) dismissTask.n;
                    if (task != null) {
                        task.b();
                    }
                }
                Set sections = DeepLinkRouter.sectionNames;
                // The button's section opens whether or not the dialog was dismissed.
                DeepLinkRouter.handle(activity, app.action);
                return a7.i_2.c;
        }
    }
}
