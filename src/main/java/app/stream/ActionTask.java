/*
 * Runs one of nine small UI actions when invoked as a Kotlin Function0, picked by the kind given
 * at construction. The three untyped slots are read back with a different cast in each case, so
 * the code that builds the task decides both which action runs and what each slot must hold. Cases
 * 0 to 7 perform a side effect and return Unit. Any other kind only evaluates a Boolean. No state
 * is kept between calls beyond the final fields.
 */
package app.stream;

import app.mirror.tasks.DispatchTask;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import app.catalog.util.CatalogUtils;
import app.highlight.HighlightUtils;

import com.dorvaro.mirror.CineFichaActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.PagoActivity;
import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import androidx.media3.exoplayer.ExoPlayer;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;

/**
 * One callback whose behaviour is chosen by kind. target, extra and payload are cast differently
 * in each case, so the caller must pass the types that case expects, or a ClassCastException
 * follows. Every case except the default returns Unit.INSTANCE.
 */
public final class ActionTask implements Function0 {
    /**
     * Selects the switch case in invoke; any value outside 0 to 7 falls to the default case.
     */
    public final int kind;
    /**
     * Slot types depend on kind; for example, kind 2 needs an ArrayList, a CineFichaActivity and a
     * PanelConfig, in that order.
     */
    public final Object target, extra, payload;

    public ActionTask(Object target, Object extra, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.target;
                Dialog dialog = (Dialog) this.extra;
                MainTaskAction action = (MainTaskAction) this.payload;
                // The event is logged before the dialog is dismissed and the action runs, so it is
                // recorded even if the action throws.
                HighlightUtils.logEvent(activity, "instalar");
                dialog.dismiss();
                action.invoke();
                return Unit.INSTANCE;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.target;
                Dialog dialog = (Dialog) this.extra;
                MainActivityTask2 action = (MainActivityTask2) this.payload;
                HighlightUtils.logEvent(activity, "sigue");
                // Mode 0 is the private preferences mode, and apply writes asynchronously; the
                // flag is set to true before the dialog closes and the action runs.
                activity.getSharedPreferences("celular_en_tele", 0).edit().putBoolean("sigue_aqui", true).apply();
                dialog.dismiss();
                action.invoke();
                return Unit.INSTANCE;
            }
            case 2: {
                ArrayList list = (ArrayList) this.target;
                CineFichaActivity activity = (CineFichaActivity) this.extra;
                PanelConfig source = (PanelConfig) this.payload;
                String def = " · ";
                // Uses no prefix or postfix and a limit of -1 (no truncation), so ["Drama",
                // "Comedia"] becomes "Drama · Comedia".
                String dept = CollectionsKt.joinToString(list, def, "", "", -1, "...", null);
                String name = source.id;
                String idRef = source.name;

                // The new entry is stamped with the current time and built from source.id,
                // source.name and the joined list. It is wrapped in a one-element list so it can
                // go at the head of the history.
                List al2 = HighlightUtils.listOf(new FollowEntry(System.currentTimeMillis(), name, "", name, idRef, dept, idRef));
                ArrayList<FollowEntry> al3 = CatalogUtils.loadWatchHistory(activity);
                ArrayList<FollowEntry> al4 = new ArrayList<>();
                // Drops every saved entry whose vod equals this id, so the source appears once: a
                // history [x, y] whose y.vod matches becomes [new, x].
                for (FollowEntry n : al3) {
                    if (!Intrinsics.areEqual(n.vod, name)) {
                        al4.add(n);
                    }
                }
                // The history is saved before the sync is scheduled and the player is opened.
                CatalogUtils.saveWatchHistory(activity, CollectionsKt.plus(al2, al4));
                SyncManager.scheduleSync(activity);
                CatalogRepository.openPlayer(activity, source.id, "", idRef, dept);

                return Unit.INSTANCE;
            }
            case 3: {
                DispatchTask condition = (DispatchTask) this.target;
                View vd = (View) this.extra;
                MenuEvent event = (MenuEvent) this.payload;
                // When the condition returns false, nothing in the view is touched.
                boolean isFutbol = (Boolean) condition.invoke();
                if (isFutbol) {
                    String full = event.displayTitle();
                    // Example: "Copa: A vs B" has ": " at index 4, so competition is "A vs B",
                    // which contains " vs " and replaces the whole title. A title without a match
                    // marker keeps its prefix.
                    int i = StringsKt.indexOf(full, ": ", 0, false);
                    // Sin el prefijo "...: " si lo que queda es un partido.
                    String competition;
                    if (i > 0) {
                        competition = full.substring(i + 2);
                    } else {
                        competition = full;
                    }
                    // " vs " is matched ignoring case, while " @ " only matches exactly as
                    // written.
                    if (StringsKt.contains(competition, " vs ", true) || StringsKt.contains(competition, " @ ", false)) {
                        full = competition;
                    }
                    // Titles of up to 34 characters get 3 lines at 26sp; longer ones get 4 lines
                    // at 20sp.
                    boolean corto = full.length() <= 34;

                    // The large name view and its filler get the same text and sizing, so both
                    // show the same title layout.
                    int[] ids = {R.id.destacadoNombreGrande, R.id.destacadoNombreRelleno};
                    int count = ids.length, index = 0;
                    while (index < count) {
                        int id = ids[index++];
                        TextView nameView = (TextView) vd.findViewById(id);
                        nameView.setText(full);
                        nameView.setMaxLines(corto ? 3 : 4);
                        // Unit 2 is scaled pixels (sp).
                        nameView.setTextSize(2, corto ? (float) 26 : (float) 20);
                    }
                    ((TextView) vd.findViewById(R.id.destacadoNombreGrande)).setVisibility(View.VISIBLE);
                    Object estadoTag = vd.getTag(R.id.destacadoPosterFondo);
                    // The filler visibility is refreshed only while the poster background's tag is
                    // still the loading state, compared by identity.
                    if (estadoTag == LoadState.CARGANDO) {
                        HighlightUtils.updateFillerVisibility(vd);
                    }
                }
                return Unit.INSTANCE;
            }
            case 4: {
                HashSet set = (HashSet) this.target;
                RegionFilter regionOption = (RegionFilter) this.extra;
                Ref.ObjectRef holder = (Ref.ObjectRef) this.payload;

                // Toggles the name: if remove finds it, the name leaves the set; otherwise it is
                // added.
                if (!set.remove(regionOption.name)) {
                    set.add(regionOption.name);
                }

                Object tarea = holder.element;
                // holder.element must be set by now; otherwise the case throws.
                if (tarea != null) {
                    ((Function0) tarea).invoke();
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pintar");
                    throw null;
                }
                return Unit.INSTANCE;
            }
            case 5: {
                MatchRowHolder holder = (MatchRowHolder) this.target;
                MenuEvent partido = (MenuEvent) this.extra;
                Function0 limpiarLogosLigas = (Function0) this.payload;

                // Acts only if the holder is still bound to this same match object (identity
                // check), so a holder recycled for another item is left unchanged.
                if (holder.item == partido) {
                    holder.ligaLogo.setVisibility(View.INVISIBLE);
                    limpiarLogosLigas.invoke();
                }
                return Unit.INSTANCE;
            }
            case 6: {
                PagoActivity activity = (PagoActivity) this.target;
                Intent intent = (Intent) this.extra;
                ActionButton button = (ActionButton) this.payload;
                // Both payment cases hand startSafely an intent together with the button's text.
                activity.startSafely(intent, button.text);
                return Unit.INSTANCE;
            }
            case 7: {
                PagoActivity activity = (PagoActivity) this.target;
                String safeUrl = (String) this.extra;
                ActionButton button = (ActionButton) this.payload;
                // Wraps the URL string in a VIEW intent through Uri.parse.
                activity.startSafely(new Intent("android.intent.action.VIEW", Uri.parse(safeUrl)), button.text);
                return Unit.INSTANCE;
            }
            default: {
                PlayerActivity activity = (PlayerActivity) this.target;
                ExoPlayer player = (ExoPlayer) this.extra;
                Object sesion = this.payload;
                // Returns a Boolean, not Unit.INSTANCE: true only while the activity is not finishing,
                // this player is still current and sesion is null.
                return !activity.isFinishing() && activity.player == player && sesion == null;
            }
        }
    }

}
