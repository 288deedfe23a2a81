/*
 * Wraps six unrelated two-argument callbacks in one Function2, chosen by the constructor's kind,
 * with the payload cast to whatever that kind needs. Kinds 0 and 1 search a text from a start
 * index for the next delimiter and return a (position, delimiter length) pair or null. Kinds 2 and
 * 4 react to a LoadState plus a source string by updating the channel screen or the main screen's
 * featured box. Kind 3 drops a pair whose first element equals the payload string. Every other
 * kind orders pairs by localized country name. Arguments of the wrong type for a kind fail with
 * ClassCastException at the casts.
 */
package app.mirror.tasks;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import java.text.Collator;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.NoWhenBranchMatchedException;

import kotlin.Pair;
import kotlin.Unit;
import app.highlight.HighlightUtils;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;
import app.stream.AppSettings;
import app.stream.ChannelCountries;
import app.stream.DomainRouter;
import app.stream.LoadState;
import app.stream.MainActivityRunnable;
import app.stream.SponsorBanner;

public final class FunctionDispatcher implements Function2 {
    /**
     * Selects the branch of invoke; 0 to 4 have their own branches and any other value falls to
     * the country comparator.
     */
    public final int kind;
    /**
     * Per-kind context: a char array, a list of strings, a CanalActivity, a string, a MainActivity
     * or a Collator, matching kinds 0, 1, 2, 3, 4 and the default.
     */
    public final Object payload;

    public FunctionDispatcher(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Pair pair2;
        // Doubles as the scan step in kind 1, where it is reassigned from the range, so it only
        // selects the branch here.
        int i8 = this.kind;
        // Shared null result, returned by kinds 0, 1 and 3 when nothing is found or the pair is
        // filtered out.
        Pair pair23 = null;
        Object obj3 = this.payload;
        switch (i8) {
            case 0:
                // Next occurrence of any of the delimiter characters, as (index, length 1).
                char[] cArr = (char[]) obj3;
                CharSequence charSequence = (CharSequence) obj;
                int intValue = ((Integer) obj2).intValue();
                // Case-sensitive search starting at the given index, so a delimiter found earlier
                // in the text is never reported again.
                int v02 = StringsKt.indexOfAny(charSequence, cArr, intValue, false);
                if (v02 >= 0) {
                    pair23 = new Pair(Integer.valueOf(v02), 1);
                }
                return pair23;
            case 1:
                // Next occurrence of any of the delimiter strings, as (index, delimiter length).
                List list = (List) obj3;
                CharSequence charSequence2 = (CharSequence) obj;
                int intValue2 = ((Integer) obj2).intValue();
                // A single delimiter takes a plain indexOf path; the size checks inside cannot
                // trigger once size is 1.
                if (list.size() == 1) {
                    int size = list.size();
                    if (size == 0) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    if (size != 1) {
                        Log.e("FunctionDispatcher", "List has more than one element.");
                        return pair23;
                    }
                    String str2 = (String) list.get(0);
                    int u02 = StringsKt.indexOf(charSequence2, str2, intValue2, false);
                    if (u02 >= 0) {
                        // The matched string is kept rather than its length so that both paths
                        // produce the same (index, string) shape, converted once at the bottom.
                        pair2 = new Pair(Integer.valueOf(u02), str2);
                    } else {
                        pair2 = null;
                    }
                } else {
                    int i9 = intValue2;
                    // A negative start is clamped to 0; a start past the text length leaves the
                    // range empty and the result null.
                    if (i9 < 0) {
                        i9 = 0;
                    }
                    // The range is inclusive of length, so an empty delimiter can match at the
                    // very end of the text.
                    IntProgression intRange = new IntRange(i9, charSequence2.length());
                    boolean z7 = charSequence2 instanceof String;
                    i8 = intRange.getStep();
                    int last = intRange.getLast();
                    if (z7) {
                        // Each position is tried in turn, and at each position the strings are
                        // tried in list order; the first one that matches wins, not the longest.
                        // For "a--b" with ["-", "--"] from 0, position 1 matches "-" first, giving
                        // (1, 1). An empty list never matches and yields null.
                        if ((i8 > 0 && i9 <= last) || (i8 < 0 && last <= i9)) {
                            while (true) {
                                Iterator it = list.iterator();
                                String str4 = null;
                                while (it.hasNext()) {
                                    String str3 = (String) it.next();
                                    // String inputs use the JDK regionMatches; other CharSequences
                                    // go through the Kotlin helper below, also case-sensitive.
                                    if (str3.regionMatches(0, (String) charSequence2, i9, str3.length())) {
                                        str4 = str3;
                                        break;
                                    }
                                }
                                if (str4 != null) {
                                    pair2 = new Pair(Integer.valueOf(i9), str4);
                                    break;
                                }
                                if (i9 == last) {
                                    pair2 = null;
                                    break;
                                }
                                i9 += i8;
                            }
                        } else {
                            pair2 = null;
                        }
                    } else {
                        if ((i8 <= 0 || i9 > last) && (i8 >= 0 || last > i9)) {
                            pair2 = null;
                        } else {
                            while (true) {
                                Iterator it2 = list.iterator();
                                String str6 = null;
                                while (it2.hasNext()) {
                                    String str5 = (String) it2.next();
                                    if (StringsKt.regionMatches(str5, 0, charSequence2, i9, str5.length(), false)) {
                                        str6 = str5;
                                        break;
                                    }
                                }
                                if (str6 != null) {
                                    pair2 = new Pair(Integer.valueOf(i9), str6);
                                    break;
                                }
                                if (i9 == last) {
                                    pair2 = null;
                                    break;
                                }
                                i9 += i8;
                            }
                        }
                    }
                }
                if (pair2 != null) {
                    Object obj42 = pair2.getFirst();
                    // Turns (index, matched string) into (index, matched length), the same shape
                    // kind 0 returns.
                    pair23 = new Pair(obj42, Integer.valueOf(((String) pair2.getSecond()).length()));
                }
                return pair23;
            case 2:
                CanalActivity canalActivity = (CanalActivity) obj3;
                LoadState loadState = (LoadState) obj;
                String str8 = (String) obj2;
                int i10 = CanalActivity.FIRST_INDEX;
                // Runs before the state switch, so picture-in-picture parameters are refreshed for
                // every state, including the ones that then throw.
                canalActivity.updatePipParams();
                int ordinal = loadState.ordinal();

                // Ordinal 0 shows the loading view, sponsor logo and searching text. Ordinal 1
                // hides loading and sponsor and shows the title and options. Ordinal 2 keeps
                // loading visible with the failure text. Any other ordinal throws
                // NoWhenBranchMatchedException.
                if (ordinal != 0) {
                    if (ordinal == 1) {
                        View view = canalActivity.loadingView;
                        // loadingView must be assigned before any state arrives, or this branch
                        // throws.
                        if (view == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("cargando");
                            throw null;
                        }
                        view.setVisibility(View.GONE);
                        WeakHashMap weakHashMap = SponsorBanner.animators;
                        SponsorBanner.hideSponsor(canalActivity.findViewById(R.id.logoCargandoRelleno));
                        canalActivity.showTitleBriefly();
                        // Called with null after loading is hidden; the back button is synced last
                        // so it reflects the new visibility.
                        canalActivity.renderOptions(null);
                        CanalActivity.syncBackButton(canalActivity);
                    } else if (ordinal == 2) {
                        View view2 = canalActivity.loadingView;
                        if (view2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("cargando");
                            throw null;
                        }
                        view2.setVisibility(View.VISIBLE);
                        CanalActivity.syncBackButton(canalActivity);
                        WeakHashMap weakHashMap2 = SponsorBanner.animators;
                        // On failure the sponsor logo is hidden while the loading area stays
                        // visible to carry the failure message.
                        SponsorBanner.hideSponsor(canalActivity.findViewById(R.id.logoCargandoRelleno));
                        ((TextView) canalActivity.findViewById(R.id.estadoCarga)).setText(AppSettings.getString("canal.fallo", "No se pudo ver este canal ahora mismo."));
                    } else {
                        throw new NoWhenBranchMatchedException();
                    }
                } else {
                    View view3 = canalActivity.loadingView;
                    if (view3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cargando");
                        throw null;
                    }
                    view3.setVisibility(View.VISIBLE);
                    CanalActivity.syncBackButton(canalActivity);
                    WeakHashMap weakHashMap3 = SponsorBanner.animators;
                    SponsorBanner.showSponsor(canalActivity.findViewById(R.id.logoCargandoRelleno));
                    String str12;
                    // The source name is shown only when it is not blank and developer
                    // mode is on. Otherwise the generic searching text is shown.
                    if (!StringsKt.isBlank(str8)) {
                        if (DomainRouter.isDeveloperMode(canalActivity)) {
                            str12 = "Probando " + str8 + "…";
                        } else {
                            str12 = AppSettings.getString("canal.buscando", "Buscando el canal…");
                        }
                    } else {
                        str12 = AppSettings.getString("canal.buscando", "Buscando el canal…");
                    }
                    ((TextView) canalActivity.findViewById(R.id.estadoCarga)).setText(str12);
                }
                return Unit.INSTANCE;
            case 3:
                String str9 = (String) obj3;
                String str10 = (String) obj;
                Pair pair24 = (Pair) obj2;
                // Returns the second argument unless its first field equals the
                // payload, in which case it returns null.
                if (!Intrinsics.areEqual(pair24.getFirst(), str9)) {
                    return pair24;
                }
                return pair23;
            case 4:
                MainActivity mainActivity = (MainActivity) obj3;
                LoadState loadState2 = (LoadState) obj;
                String str11 = (String) obj2;
                View view4 = mainActivity.destacadoBox;
                if (view4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                    throw null;
                }
                // The featured box is updated from the state before anything else, and the filter
                // row is refreshed for the current index on every call.
                HighlightUtils.applyPlaybackState(view4, loadState2);
                mainActivity.updatePipParams();
                mainActivity.updateFilterRow(mainActivity.currentIndex());
                if (loadState2 == LoadState.VIENDO) {
                    Log.d("MisStreams", "DESTACADO viendo por " + str11);
                    mainActivity.showHighlight();
                    // After one second a MainActivityRunnable of kind 4 runs on the decor view; it
                    // is posted on the view, not on mainActivity.handler.
                    mainActivity.getWindow().getDecorView().postDelayed(new MainActivityRunnable(mainActivity, 4), 1000L);
                } else {
                    // Any state other than VIENDO clears every pending callback and message on the
                    // handler before animating the overlay.
                    mainActivity.handler.removeCallbacksAndMessages(null);
                    View view5 = mainActivity.destacadoBox;
                    if (view5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("destacadoBox");
                        throw null;
                    }
                    HighlightUtils.animateOverlay(view5, true);
                }
                // Checked separately from the branch above, so a FALLO state both clears the
                // handler and may advance to the next stream.
                if (loadState2 == LoadState.FALLO) {
                    Log.d("MisStreams", "DESTACADO sin vídeo: " + str11);
                    // Advances only if a next item exists and the live tab is selected. With
                    // currentStreamIndex 2 and 3 filter items, 3 < 3 fails and nothing changes;
                    // with 4 items the index becomes 3.
                    if (mainActivity.currentStreamIndex + 1 < mainActivity.filterItems.size() && mainActivity.currentTab == R.id.tab_live) {
                        mainActivity.currentStreamIndex++;
                        // The current match, label and featured list are cleared so that
                        // refreshContent rebuilds them for the new index instead of reusing the
                        // failed stream's data.
                        mainActivity.eventLabel = "";
                        mainActivity.currentMatch = null;
                        mainActivity.featuredList = null;
                        mainActivity.lastDate = "falló, siguiente partido";
                        mainActivity.refreshContent();
                    }
                }
                return Unit.INSTANCE;
            default:
                Collator collator = (Collator) obj3;
                Pair pair25 = (Pair) obj;
                Pair pair26 = (Pair) obj2;
                Set set = ChannelCountries.latamCountries;
                // Compares pairs by the localized name of their first element, a country code,
                // using the payload Collator's locale rules; the second elements never affect the
                // order.
                return collator.compare(ChannelCountries.localizedCountryName((String) pair25.getFirst()), ChannelCountries.localizedCountryName((String) pair26.getFirst()));
        }
    }
}
