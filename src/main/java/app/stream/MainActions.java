/*
 * Runs one of several MainActivity actions, picked by the caseId given at construction, as a
 * one-argument function. invoke casts its argument to the type that the chosen case expects. Every
 * case returns Unit except case 2, which returns the result of DomainRouter.isFavorite. Cases 0
 * and 4 log a string and start a StreamLoadCoroutine in the activity's lifecycle scope. Case 1
 * swaps the loader's tab views for its overlay panel. Case 3 keeps scroll positions across a
 * channel reload, and case 9 opens a channel and switches the bottom navigation tab.
 */
package app.stream;

import android.os.Parcelable;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;

/**
 * Acciones de MainActivity, elegidas por caseId.
 */
public final class MainActions implements kotlin.jvm.functions.Function1 {
    /**
     * Chooses the branch in invoke. Any value outside 0–9 reaches the default branch, which treats
     * the argument as a CineItem.
     */
    public final int caseId;
    public final MainActivity activity;

    public MainActions(MainActivity activity, int caseId) {
        this.caseId = caseId;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object arg) {
        // Each cast below is unchecked, so an argument of the wrong type for the chosen case
        // throws ClassCastException.
        switch (this.caseId) {
            case 0: {
                String url = (String) arg;
                Log.d("MisStreams", url);
                // lifecycleScope cancels the coroutine when the activity is destroyed. This case
                // passes 3 as the last constructor argument, and case 4 passes 4.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StreamLoadCoroutine(activity, url, null, 3));
                return kotlin.Unit.INSTANCE;
            }
            case 1: {
                // A null chipsPanel skips the whole setup. It also needs LectorState.enabled and a
                // WebView that supports the WEB_MESSAGE_LISTENER feature.
                ArcadePreloader loader = activity.chipsPanel;
                // attached is set before anything else, so this setup runs only once while the flag
                // stays true.
                if (loader != null && !loader.attached && app.reader.LectorState.enabled && androidx.webkit.WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
                    loader.attached = true;
                    // Despite its name, touchCount receives a wall-clock timestamp in
                    // milliseconds.
                    loader.touchCount = System.currentTimeMillis();
                    Iterable iterable = loader.tabViews;
                    // collectionSizeOrDefault sizes the list from the iterable, or uses 10 when it
                    // is not a Collection.
                    ArrayList savedVisibilities = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(iterable, 10));
                    for (View tabView : (Iterable<View>) iterable) {
                        savedVisibilities.add(Integer.valueOf(tabView.getVisibility()));
                    }

                    // Visibilities are captured in tabViews order, before the loop below hides
                    // every tab, so they hold the values from before the swap.
                    loader.savedVisibilities = new ArrayList<>(savedVisibilities);
                    Iterator index = loader.tabViews.iterator();
                    // With an empty tabViews this throws, after attached and savedVisibilities have
                    // already been set.
                    if (!index.hasNext()) {
                        throw new NoSuchElementException();
                    }
                    View it = (View) index.next();
                    // Finds the lowest child index among the tabs. For tabs at indexes 3, 1 and 2
                    // the result is 1. A tab that is not a child of container gives -1, and
                    // addView with index -1 appends the overlay at the end.
                    int smallest = loader.container.indexOfChild(it);

                    while (index.hasNext()) {
                        View it2 = (View) index.next();
                        int smallest2 = loader.container.indexOfChild(it2);
                        if (smallest > smallest2) {
                            smallest = smallest2;
                        }
                    }

                    Iterator tabs = loader.tabViews.iterator();
                    while (tabs.hasNext()) {
                        ((View) tabs.next()).setVisibility(View.GONE);
                    }

                    // The overlay is detached from any current parent first, because adding a view
                    // that already has a parent throws IllegalStateException.
                    ViewParent parent = loader.overlay.getParent();
                    ViewGroup group = parent instanceof ViewGroup ? (ViewGroup) parent : null;
                    if (group != null) {
                        group.removeView(loader.overlay);
                    }

                    // El panel ocupa el hueco de la primera pestaña oculta.
                    loader.container.addView(loader.overlay, smallest, new LinearLayout.LayoutParams(-1, 0, 1.0F));
                    // These hooks are added on every pass through this block, which happens each
                    // time attached goes from false to true.
                    loader.container.getViewTreeObserver().addOnPreDrawListener(loader.preDrawListener);
                    loader.layoutListener.setEnabled(true);
                    WebView webView = loader.webView;
                    if (webView != null) {
                        // Resumes a WebView that may have been paused with onPause.
                        webView.onResume();
                    }

                    // When expanded, the panel is reported open at once. Otherwise timeoutTask is
                    // scheduled for 10000 ms (10 s) later, and a stuck preload is reset before
                    // preload runs again.
                    if (loader.expanded) {
                        loader.notifyOpened();
                    } else {
                        loader.handler.postDelayed(loader.timeoutTask, 10000L);
                        if (loader.isExpired()) {
                            // The elapsed time uses SystemClock.elapsedRealtime, so
                            // preloadStartTime has to be stored in that same clock.
                            Log.d(
                                    "MisStreams",
                                    "ARCADE carga atascada ("
                                            + (SystemClock.elapsedRealtime() - loader.preloadStartTime)
                                            + " ms): se pide otra"
                            );
                            loader.reset();
                        }

                        loader.preload();
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                String starred = (String) arg;
                // This is the only case whose return value is not Unit.
                return DomainRouter.isFavorite(activity, starred);
            }
            case 3: {
                Channel channel = (Channel) arg;
                // favorite holds the boolean returned by the toggle. It is used below to drop the
                // favourites strips.
                boolean favorite = DomainRouter.toggleFavorite(activity, channel.id);
                RecyclerView recycler = activity.recycler;
                if (recycler == null) {
                    // The call always throws, so the throw null after it is never reached.
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                    throw null;
                }
                androidx.recyclerview.widget.RecyclerView.LayoutManager manager = recycler.getLayoutManager();
                Parcelable parcelable;
                if (manager != null) {
                    // The outer list's scroll state is saved before reloadChannels and restored
                    // afterwards, and only when it is non-null.
                    parcelable = manager.onSaveInstanceState();
                } else {
                    parcelable = null;
                }
                RecyclerView recycler2 = activity.recycler;
                if (recycler2 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                    throw null;
                }
                androidx.recyclerview.widget.RecyclerView.Adapter adapter = recycler2.getAdapter();
                ChannelListAdapter channelAdapter;
                if (adapter instanceof ChannelListAdapter) {
                    channelAdapter = (ChannelListAdapter) adapter;
                } else {
                    channelAdapter = null;
                }

                Map map;
                if (channelAdapter != null) {
                    // Maps each strip key to the RecyclerView for that strip.
                    HashMap carouselViewsByKey = channelAdapter.carouselViewsByKey;
                    // Solo las tiras vigentes; sin favoritos si el canal acaba de marcarse.
                    LinkedHashMap visibleStrips = new LinkedHashMap<>();
                    for (Map.Entry entry : (Set<Map.Entry>) carouselViewsByKey.entrySet()) {
                        String channelStripKey = (String) entry.getKey();
                        // An entry is kept only while the view's tag still equals its key. For
                        // example, key "favoritos|x" is dropped when favorite is true. It is kept
                        // when favorite is false, provided the tag matches.
                        if (kotlin.jvm.internal.Intrinsics.areEqual(((RecyclerView) entry.getValue()).getTag(), channelStripKey)
                                && (!favorite || !kotlin.text.StringsKt.startsWith(channelStripKey, "favoritos|", false))) {
                            visibleStrips.put(entry.getKey(), entry.getValue());
                        }
                    }

                    ArrayList scrollPositions = new ArrayList<>();
                    for (Map.Entry entry : (Set<Map.Entry>) visibleStrips.entrySet()) {
                        String channelStripKey = (String) entry.getKey();
                        androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = ((RecyclerView) entry.getValue()).getLayoutManager();
                        Parcelable stripState;
                        kotlin.Pair pair;
                        // A strip with no layout manager, or one that saves null state, is
                        // skipped.
                        if (layoutManager != null && (stripState = layoutManager.onSaveInstanceState()) != null) {
                            pair = new kotlin.Pair(channelStripKey, stripState);
                        } else {
                            pair = null;
                        }

                        if (pair != null) {
                            scrollPositions.add(pair);
                        }
                    }

                    // The keys come from a map, so toMap sees no duplicate keys.
                    map = kotlin.collections.MapsKt.toMap(scrollPositions);
                } else {
                    map = kotlin.collections.MapsKt.emptyMap();
                }

                // The map is empty when the adapter is missing or is not a ChannelListAdapter.
                activity.paramsMap = map;
                activity.reloadChannels();
                // After the reload, the outer list's layout manager is fetched again so the saved
                // state is restored to whatever manager is present now.
                if (parcelable != null) {
                    RecyclerView recycler3 = activity.recycler;
                    if (recycler3 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                        throw null;
                    }

                    androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = recycler3.getLayoutManager();
                    if (layoutManager != null) {
                        layoutManager.onRestoreInstanceState(parcelable);
                    }
                }

                return kotlin.Unit.INSTANCE;
            }
            case 4: {
                String str = (String) arg;
                Log.d("MisStreams", str);
                // Same as case 0, apart from the last constructor argument.
                kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new StreamLoadCoroutine(activity, str, null, 4));
                return kotlin.Unit.INSTANCE;
            }
            case 5: {
                int itemId = (Integer) arg;
                com.google.android.material.navigation.NavigationBarView bottomNav = activity.bottomNav;
                if (bottomNav == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
                    throw null;
                }
                // Selecting through NavigationBarView goes through its item-selection handling
                // rather than changing only the highlight.
                bottomNav.setSelectedItemId(itemId);
                return kotlin.Unit.INSTANCE;
            }
            case 6: {
                CineItem holder = (CineItem) arg;
                // Cases 6, 8 and the default branch all do the same call.
                holders.HolderFactory.open(activity, holder);
                return kotlin.Unit.INSTANCE;
            }
            case 7: {
                MenuOption menuOption = (MenuOption) arg;
                // The chained assignment stores the option key on the activity and keeps it in
                // key. It is then persisted and the channels are reloaded.
                String key = activity.countryCode2 = menuOption.key;
                DomainRouter.setChannelCountry(activity, key);
                activity.reloadChannels();
                return kotlin.Unit.INSTANCE;
            }
            case 8: {
                CineItem movie = (CineItem) arg;
                holders.HolderFactory.open(activity, movie);
                return kotlin.Unit.INSTANCE;
            }
            case 9: {
                String channelKey = (String) arg;
                // chipsReady becomes true only when hasSeenTutorial returns false.
                activity.adController = null;
                activity.chipsReady = !activity.hasSeenTutorial();
                DomainRouter.setOpenChannel(activity, channelKey);
                // The tab_play item is made visible before it is selected, in case it was hidden.
                // For any other key, the nav bar switches to live unless live is already current,
                // in which case selectTab is called directly.
                if (channelKey.equals("pelis")) {
                    com.google.android.material.navigation.NavigationBarView bottomNav = activity.bottomNav;
                    if (bottomNav == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
                        throw null;
                    }

                    MenuItem item = bottomNav.getMenu().findItem(R.id.tab_play);
                    if (item != null) {
                        item.setVisible(true);
                    }

                    com.google.android.material.navigation.NavigationBarView group = activity.bottomNav;
                    if (group == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
                        throw null;
                    }

                    group.setSelectedItemId(R.id.tab_play);
                } else if (activity.currentTab != R.id.tab_live) {
                    com.google.android.material.navigation.NavigationBarView bottomNav = activity.bottomNav;
                    if (bottomNav == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("bottomNav");
                        throw null;
                    }

                    bottomNav.setSelectedItemId(R.id.tab_live);
                } else {
                    activity.selectTab(R.id.tab_live);
                }

                // Vertical fuera de la pestaña en directo; libre dentro de ella.
                activity.setRequestedOrientation(activity.currentTab != R.id.tab_live ? 1 : -1);
                activity.maybeStartTutorial(true);
                return kotlin.Unit.INSTANCE;
            }
            default: {
                // Reached for caseId 10 or more, or for any negative caseId.
                CineItem item = (CineItem) arg;
                holders.HolderFactory.open(activity, item);
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
