/*
 * Routes clicks from many views through one listener: the action code picks a branch, and the
 * three untyped slots are cast to whatever that branch needs. The branches cover channel
 * selection, a season picker, toggling an item in the saved list with optional sync, ad link and
 * skip buttons, a multi-select toggle, jumping to a live-events section, and the player's
 * "siguiente" button. onClick only reads the fields set at construction, so nothing carries over
 * from one click to the next.
 */
package app.stream;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.CineFichaActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.PlayerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class CineActionListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; values 0 to 6 have their own cases, and every other value
     * runs the player branch.
     */
    public final int action;
    /**
     * target, context and payload have no fixed meaning: each branch casts them to its own types,
     * so a listener built with types that do not match its action throws ClassCastException on
     * click.
     */
    public final Object target;
    public final Object context;
    public final Object payload;

    public CineActionListener(Object target, Object context, Object payload, int action) {
        this.action = action;
        this.target = target;
        this.context = context;
        this.payload = payload;
    }

    /**
     * Same fields as the other constructor, with the action first and payload typed as String,
     * which is what branches 0, 2 and 6 cast it to.
     */
    public CineActionListener(int action, Object target, Object context, String payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        String text = null;
        Object payload = this.payload;
        Object context = this.context;
        Object target = this.target;
        boolean inList = false;
        switch (action) {
            case 0:
                ChannelListAdapter adapter = (ChannelListAdapter) target;
                Channel channel = (Channel) context;
                String channelTitle = (String) payload;
                ((kotlin.jvm.functions.Function2) adapter.clickHandler).invoke(channel, channelTitle);
                return;
            case 1:
                List seasons = (List) target;
                CineFichaActivity ficha = (CineFichaActivity) context;
                CardSource source = (CardSource) payload;
                int cero = CineFichaActivity.CERO;
                // Builds one label per season, numbered by the season's index field rather than
                // its list position; the initial capacity is the list size.
                ArrayList labels = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(seasons, 10));
                Iterator labelIterator = seasons.iterator();
                while (labelIterator.hasNext()) {
                    labels.add(AppSettings.getFormatted("cine.temporada", "Temporada {n}", new kotlin.Pair[]{new kotlin.Pair("n", ((NamedValue) labelIterator.next()).index)}));
                }
                // Sets the picker's height limit to the screen height minus 24 density-scaled
                // pixels; for example, 1920 px at density 2.0 gives 1872.
                int dimenPx = ficha.getResources().getDisplayMetrics().heightPixels - ((int) (ficha.getDensidad() * 24));
                TextView textView = ficha.temporada;
                // The season label view must be assigned before a picker can open; if it is not,
                // this throws Kotlin's uninitialized-property exception.
                if (textView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("temporada");
                    throw null;
                }
                Iterator matchIterator = seasons.iterator();
                int selectedIndex = 0;
                // Finds the season whose name equals the card's current season by linear search;
                // with names ["1","2","3"] and season "2" the result is 1, and no match gives -1.
                while (true) {
                    if (!matchIterator.hasNext()) {
                        selectedIndex = -1;
                        break;
                    } else {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(((NamedValue) matchIterator.next()).name, source.season)) {
                            break;
                        } else {
                            selectedIndex++;
                        }
                    }
                }
                holders.HolderFactory.show(ficha, textView, labels, dimenPx, selectedIndex, new SelectionHandler(seasons, source, ficha, 0));
                return;
            case 2:
                CineFichaActivity fichaActivity = (CineFichaActivity) target;
                String seasonName = (String) payload;
                CardSource card = (CardSource) context;
                String title = fichaActivity.nombre;
                // A blank activity name falls back to the card's title, so the entry still carries
                // a title.
                if (kotlin.text.StringsKt.isBlank(title)) {
                    title = card.title;
                }
                // The entry is built on every click; it is stored only when adding, but the sync
                // payload below uses it in both cases.
                CineItem item = new CineItem(seasonName, title, card.poster, card.kind, card.year, fichaActivity.getIntent().getBooleanExtra("cartel", true), kotlin.collections.EmptyList.INSTANCE, false, "");
                List saved = MyListStore.loadList(fichaActivity);
                // The loop does not stop at the first match, but one match is enough to turn this
                // click into a removal.
                if (!saved.isEmpty()) {
                    Iterator savedIterator = saved.iterator();
                    while (savedIterator.hasNext()) {
                        if (kotlin.jvm.internal.Intrinsics.areEqual(((CineItem) savedIterator.next()).id, seasonName)) {
                            inList = true;
                        }
                    }
                }
                if (inList) {
                    // Removal drops every saved entry whose id equals seasonName, so duplicates go
                    // too.
                    ArrayList filtered = new ArrayList();
                    for (Object entry : saved) {
                        if (!kotlin.jvm.internal.Intrinsics.areEqual(((CineItem) entry).id, seasonName)) {
                            filtered.add(entry);
                        }
                    }
                    saved = filtered;
                } else {
                    // Newest entry first, capped at 200 items
                    saved = kotlin.collections.CollectionsKt.take(kotlin.collections.CollectionsKt.plus(kotlin.collections.CollectionsKt.listOf(item), saved), 200);
                }
                // Writes the updated list back; for example, with 200 entries stored, an add
                // yields 201 and take keeps the first 200, dropping the oldest at the end.
                MyListStore.saveList(fichaActivity, saved);
                // The change is queued only for a linked account; inList is true when this click
                // removed the entry and false when it added it.
                if (SyncManager.isLinked(fichaActivity)) {
                    JSONObject itemToJson = SyncManager.serieToJson(item);
                    SyncManager.queueChange(fichaActivity, "lista", item.id, inList, itemToJson);
                }
                CineFichaActivity.actualizarMiLista(fichaActivity, seasonName, true);
                return;
            case 3:
                DialogHolder holder = (DialogHolder) target;
                androidx.media3.exoplayer.ExoPlayer player = (androidx.media3.exoplayer.ExoPlayer) context;
                Activity activity = (Activity) payload;
                // Looks up the source for the media item now playing; getOrNull gives null when
                // the player index is past the holder's items, and then the click does nothing.
                SourceInfo sourceInfo = (SourceInfo) kotlin.collections.CollectionsKt.getOrNull((List) holder.items, player.getCurrentMediaItemIndex());
                if (sourceInfo != null) {
                    TrackingEvents keyInfo = sourceInfo.source;
                    if (keyInfo != null) {
                        // Chooses the link: a non-blank tracking URL wins, otherwise the source
                        // label is used.
                        String url = keyInfo.url;
                        if (!kotlin.text.StringsKt.isBlank(url)) {
                            text = url;
                        }
                        if (text == null) {
                            text = sourceInfo.label;
                        }
                    } else {
                        text = sourceInfo.label;
                    }
                    // The "clic" event fires only when there is something to open, and before the
                    // link is opened.
                    if (!kotlin.text.StringsKt.isBlank(text)) {
                        if (keyInfo != null) {
                            keyInfo.fire("clic");
                        }
                        AdManager.openLink(activity, text);
                    }
                }
                return;
            case 4:
                DialogHolder breakHolder = (DialogHolder) target;
                androidx.media3.exoplayer.ExoPlayer breakPlayer = (androidx.media3.exoplayer.ExoPlayer) context;
                kotlin.jvm.functions.Function1 skip = (kotlin.jvm.functions.Function1) payload;
                SourceInfo currentSource = (SourceInfo) kotlin.collections.CollectionsKt.getOrNull((List) breakHolder.items, breakPlayer.getCurrentMediaItemIndex());
                if (currentSource != null) {
                    TrackingEvents trackingEvents = currentSource.source;
                    // Skipping works only once playback reaches the tracking end time; with
                    // endTime 5000, a click at position 4200 is ignored, while at 5000 it fires
                    // "skip" and skips the break.
                    if (trackingEvents != null && breakPlayer.getCurrentPosition() >= trackingEvents.endTime) {
                        trackingEvents.fire("skip");
                        AdBreaks.skipBreak(breakHolder, skip);
                        return;
                    }
                    return;
                }
                return;
            case 5:
                HashSet selected = (HashSet) target;
                NamedValue2 opcion = (NamedValue2) context;
                kotlin.jvm.internal.Ref.ObjectRef pintar = (kotlin.jvm.internal.Ref.ObjectRef) payload;
                String opcionLabel = opcion.label;
                // Toggles membership: remove returns false when the label was absent, and then the
                // label is added.
                if (!selected.remove(opcionLabel)) {
                    selected.add(opcionLabel);
                }
                // The repaint callback must be set by click time; a null reference throws the
                // uninitialized-property exception for "pintar".
                Object repaint = pintar.element;
                if (repaint != null) {
                    ((kotlin.jvm.functions.Function0) repaint).invoke();
                    return;
                } else {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("pintar");
                    throw null;
                }
            case 6:
                MotorTask over = (MotorTask) target;
                String key = (String) payload;
                MainActivity mainActivity = (MainActivity) context;
                // A negative position shows a short message chosen by key instead of scrolling.
                int posicionDeSeccion = over.sectionPosition(key);
                if (posicionDeSeccion < 0) {
                    // The hash switch only narrows the choice, and equals decides: "agenda",
                    // "pronto" and "ahora" each get their own text, and any other key gets the
                    // "jugados" text.
                    switch (key.hashCode()) {
                        case -1419699188:
                            text = !key.equals("agenda") ? AppSettings.getString("envivo.vacio_jugados", "Todavía no ha terminado ningún evento hoy.") : AppSettings.getString("envivo.vacio_agenda", "Hoy ya no queda ningún partido por jugar.");
                            break;
                        case -979804772:
                            text = !key.equals("pronto") ? AppSettings.getString("envivo.vacio_jugados", "Todavía no ha terminado ningún evento hoy.") : AppSettings.getString("envivo.vacio_pronto", "No hay partidos que empiecen en la próxima media hora.");
                            break;
                        case 92790103:
                            text = key.equals("ahora") ? AppSettings.getString("envivo.vacio_ahora", "Ahora mismo no hay ningún partido en juego.") : AppSettings.getString("envivo.vacio_jugados", "Todavía no ha terminado ningún evento hoy.");
                            break;
                        default:
                            text = AppSettings.getString("envivo.vacio_jugados", "Todavía no ha terminado ningún evento hoy.");
                            break;
                    }
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(mainActivity, text, 0).show();
                } else {
                    RecyclerView recyclerView = mainActivity.recycler;
                    if (recyclerView == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                        throw null;
                    }
                    androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    // Smooth scrolling needs a LinearLayoutManager; with any other layout manager
                    // the click does nothing.
                    LinearLayoutManager linearLayoutManager = layoutManager instanceof LinearLayoutManager ? (LinearLayoutManager) layoutManager : null;
                    if (linearLayoutManager != null) {
                        mainActivity.pendingKey = key;
                        mainActivity.updateChipSelection();
                        androidx.recyclerview.widget.LinearSmoothScroller smoothScroller = new com.google.android.material.datepicker.y_2(mainActivity, 2);
                        smoothScroller.setTargetPosition(posicionDeSeccion);
                        linearLayoutManager.startSmoothScroll(smoothScroller);
                    }
                }
                return;
            // Every action outside 0 to 6 lands here and handles the player's "siguiente" button.
            default:
                PlayerActivity playerActivity = (PlayerActivity) target;
                View root = (View) context;
                View siguiente = (View) payload;
                // With no countdown start time and no animator, a click pauses and calls
                // showNextOverlay(false); otherwise it cancels the running countdown.
                if (playerActivity.countdownStartedAt <= 0 && playerActivity.countdownAnimator == null) {
                    playerActivity.paused = true;
                    playerActivity.showNextOverlay(false);
                    PlayerActivity.logDebug2("SIGUIENTE: ver créditos");
                    return;
                } else {
                    playerActivity.controlsVisible = true;
                    ValueAnimator valueAnimator = playerActivity.countdownAnimator;
                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                    }
                    playerActivity.countdownAnimator = null;
                    playerActivity.updateNextButton(-1.0f, 0L);
                    PlayerActivity.logDebug2("SIGUIENTE: cancelado");
                    // Outside touch mode, as with a D-pad, focus moves to the siguiente view so
                    // key navigation keeps a focused target.
                    if (!root.isInTouchMode()) {
                        siguiente.requestFocus();
                        return;
                    }
                    return;
                }
        }
    }
}
