/*
 * Runs one of 18 small callbacks through a single no-argument function: invoke switches on caseId,
 * casts the two captured values first and second to the types that branch expects, and either
 * performs a side effect and returns Unit or returns a computed value. Cases 0 to 16 each have
 * their own branch and any other caseId falls to the default branch. The branches cover regex
 * seeding, dialog and overlay handling, channel and detail navigation, a probe cooldown check,
 * configuration building, and filtering of stream or player candidates. The two typed constructors
 * fix caseId themselves, while the general constructor takes it as an argument.
 */
package app.mirror.tasks;

import android.app.Activity;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwnerKt;

import app.catalog.util.CatalogUtils;
import app.stream.AdManager;
import app.stream.ActionButton;
import app.stream.AppSettings;
import app.stream.CallbackHolder;
import app.stream.Channel;
import app.stream.CineStartCoroutine;
import app.stream.CarouselView;
import app.stream.DeepLinkRouter;
import app.stream.Dialog2;
import app.stream.ButtonItem;
import app.stream.Item;
import app.stream.ItemModel;
import app.stream.MatchRowHolder;
import app.stream.MenuEvent;
import app.stream.MotorTask;
import app.stream.NamedValue;
import app.stream.OverlayController;
import app.stream.PromoDialogs;
import app.stream.SoftFlojoConfig;
import app.stream.StreamRacer;
import app.stream.StreamSourceFactory;
import app.ui.bridge.ConfigResponse;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.CineActivity;
import com.dorvaro.mirror.CineFichaActivity;
import com.dorvaro.mirror.PagoActivity;
import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import kotlin.Triple;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import lector.LectorState;

// Several small callbacks in one class; caseId selects which one runs.
public final class DispatchTask implements Function0 {

    /**
     * Branch selector read once per invoke; values outside 0 to 16 run the default branch, which
     * expects first to be a PlayerActivity.
     */
    public final int caseId;

    /**
     * Meaning depends on caseId; the cast happens inside invoke, so a value of the wrong type
     * fails with ClassCastException only when the task runs, not when it is built.
     */
    public final Object first;

    public final Object second;

    /**
     * General constructor; argument order is first, caseId, second, and the caller must pair
     * caseId with matching types.
     */
    public DispatchTask(Object first, int caseId, Object second) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }

    /**
     * Fixes caseId at 13 so invoke binds the row holder to the menu event; only the holder and the
     * event are kept.
     */
    public DispatchTask(MotorTask motorTask, MatchRowHolder first, MenuEvent second) {
        this.caseId = 13;
        this.first = first;
        this.second = second;
    }

    /**
     * Case 11: first is the one-shot message flag and second the message callback.
     */
    public DispatchTask(Ref.BooleanRef first, Function1 second) {
        this.caseId = 11;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        int caseId = this.caseId;

        switch(caseId) {
            case 0: {
                TextRegex r = (TextRegex) this.first;
                CharSequence s = (CharSequence) this.second;
                // Seed of TextRegex.findAll$default: the generated sequence starts with this first
                // match and stops when a step yields null.
                return r.findFirst(s);
            }
            case 1: {
                OverlayController o = (OverlayController) this.first;
                Function0 t = (Function0) this.second;
                // A failing dismiss is swallowed so the follow-up callback still runs; the
                // callback itself may be null.
                try { o.dialog.dismiss(); } catch (Exception x) {}
                if (t != null) t.invoke();
                return Unit.INSTANCE;
            }
            case 2: {
                OverlayController o = (OverlayController) this.first;
                Uri u = (Uri) this.second;
                // Opens the URI as a string in the overlay's activity.
                AdManager.openLink(o.activity, u.toString());
                return Unit.INSTANCE;
            }
            case 3: {
                CanalActivity c = (CanalActivity) this.first;
                Channel ch = (Channel) this.second;
                // A finishing or destroyed activity gets neither a channel change nor a toast.
                if (!c.isFinishing() && !c.isDestroyed()) {
                    // More than 210000 ms (210 s) since the last resume uses the passed channel
                    // as-is; for example 60 s after a resume gives 60000 ≤ 210000, so the channel
                    // is looked up again below.
                    if (SystemClock.elapsedRealtime() - c.lastResumeTime > 210000L) {
                        c.setChannel(ch);
                    } else {
                        // Recently resumed: look the channel up again in the current list.
                        Channel found = null;
                        // The first entry with the same id wins. Entries with a blank id
                        // are skipped before equals is called.
                        for (Channel x : (Iterable<Channel>) c.channels) {
                            if (!StringsKt.isBlank(x.id) && x.id.equals(ch.id)) { found = x; break; }
                        }
                        // A missing or unavailable channel shows a short toast with a configurable
                        // text instead of switching.
                        if (found != null && CatalogUtils.isAvailable(found)) {
                            c.setChannel(found);
                        } else {
                            Toast.makeText(c, AppSettings.getString("canal.ya_no_esta", "Este canal ya no está al aire."), 0).show();
                        }
                    }
                }
                return Unit.INSTANCE;
            }
            case 4: {
                // The searching state is shown before the coroutine starts, so the text is visible
                // while results load.
                CineActivity.applyViewState((CineActivity) this.first, AppSettings.getString("buscar.buscando", "Buscando…"), null, 11);
                CineActivity c = (CineActivity) this.first;
                String q = (String) this.second;
                // The search runs in the activity's lifecycle scope and the returned job is handed
                // to setSearchJob.
                c.setSearchJob(BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(c), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CineStartCoroutine(c, q, null, 1)));
                return Unit.INSTANCE;
            }
            case 5: {
                CineFichaActivity c = (CineFichaActivity) this.first;
                NamedValue nv = (NamedValue) this.second;
                c.cargado = true;
                // "Ver T{n} E1": the next season opens and plays its first episode.
                c.autoPlay = true;
                // Loads the detail page named by the season value after both flags are set.
                c.cargarFicha(nv.name);
                return Unit.INSTANCE;
            }
            case 6: {
                CineFichaActivity c = (CineFichaActivity) this.first;
                String s = (String) this.second;
                c.cargarFicha(s);
                return Unit.INSTANCE;
            }
            case 7: {
                View v = (View) this.first;
                String s = (String) this.second;
                // Returns a Boolean: true when the view's tag under that id equals the string;
                // areEqual treats two nulls as equal.
                return Intrinsics.areEqual(v.getTag(R.id.destacadoNombreGrande), s);
            }
            case 8: {
                Activity a = (Activity) this.first;
                ButtonItem b = (ButtonItem) this.second;
                DeepLinkRouter.handle(a, b.action);
                return Unit.INSTANCE;
            }
            case 9: {
                Dialog2 d = (Dialog2) this.first;
                Activity a = (Activity) this.second;
                HashMap states = PromoDialogs.states;
                String key = d.id;
                // The holder registered under the dialog id decides whether the dialog may still
                // be shown.
                CallbackHolder holder = (CallbackHolder) states.get(key);
                Function0 dismiss = null;
                if (holder != null && !a.isFinishing() && !a.isDestroyed()) {
                    dismiss = PromoDialogs.show(a, d);
                }
                if (holder != null && dismiss != null) {
                    // After a successful show the holder is replaced by a copy flagged true that
                    // carries the dismiss function.
                    states.put(key, new CallbackHolder(true, holder.activityRef, holder.callback, dismiss));
                } else {
                    // No holder, a dead activity, or a null dismiss from show all drop the entry.
                    PromoDialogs.remove(key);
                }
                return Unit.INSTANCE;
            }
            case 10: {
                CarouselView cv = (CarouselView) this.first;
                Item item = (Item) this.second;
                // The work is posted to the view, so it runs later on the UI thread rather than
                // inside this call.
                cv.post(new ConfigResponse(cv, 24, item));
                return Unit.INSTANCE;
            }
            case 11: {
                Ref.BooleanRef s = (Ref.BooleanRef) this.first;
                Function1 f = (Function1) this.second;
                long remain;
                {
                    // A zero probe time means none is recorded, so remain is 0 and the check
                    // passes at once.
                    if (LectorState.lastProbeTime == 0L) { remain = 0L; } else {
                        // Example: with the 120000 ms default and a probe 45 s ago, left is 120000
                        // − 45000 = 75000, the message says 75 s and invoke returns false.
                        long left = AppSettings.getLong("motor.soft_vuelta_ms", 120000L, 30000L, 3600000L) - (SystemClock.elapsedRealtime() - LectorState.lastProbeTime);
                        remain = left;
                    }
                }
                long dl = remain;
                // s.element limits the message to one emission. It is set here and never cleared.
                if (dl > 0L && !s.element) {
                    s.element = true;
                    ((Function1) f).invoke("LECTOR: el software no da abasto, pero el chip se probó hace poco → otra vez en " + (dl / 1000) + " s");
                }
                // True once the wait is over, whether or not the message was ever emitted.
                return dl <= 0L;
            }
            case 12: {
                StreamSourceFactory fct = (StreamSourceFactory) this.first;
                DispatchTask snap = (DispatchTask) this.second;
                // Four tuning values are read from settings, each passed with a default and two
                // further numeric arguments, then combined with fixed labels, the factory's debug
                // value and the snapshot task.
                int dropPct = (int) AppSettings.getLong("motor.soft_flojo_pct", 85, 0, 100);
                int minSamples = (int) AppSettings.getLong("motor.soft_flojo_min", 20, 1, 10000);
                long windowMsLong = AppSettings.getLong("motor.soft_flojo_ventana_ms", 5000L, 1000L, 60000L);
                long longVal = AppSettings.getLong("motor.soft_flojo_ventanas", 2, 1, 20);
                // The window count is read as a long and narrowed to int for the config.
                return new SoftFlojoConfig(dropPct, minSamples, windowMsLong, (int) longVal, "SOFTWARE FLOJO", "el software no da abasto", fct.debug, snap);
            }
            case 13: {
                MotorTask.bindRow((MatchRowHolder) this.first, (MenuEvent) this.second);
                return Unit.INSTANCE;
            }
            case 14: {
                StreamRacer sr = (StreamRacer) this.first;
                String exclude = (String) this.second;
                Iterable<ItemModel> src = sr.sources;
                ArrayList<ItemModel> keep = new ArrayList<>();
                for (ItemModel m : src) {
                    // Keeps usable sources whose key is neither the excluded key nor the key in
                    // use now.
                    if (StreamRacer.isUsable(m) && !StreamRacer.sourceKey(m).equals(exclude) && !StreamRacer.sourceKey(m).equals(sr.currentSourceKey)) {
                        keep.add(m);
                    }
                }
                // Deduplicates by key keeping the first occurrence in source order; keys A, B, A,
                // C with C excluded yield A, B.
                HashSet seen = new HashSet();
                ArrayList<ItemModel> uniq = new ArrayList<>();
                for (ItemModel m : keep) {
                    String k = StreamRacer.sourceKey(m);
                    if (seen.add(k)) uniq.add(m);
                }
                return uniq;
            }
            case 15: {
                PagoActivity c = (PagoActivity) this.first;
                ActionButton b = (ActionButton) this.second;
                // Copies the button text with its first value, or with null when the value list is
                // empty.
                c.copyToClipboard(b.text, (String) CollectionsKt.firstOrNull(b.values));
                return Unit.INSTANCE;
            }
            case 16: {
                View v = (View) this.first;
                TextView tv = (TextView) this.second;
                // Re-enables the view and clears the text field together.
                v.setEnabled(true);
                tv.setText("");
                return Unit.INSTANCE;
            }
            default: {
                // Same filter-then-deduplicate steps as case 14, applied to the player's
                // candidates with signatureOf as the key.
                PlayerActivity a = (PlayerActivity) this.first;
                String exclude = (String) this.second;
                Iterable<Triple> src = a.candidates;
                ArrayList<Triple> keep = new ArrayList<>();
                for (Triple c : src) {
                    if (a.isUsable(c) && !a.signatureOf(c).equals(exclude) && !a.signatureOf(c).equals(a.currentKey)) {
                        keep.add(c);
                    }
                }
                HashSet seen = new HashSet();
                ArrayList<Triple> uniq = new ArrayList<>();
                for (Triple c : keep) {
                    String k = a.signatureOf(c);
                    if (seen.add(k)) uniq.add(c);
                }
                return uniq;
            }
        }
    }
}
