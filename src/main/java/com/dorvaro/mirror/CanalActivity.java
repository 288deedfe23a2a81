/*
 * Runs the live channel screen: the video, a channel list, and a fixed header with filter pills, a
 * country chooser and one chip per playable source. setChannel and playChannel narrow the
 * channel's sources to the types StreamRacer supports, show them as option chips and start the
 * activity's player; a channel with no supported source goes to PlayerActivity instead. refreshUi
 * and getFilteredChannels build the list and header from channels, channelFilter, country and the
 * stored favorites. Lifecycle methods stop playback when the screen is hidden and replay it on
 * return through resumeNeeded. Picture-in-picture is tracked across instances through
 * StreamHelper.activityRef. applyFullscreen, layoutControls and updateBackButton keep the layout
 * in step with orientation and window mode.
 */
package com.dorvaro.mirror;

import android.app.Activity;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.Rational;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.stream.ViewRunnable;

import c1.y_2;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import androidx.appcompat.app.AppCompatActivity;

import app.catalog.util.CatalogUtils;


import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;
import kotlin.collections.CollectionsKt;

import androidx.core.content.ContextCompat;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;


import coil.Coil;
import coil.ImageLoader;

import androidx.core.view.ViewCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import kotlin.NoWhenBranchMatchedException;


import coil.request.ImageRequest;

import app.layout.ScrollToEnd;


import app.stream.AdManager;
import app.stream.AlphaSyncListener;
import app.stream.AppSettings;
import app.stream.CanalAdapter;
import app.stream.CanalClickListener;
import app.stream.CanalLayoutListener;
import app.stream.CanalUiCallbacks;
import app.stream.Channel;
import app.stream.ChannelCountries;
import app.stream.ChannelListRefresher;
import app.stream.ChannelLogos;
import app.stream.StreamRacer;
import app.stream.ContentLoader;
import app.stream.ControlClickListener;
import app.stream.DomainRouter;
import app.stream.HideViewsOnLayout;
import app.stream.ItemClickListener;
import app.stream.ItemModel;
import app.stream.LayoutChangeDispatcher;
import app.stream.LiveSeekController;
import app.stream.LogoCatalog;
import app.stream.OptionLongClickListener;
import app.stream.OrientationLock;
import app.stream.OwnSignalBadge;
import app.stream.ClickDispatcher;
import app.stream.RoundedGlowDrawable;
import app.stream.ScrollToEndListener;
import app.stream.SponsorBanner;
import app.stream.StreamHelper;
import app.stream.TabFilter;
import app.stream.VideoViewTask;
import app.highlight.HighlightUtils;

import app.mirror.tasks.DispatchTask;
import app.mirror.tasks.FunctionDispatcher;
import kotlin.text.StringsKt;

import app.ui.DeferredTask;

import androidx.core.graphics.drawable.DrawableCompat;

import kotlin.Pair;
import app.checks.Checks;
import app.stream.Strings;

/**
 * View fields are filled in onCreate. A method that needs one of them and finds it null calls
 * Checks.throwUninitialized with a label and then throws, so such methods must only run after
 * onCreate has bound the views.
 */
public final class CanalActivity extends AppCompatActivity {
    public static final int FIRST_INDEX = 0;
    public PlayerView playerView;
    public View loadingView;
    public RecyclerView channelList;
    public View headerView;
    /**
     * Created by the first playChannel call that finds a supported source, and reused for later
     * channels. It is null before that and again after onDestroy.
     */
    public StreamRacer playerController;
    /**
     * Elapsed-realtime mark that onResume compares with the current clock to decide whether the
     * channel list is old enough to refresh.
     */
    public long lastResumeTime;
    /**
     * Guards loadChannels against overlapping refreshes. loadChannels sets it but never clears it
     * itself.
     */
    public boolean loadingChannels;
    public Channel currentChannel;
    /**
     * Index of the chosen source option in visibleChannels, where 0 means the default order.
     * getSelectedIndex adds the player's failoverIndex to it before using it.
     */
    public int selectedOption;
    /**
     * Set when showTitleBriefly had to wait because the player controls were fully visible. It is
     * cleared whenever the title is shown or cancelled.
     */
    public boolean titleScheduled;
    /**
     * True only while applyFullscreen updates the player's fullscreen button state. A finally
     * block resets it even if that call throws.
     */
    public boolean inFullscreenChange;
    /**
     * Assigned in onCreate only when the player layout has a controller view; otherwise it stays
     * null.
     */
    public LiveSeekController liveControls;
    public View liveControlsView;
    public OrientationLock orientationListener;
    /**
     * Set just before PlayerActivity is started, which makes canEnterPip false. onResume clears it
     * again.
     */
    public boolean launchingPlayer;
    /**
     * Set in onStop when playback had started or was already pending, so that onRestart replays
     * the channel. onRestart clears it.
     */
    public boolean resumeNeeded;
    /**
     * Full channel catalog. It starts empty: while it is empty, loadChannels only runs the
     * callback, onResume skips the refresh and setFilter falls back to the count-based pick.
     */
    public List channels;
    public TabFilter channelFilter;
    /**
     * Country code used by the country filter. A blank value means no country is chosen, and then
     * that filter shows an empty list.
     */
    public String country;
    /**
     * Country code that setFilter tries first when the country filter opens with no country
     * chosen.
     */
    public String lastCountry;
    /**
     * Source rows of the current channel whose mode StreamRacer supports, in the order playChannel
     * built them. The option chips, the own-signal badges and getSelectedIndex all index into this
     * list.
     */
    public List visibleChannels;
    /**
     * Runs the title hide scheduled by showTitleBriefly. Several methods clear every callback on
     * it, so anything else posted here would be dropped as well.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds only hideTitleTask, which is rescheduled on each resume and removed on each pause.
     */
    public final Handler hideHandler = new Handler(Looper.getMainLooper());
    public final DeferredTask hideTitleTask = new DeferredTask(18, this);

    /**
     * Starts with empty lists rather than null, so isEmpty and size checks elsewhere work before
     * the first load. It also starts with the all-channels filter and no country.
     */
    public CanalActivity() {
        EmptyList empty = EmptyList.INSTANCE;
        this.channels = empty;
        this.channelFilter = TabFilter.TODOS;
        this.country = "";
        this.lastCountry = "";
        this.visibleChannels = empty;
    }

    /**
     * Picks a bundled logo resource and, if LogoCatalog has a URL for the channel, loads that URL
     * through Coil with the resource as fallback. Without a URL it loads the resource, or
     * ic_logo_play when the resource is 0. A logo field holding an empty string selects
     * ChannelLogos.defaultLogo, while a null logo still uses the lookup by name. The boolean
     * result is what refreshUi passes on as the placeholder flag of loadChannelLogo.
     */
    public static boolean loadLogo(ImageView imageView, Channel channel) {
        // getClass on a null channel throws NullPointerException, so a missing channel fails here
        // before any request is built.
        channel.getClass();
        String logo = channel.logo;
        int logoRes;
        if (logo != null && logo.length() == 0) {
            logoRes = ChannelLogos.defaultLogo;
        } else {
            logoRes = ChannelLogos.logoResFor(channel.name);
        }
        String logoUrl = LogoCatalog.logoUrlFor(channel);
        if (logoUrl != null) {
            ImageLoader loader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
            requestBuilder.data(logoUrl);
            requestBuilder.target(imageView);
            if (logoRes != 0) {
                requestBuilder.fallback(logoRes);
            }
            loader.enqueue(requestBuilder.build());
        } else {
            Integer drawableRes = logoRes != 0 ? logoRes : R.drawable.ic_logo_play;
            ImageLoader loader = Coil.imageLoader(imageView.getContext());
            ImageRequest.Builder requestBuilder = new ImageRequest.Builder(imageView.getContext());
            requestBuilder.data(drawableRes);
            requestBuilder.target(imageView);
            loader.enqueue(requestBuilder.build());
        }
        // True when only a generic placeholder is shown instead of a real logo.
        return logoUrl == null && (logoRes == 0 || ChannelLogos.isPlayLogo(logoRes));
    }

    /**
     * Bit 1 of flags clear means a full refresh, and bit 2 set drops the callback. For example,
     * flags 3, which onResume passes, give refresh false and no callback; flags 0 give refresh
     * true and keep task. A refresh is launched on the lifecycle scope only when none is running
     * and the catalog is non-empty. In every other case the kept callback runs at once on the
     * calling thread.
     */
    public static void loadChannels(CanalActivity activity, DispatchTask task, int flags) {
        boolean refresh = (flags & 1) == 0;
        DispatchTask callback = (flags & 2) != 0 ? null : task;
        if (!activity.loadingChannels && !activity.channels.isEmpty()) {
            // Set before launching, so a second call made during the refresh falls through to the
            // immediate callback instead of starting another refresh.
            activity.loadingChannels = true;
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    new ChannelListRefresher(activity, callback, refresh, null, 2));
            return;
        }
        if (callback != null) {
            callback.invoke();
        }
    }

    /**
     * Shows or hides the back button according to whether the player controls are fully visible
     * right now. It is called when loading starts and after each fullscreen change.
     */
    public static void syncBackButton(CanalActivity activity) {
        PlayerView playerView = activity.playerView;
        if (playerView != null) {
            activity.updateBackButton(playerView.isControllerFullyVisible());
        } else {
            Checks.throwUninitialized("video");
            throw null;
        }
    }

    /**
     * Wraps the incoming context with CatalogUtils.scaleConfigContext before the activity attaches
     * it, so every later resource lookup in this activity goes through the wrapped context.
     */
    @Override
    public final void attachBaseContext(Context context) {
        context.getClass();
        super.attachBaseContext(CatalogUtils.scaleConfigContext(context));
    }

    /**
     * Restyles the existing option chips without rebuilding them: the chip at getSelectedIndex
     * gets the on background and button text color, and the others get the off style and muted
     * color. Each chip's own-signal badge is refreshed from its source. With a null row it looks
     * up the header's options row and returns quietly if that row is absent. It then updates the
     * header's own-signal label and the landscape title, and scrolls the selected chip into view.
     */
    public final void renderOptions(LinearLayout row) {
        if (row == null) {
            View header = this.headerView;
            if (header == null) {
                Checks.throwUninitialized("cabecera");
                throw null;
            }
            row = (LinearLayout) header.findViewById(R.id.opcionesFila);
            if (row == null) {
                return;
            }
        }
        // Computed once, so the chip styling, the header badge and the scroll target all use the
        // same index.
        int selectedIndex = getSelectedIndex();
        int childCount = row.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View child = row.getChildAt(index);
            TextView chip = child instanceof TextView ? (TextView) child : null;
            if (chip != null) {
                boolean selected = index == selectedIndex;
                chip.setBackgroundResource(selected ? R.drawable.tab_filtro_on : R.drawable.tab_filtro_off);
                chip.setTextColor(ContextCompat.getColor(this, selected ? R.color.boton_texto : R.color.muted));
                // getOrNull returns null when there are more chips than sources; such chips keep
                // their new style but get no badge.
                ItemModel source = (ItemModel) CollectionsKt.getOrNull(this.visibleChannels, index);
                if (source != null) {
                    OwnSignalBadge.setBadgeFor(chip, source, null);
                }
            }
        }
        View header = this.headerView;
        if (header == null) {
            Checks.throwUninitialized("cabecera");
            throw null;
        }
        TextView ownSignal = (TextView) header.findViewById(R.id.senalPropia);
        ItemModel selectedSource = (ItemModel) CollectionsKt.getOrNull(this.visibleChannels, selectedIndex);
        OwnSignalBadge.setBadge(ownSignal, selectedSource != null && OwnSignalBadge.isOwnSignal(selectedSource, null));
        updateTitle();
        // The row's tag remembers the child last scrolled to, so scrolling only happens when the
        // selection moves to a different chip. getChildAt returns null for an index out of range,
        // for example when the row is empty.
        View selectedChild = row.getChildAt(selectedIndex);
        if (selectedChild != null && row.getTag() != selectedChild) {
            row.setTag(selectedChild);
            ViewParent parent = row.getParent();
            HorizontalScrollView scrollView = parent instanceof HorizontalScrollView ? (HorizontalScrollView) parent : null;
            if (scrollView != null) {
                // A chip that has not finished layout has no position yet, so scrolling waits for
                // its next layout change. Otherwise the scroll is posted to the scroll view's
                // queue.
                if (!selectedChild.isLaidOut() || selectedChild.isLayoutRequested()) {
                    selectedChild.addOnLayoutChangeListener(new ScrollToEndListener(selectedChild, scrollView, row));
                    return;
                } else {
                    scrollView.post(new ScrollToEnd(selectedChild, scrollView, row));
                    return;
                }
            }
        }
    }

    /**
     * Rotates the chosen option by the player's failover count, wrapping around the source list.
     * Example: selectedOption 1, failoverIndex 2 and 3 sources give (1 + 2) % 3 = 0. With no
     * sources it returns 0, and with no player the failover count counts as 0.
     */
    public final int getSelectedIndex() {
        StreamRacer player = this.playerController;
        int failoverIndex = player != null ? player.failoverIndex : 0;
        int size = this.visibleChannels.size();
        if (size <= 0) {
            return 0;
        }
        return (this.selectedOption + failoverIndex) % size;
    }

    /**
     * Redraws the list and header from the current filter, channel and favorites. The adapter gets
     * the filtered list and a full data-set change. With scrollToCurrent, the list jumps to the
     * first row whose non-blank id equals the current channel's id, and the scroll is left alone
     * if no row matches. The header then gets the channel name, logo, favorite star, option chips,
     * filter pills, country chip and empty-state text.
     */
    public final void refreshUi(boolean scrollToCurrent) {
        List filteredChannels = getFilteredChannels();
        RecyclerView recyclerView = this.channelList;
        if (recyclerView == null) {
            Checks.throwUninitialized("lista");
            throw null;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The adapter must already be the CanalAdapter installed in onCreate; a missing adapter
        // throws here.
        adapter.getClass();
        CanalAdapter canalAdapter = (CanalAdapter) adapter;
        canalAdapter.items = filteredChannels;
        canalAdapter.notifyDataSetChanged();
        if (scrollToCurrent) {
            Iterator iterator = filteredChannels.iterator();
            int position = 0;
            // Linear search for the current channel's position. It ends at -1 when no row matches,
            // which includes having no current channel or only blank ids.
            while (true) {
                if (!iterator.hasNext()) {
                    position = -1;
                    break;
                }
                Channel channel = (Channel) iterator.next();
                if (!Strings.isBlank(channel.id)) {
                    String id = channel.id;
                    Channel current = this.currentChannel;
                    if (id.equals(current != null ? current.id : null)) {
                        break;
                    }
                }
                position++;
            }
            if (position >= 0) {
                RecyclerView listView = this.channelList;
                if (listView == null) {
                    Checks.throwUninitialized("lista");
                    throw null;
                }
                RecyclerView.LayoutManager layoutManager = listView.getLayoutManager();
                layoutManager.getClass();
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                linearLayoutManager.scrollToPositionWithOffset(position, 0);
            }
        }
        View header = this.headerView;
        if (header == null) {
            Checks.throwUninitialized("cabecera");
            throw null;
        }
        Channel channel = this.currentChannel;
        TextView nameView = (TextView) header.findViewById(R.id.nombreCanal);
        String name = channel != null ? channel.name : null;
        if (name == null) {
            name = "";
        }
        nameView.setText(name);
        if (channel != null) {
            ImageView logoView = (ImageView) header.findViewById(R.id.logoCanal);
            logoView.getClass();
            // The corner radius is 23 dp. The result of loadLogo tells loadChannelLogo whether to
            // use the placeholder background and tint.
            loadChannelLogo(logoView, channel, 23.0f, loadLogo(logoView, channel));
        }
        ImageView starView = (ImageView) header.findViewById(R.id.estrella);
        starView.setImageResource((channel == null || !DomainRouter.isFavorite(this, channel.id)) ? R.drawable.ic_star_outline : R.drawable.ic_star);
        // Each CanalClickListener gets this activity and a distinct integer, one per control: 1
        // for the star, 2 to 4 for the pills, 5 for the country chip, and 0 and 6 for the controls
        // wired in onCreate.
        starView.setOnClickListener(new CanalClickListener(this, 1));
        renderOptionChips(header);
        TextView countryPill = (TextView) header.findViewById(R.id.pastillaPais);
        TabFilter countryFilter = TabFilter.PAIS;
        countryPill.setSelected(this.channelFilter == countryFilter);
        header.findViewById(R.id.pastillaFavoritos).setSelected(this.channelFilter == TabFilter.FAVORITOS);
        header.findViewById(R.id.pastillaTodos).setSelected(this.channelFilter == TabFilter.TODOS);
        countryPill.setOnClickListener(new CanalClickListener(this, 2));
        header.findViewById(R.id.pastillaFavoritos).setOnClickListener(new CanalClickListener(this, 3));
        header.findViewById(R.id.pastillaTodos).setOnClickListener(new CanalClickListener(this, 4));
        View countriesBox = header.findViewById(R.id.paisesCaja);
        LinearLayout countriesRow = (LinearLayout) header.findViewById(R.id.paises);
        // The country chooser box is visible only under the country filter; 0 and 8 are
        // View.VISIBLE and View.GONE.
        countriesBox.setVisibility(this.channelFilter == countryFilter ? 0 : 8);
        // The row is rebuilt each time with a single chip. The chip shows the country's display
        // name, or the canal.elige_pais prompt when that name is blank, and it is marked selected
        // only when a country is set.
        if (this.channelFilter == countryFilter) {
            countriesRow.getClass();
            countriesRow.removeAllViews();
            View inflated = LayoutInflater.from(this).inflate(R.layout.item_chip_pais, (ViewGroup) countriesRow, false);
            inflated.getClass();
            TextView countryChip = (TextView) inflated;
            String countryName = ChannelCountries.displayName(this.country);
            if (Strings.isBlank(countryName)) {
                countryName = AppSettings.getString("canal.elige_pais", "Elige un país");
            }
            countryChip.setText(countryName);
            countryChip.setSelected(!Strings.isBlank(this.country));
            Drawable chevron = ContextCompat.getDrawable(this, R.drawable.ic_chevron_abajo);
            // mutate gives this chip its own drawable state, so tinting the chevron to the chip's
            // text color does not change other users of the same resource.
            Drawable mutated = chevron != null ? chevron.mutate() : null;
            if (mutated != null) {
                DrawableCompat.setTint(mutated, countryChip.getCurrentTextColor());
            } else {
                mutated = null;
            }
            countryChip.setCompoundDrawablesRelativeWithIntrinsicBounds((Drawable) null, (Drawable) null, mutated, (Drawable) null);
            // A 4 dp gap between the text and the chevron, converted to pixels with the screen
            // density.
            countryChip.setCompoundDrawablePadding((int) (4 * getResources().getDisplayMetrics().density));
            countryChip.setOnClickListener(new CanalClickListener(this, 5));
            countriesRow.addView(countryChip);
        }
        TextView emptyView = (TextView) header.findViewById(R.id.vacio);
        // The filtered list is computed again here to decide whether the empty-state text is
        // shown.
        emptyView.setVisibility(getFilteredChannels().isEmpty() ? 0 : 8);
        // Ordinals follow getFilteredChannels: 0 is handled as the country filter, 1 as favorites
        // and 2 as all channels. Each text comes from AppSettings with a built-in default, and the
        // country text fills its pais placeholder with the country's display name.
        int ordinal = this.channelFilter.ordinal();
        String emptyText;
        if (ordinal == 0) {
            if (Strings.isBlank(this.country)) {
                emptyText = AppSettings.getString("canal.vacio_sin_pais", "Elige un país arriba.");
            } else {
                emptyText = AppSettings.getFormatted("canal.vacio_pais", "Todavía no tenemos canales de {pais}.",
                        new Pair[]{new Pair("pais", ChannelCountries.displayName(this.country))});
            }
        } else if (ordinal == 1) {
            emptyText = AppSettings.getString("canal.vacio_favoritos", "Todavía no tienes canales favoritos. Toca la estrella de un canal para guardarlo aquí.");
        } else if (ordinal == 2) {
            emptyText = AppSettings.getString("canal.vacio_todos", "No hay canales.");
        } else {
            throw new NoWhenBranchMatchedException();
        }
        emptyView.setText(emptyText);
    }

    /**
     * Rebuilds one chip per source in visibleChannels, labeled from the canal.opcion setting with
     * n = index + 1, so the first source reads as option 1. Each chip gets click and long-click
     * listeners bound to its index, and the click listener also captures the channel that was
     * current when the chips were built. With no sources, the whole options box is hidden and the
     * own-signal label is cleared. renderOptions then applies the selected styling.
     */
    public final void renderOptionChips(View header) {
        View optionsBox = header.findViewById(R.id.opcionesCaja);
        LinearLayout optionsRow = (LinearLayout) header.findViewById(R.id.opcionesFila);
        optionsRow.removeAllViews();
        if (this.visibleChannels.isEmpty()) {
            optionsBox.setVisibility(View.GONE);
            OwnSignalBadge.setBadge((TextView) header.findViewById(R.id.senalPropia), false);
            return;
        }
        optionsBox.setVisibility(View.VISIBLE);
        Channel channel = this.currentChannel;
        int size = this.visibleChannels.size();
        int index = 0;
        while (index < size) {
            // Sizes are given in dp and multiplied by density: at density 2, the 12 dp padding is
            // 24 px and the 8 dp end margin is 16 px.
            float density = getResources().getDisplayMetrics().density;
            TextView chip = new TextView(this);
            chip.setText(AppSettings.getFormatted("canal.opcion", "Opci\u00f3n {n}",
                    new Pair[]{new Pair("n", Integer.valueOf(index + 1))}));
            chip.setTextSize(12.0f);
            int horizontalPadding = (int) (12 * density);
            int verticalPadding = (int) (5 * density);
            chip.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            // -2 is WRAP_CONTENT for both width and height.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.setMarginEnd((int) (8 * density));
            chip.setLayoutParams(layoutParams);
            chip.setBackgroundResource(R.drawable.tab_filtro_off);
            chip.setForeground(ContextCompat.getDrawable(this, R.drawable.foco_anillo_pastilla));
            chip.setTextColor(ContextCompat.getColor(this, R.color.muted));
            OwnSignalBadge.setBadgeFor(chip, (ItemModel) this.visibleChannels.get(index), null);
            chip.setOnClickListener(new ItemClickListener(this, index, channel, 0));
            chip.setOnLongClickListener(new OptionLongClickListener(this, index));
            optionsRow.addView(chip);
            index++;
        }
        renderOptions(optionsRow);
    }

    /**
     * Makes the channel current and starts it. The loading overlay's name and both loading logos
     * are updated, refreshUi redraws the list and header, and playChannel starts at option 0.
     * currentChannel is assigned first because updateTitle and refreshUi read it. The list scrolls
     * to the channel only when no channel was set before, so later switches keep the user's scroll
     * position.
     */
    public final void setChannel(Channel channel) {
        boolean firstChannel = this.currentChannel == null;
        this.currentChannel = channel;
        ((TextView) findViewById(R.id.rotuloNombre)).setText(channel.name);
        updateTitle();
        View loadingLogo = findViewById(R.id.logoCargando);
        loadingLogo.getClass();
        loadLogo((ImageView) loadingLogo, channel);
        ImageView loadingLogoFill = (ImageView) findViewById(R.id.logoCargandoRelleno);
        loadingLogoFill.getClass();
        loadLogo(loadingLogoFill, channel);
        SponsorBanner.showSponsor(loadingLogoFill);
        refreshUi(firstChannel);
        playChannel(channel, 0);
    }

    /**
     * Picture-in-picture is allowed only when no external player launch is under way, the
     * ventanita_flotante resource flag is on, the device reports the picture-in-picture feature,
     * and the StreamRacer exists and reports isPlaying.
     */
    public final boolean canEnterPip() {
        if (!this.launchingPlayer && getResources().getBoolean(R.bool.ventanita_flotante)
                && getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            StreamRacer player = this.playerController;
            if (player != null && player.isPlaying) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the channel's source rows whose mode is in StreamRacer.SOURCE_TYPES as visibleChannels
     * and rebuilds the chips. When at least one supported source exists, it shows the loading
     * overlay with the searching text, creates the StreamRacer on first use, resets it and starts
     * playback; otherwise the channel goes to PlayerActivity.
     */
    public final void playChannel(Channel channel, int option) {
        ArrayList sources = HighlightUtils.buildChannelRows(channel);
        String name = channel.name;
        String id = channel.id;
        ArrayList supported = new ArrayList();
        for (Object source : sources) {
            if (StreamRacer.SOURCE_TYPES.contains(((ItemModel) source).mode)) {
                supported.add(source);
            }
        }
        this.visibleChannels = supported;
        // option is kept only when it lies between 1 and size - 1; 0 and out-of-range values
        // become 0. With 3 supported sources, option 2 stays 2 and option 3 becomes 0.
        this.selectedOption = (1 > option || option >= supported.size()) ? 0 : option;
        View header = this.headerView;
        if (header == null) {
            Checks.throwUninitialized("cabecera");
            throw null;
        }
        renderOptionChips(header);
        // The loop returns on the first supported source, so it only decides whether any supported
        // source exists. The list actually played is chosen inside.
        if (!sources.isEmpty()) {
            for (Object source : sources) {
                if (StreamRacer.SOURCE_TYPES.contains(((ItemModel) source).mode)) {
                    String searching = AppSettings.getString("canal.buscando", "Buscando el canal\u2026");
                    ((TextView) findViewById(R.id.estadoCarga)).setText(searching);
                    View loading = this.loadingView;
                    if (loading == null) {
                        Checks.throwUninitialized("cargando");
                        throw null;
                    }
                    loading.setVisibility(View.VISIBLE);
                    syncBackButton(this);
                    StreamRacer player = this.playerController;
                    if (player == null) {
                        PlayerView playerView = this.playerView;
                        if (playerView == null) {
                            Checks.throwUninitialized("video");
                            throw null;
                        }
                        // The player is built once with the view, the resolved base URL and the
                        // lifecycle scope, then reused for later channels; onDestroy stops it and
                        // drops it.
                        player = this.playerController = new StreamRacer(this, playerView, DomainRouter.resolveBaseUrl(this),
                                LifecycleOwnerKt.getLifecycleScope(this), new FunctionDispatcher(2, this));
                    }
                    player.reset(false);
                    int selected = this.selectedOption;
                    if (selected > 0) {
                        // Example: options A, B and C with selectedOption 1 are played in the
                        // order B, C, A, tagged canal-opcion.
                        List options = this.visibleChannels;
                        // Start with the chosen option, then the rest in their original order.
                        player.play(name, "canal-opcion", "",
                                CollectionsKt.plus(CollectionsKt.drop(options, selected), CollectionsKt.take(options, selected)));
                        return;
                    }
                    // With the default option, the player gets the full source list, unsupported
                    // rows included, tagged canal-pantalla.
                    player.play(name, "canal-pantalla", "", sources);
                    return;
                }
            }
        }
        // This is reached only when no source has a type in StreamRacer.SOURCE_TYPES. The
        // channel is then handed to PlayerActivity with its fields as extras.
        Intent intent = new Intent(this, (Class<?>) PlayerActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        String logo = channel.logo;
        if (logo != null) {
            intent.putExtra("logo", logo);
        }
        intent.putExtra("url", channel.url);
        intent.putExtra("mode", channel.mode);
        intent.putExtra("cocina", channel.cocina);
        intent.putExtra("receta", channel.receta);
        // tarjetaCanal falls back to the channel name when the id is blank.
        intent.putExtra("tarjetaCanal", !Strings.isBlank(id) ? id : name);
        // This makes canEnterPip false, and updatePipParams then turns auto-enter off, so leaving
        // for PlayerActivity does not turn this screen into a floating window.
        this.launchingPlayer = true;
        updatePipParams();
        startActivity(intent);
    }

    /**
     * Updates the title and own-signal badge inside the injected live controls. It does nothing
     * when those controls were never inflated because the player had no controller view. Both are
     * shown only in landscape (orientation 2): the title when the current channel's name is
     * non-blank, and the badge when the selected source counts as own signal.
     */
    public final void updateTitle() {
        View controls = this.liveControlsView;
        if (controls == null) {
            return;
        }
        boolean landscape = getResources().getConfiguration().orientation == 2;
        TextView titleView = (TextView) controls.findViewById(R.id.canalTitulo);
        Channel channel = this.currentChannel;
        String name = channel != null ? channel.name : null;
        titleView.setText(name != null ? name : "");
        CharSequence text;
        titleView.setVisibility((landscape && (text = titleView.getText()) != null && !Strings.isBlank(text)) ? 0 : 8);
        ItemModel source = (ItemModel) CollectionsKt.getOrNull(this.visibleChannels, getSelectedIndex());
        boolean ownSignal = source != null && OwnSignalBadge.isOwnSignal(source, null);
        OwnSignalBadge.setBadge((TextView) controls.findViewById(R.id.canalPropia), landscape && ownSignal);
    }

    /**
     * Auto-enter picture-in-picture needs API 31, so older versions skip this method and rely on
     * onUserLeaveHint. The 16:9 ratio and the current canEnterPip result are pushed to the window,
     * and any exception is logged and ignored.
     */
    public final void updatePipParams() {
        if (Build.VERSION.SDK_INT < 31) {
            return;
        }
        try {
            setPictureInPictureParams(new PictureInPictureParams.Builder().setAspectRatio(new Rational(16, 9)).setAutoEnterEnabled(canEnterPip()).build());
        } catch (Exception e) {
            Log.d("MisStreams", "CANAL PiP autoEnter: " + e.getMessage());
        }
    }

    /**
     * Switches the filter and redraws with a scroll to the current channel. Opening the country
     * filter with no country chosen picks one first: lastCountry if some channel matches it,
     * otherwise the country with the most channels.
     */
    public final void setFilter(TabFilter filter) {
        this.channelFilter = filter;
        if (filter == TabFilter.PAIS && Strings.isBlank(this.country)) {
            // The search keeps code when a channel matches it and sets it to null otherwise,
            // including for an empty catalog.
            String code = this.lastCountry;
            List list = this.channels;
            if (list.isEmpty()) {
                code = null;
            } else {
                Iterator iterator = list.iterator();
                while (true) {
                    if (!iterator.hasNext()) {
                        code = null;
                        break;
                    }
                    Channel channel = (Channel) iterator.next();
                    if (ChannelCountries.matches(channel, code)) {
                        break;
                    }
                }
            }
            if (code == null) {
                // Fall back to the country with the most channels.
                Iterable counts = ChannelCountries.countByCountry(this.channels);
                ArrayList withChannels = new ArrayList();
                for (Object entry : counts) {
                    if (((Number) ((Pair) entry).getSecond()).intValue() > 0) {
                        withChannels.add(entry);
                    }
                }
                // Picks the maximum count. A later entry replaces the current best only with a
                // strictly larger count, so ties keep the first. Counts AR 3, MX 5 and CL 5 give
                // MX. When no country has channels, country becomes the empty string and the
                // country filter stays empty.
                Iterator iterator = withChannels.iterator();
                Object best;
                if (!iterator.hasNext()) {
                    best = null;
                } else {
                    best = iterator.next();
                    if (iterator.hasNext()) {
                        int bestCount = ((Number) ((Pair) best).getSecond()).intValue();
                        do {
                            Object next = iterator.next();
                            int count = ((Number) ((Pair) next).getSecond()).intValue();
                            if (bestCount < count) {
                                best = next;
                                bestCount = count;
                            }
                        } while (iterator.hasNext());
                    }
                }
                Pair bestPair = (Pair) best;
                String bestCode = bestPair != null ? (String) bestPair.getFirst() : null;
                code = bestCode == null ? "" : bestCode;
            }
            this.country = code;
        }
        refreshUi(true);
    }

    /**
     * Positions the injected live controls inside the player controller for the current
     * orientation. It returns early until the controller and live bar have been measured, because
     * the bottom row's margin depends on the bar's height. Each set of params is written back only
     * when a value differs, since setLayoutParams requests another layout pass.
     */
    public final void layoutControls() {
        View controls = this.liveControlsView;
        if (controls == null) {
            return;
        }
        PlayerView playerView = this.playerView;
        if (playerView == null) {
            Checks.throwUninitialized("video");
            throw null;
        }
        View controller = playerView.findViewById(R.id.exo_controller);
        if (controller == null) {
            return;
        }
        View liveBar = controls.findViewById(R.id.canalVivoBarra);
        View bottomRow = controls.findViewById(R.id.canalAbajo);
        if (controller.getHeight() == 0 || liveBar.getHeight() == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        boolean landscape = getResources().getConfiguration().orientation == 2;
        int sideMargin;
        if (landscape) {
            View videoBox = findViewById(R.id.cajaVideo);
            videoBox.getClass();
            // In landscape the side margin follows the video box's inset margin from
            // HighlightUtils; in portrait it is a fixed 12 dp.
            sideMargin = HighlightUtils.computeInsetMargin(videoBox);
        } else {
            sideMargin = (int) (12 * density);
        }
        int bottomMargin = (int) (12 * density);
        View buttons = controls.findViewById(R.id.canalBotones);
        ViewGroup.LayoutParams buttonsParams = buttons.getLayoutParams();
        buttonsParams.getClass();
        FrameLayout.LayoutParams buttonsLayout = (FrameLayout.LayoutParams) buttonsParams;
        // The buttons sit 9 dp further out than the side margin. The top offset is 20 dp in
        // landscape and 10 dp in portrait.
        int buttonsRight = sideMargin - ((int) (9 * density));
        int buttonsTop = (int) ((landscape ? 20 : 10) * density);
        if (buttonsLayout.rightMargin != buttonsRight || buttonsLayout.topMargin != buttonsTop) {
            buttonsLayout.rightMargin = buttonsRight;
            buttonsLayout.topMargin = buttonsTop;
            buttons.setLayoutParams(buttonsLayout);
        }
        ViewGroup.LayoutParams barParams = liveBar.getLayoutParams();
        barParams.getClass();
        FrameLayout.LayoutParams barLayout = (FrameLayout.LayoutParams) barParams;
        ViewGroup.LayoutParams bottomParams = bottomRow.getLayoutParams();
        bottomParams.getClass();
        FrameLayout.LayoutParams bottomLayout = (FrameLayout.LayoutParams) bottomParams;
        int barInset = (int) (6 * density);
        // The bottom row sits above the live bar, at the bar height plus the 12 dp bar margin plus
        // 4 dp. At density 2 with a 40 px bar, that is 40 + 24 + 8 = 72 px.
        int bottomRowMargin = liveBar.getHeight() + bottomMargin + ((int) (4 * density));
        // The bar is inset 6 dp less than the side margin on both sides. Left and right are always
        // written together, so only the left one is compared.
        if (barLayout.bottomMargin != bottomMargin || barLayout.leftMargin != sideMargin - barInset) {
            barLayout.bottomMargin = bottomMargin;
            barLayout.rightMargin = barLayout.leftMargin = sideMargin - barInset;
            liveBar.setLayoutParams(barLayout);
        }
        if (bottomLayout.bottomMargin != bottomRowMargin || bottomLayout.rightMargin != sideMargin || bottomLayout.leftMargin != sideMargin) {
            bottomLayout.bottomMargin = bottomRowMargin;
            bottomLayout.leftMargin = sideMargin;
            bottomLayout.rightMargin = sideMargin;
            bottomRow.setLayoutParams(bottomLayout);
        }
        View forward = controls.findViewById(R.id.vivoAdelante);
        if (forward != null) {
            // The forward button's start margin is 118 dp in landscape and 32 dp in portrait. It
            // is applied only if the button's params support margins.
            int forwardStart = (int) ((landscape ? 118 : 32) * forward.getResources().getDisplayMetrics().density);
            ViewGroup.LayoutParams forwardParams = forward.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = forwardParams instanceof ViewGroup.MarginLayoutParams
                    ? (ViewGroup.MarginLayoutParams) forwardParams : null;
            if (marginLayoutParams != null && marginLayoutParams.getMarginStart() != forwardStart) {
                marginLayoutParams.setMarginStart(forwardStart);
                forward.setLayoutParams(marginLayoutParams);
            }
        }
    }

    /**
     * Re-applies fullscreen from the new orientation: landscape (2) goes fullscreen, and any other
     * value leaves it.
     */
    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        configuration.getClass();
        super.onConfigurationChanged(configuration);
        applyFullscreen(configuration.orientation == 2);
    }

    /**
     * Sets up the screen and starts loading the channel named in the intent. Any activity still
     * floating from an earlier picture-in-picture session is finished first, so only one floating
     * video exists. Next the views are bound, the fixed header and banner added, and the player's
     * controller extended with live controls. Listeners and insets handling are installed, and
     * fullscreen is applied for the current orientation before the loader coroutine starts.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Reference floatingRef = StreamHelper.activityRef;
        Activity floating = floatingRef != null ? (Activity) floatingRef.get() : null;
        // Cleared even when the reference is this activity or one already finishing, so a stale
        // reference never outlives this check.
        StreamHelper.activityRef = null;
        if (floating != null && floating != this && !floating.isFinishing()) {
            StringBuilder message = new StringBuilder("VENTANITA se abre otro vídeo: cierro la que flotaba (");
            message.append(floating.getClass().getSimpleName());
            message.append(')');
            Log.d("MisStreams", message.toString());
            floating.finish();
        }
        // The country configuration is set before any list or header is built, because the filters
        // and chips read ChannelCountries.
        ChannelCountries.configure(DomainRouter.getCountrySelector(this));
        setContentView(R.layout.activity_canal);
        View video = findViewById(R.id.video);
        video.getClass();
        this.playerView = (PlayerView) video;
        View loading = findViewById(R.id.cargando);
        loading.getClass();
        this.loadingView = loading;
        View list = findViewById(R.id.lista);
        list.getClass();
        RecyclerView recyclerView = this.channelList = (RecyclerView) list;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        RecyclerView listView = this.channelList;
        if (listView == null) {
            Checks.throwUninitialized("lista");
            throw null;
        }
        listView.setAdapter(new CanalAdapter(this));
        ViewGroup fixedHeader = (ViewGroup) findViewById(R.id.cabeceraFija);
        // The header is inflated into the fixed container instead of being a list row, so it does
        // not scroll with the channel list.
        View inflatedHeader = LayoutInflater.from(this).inflate(R.layout.item_canal_cabecera, fixedHeader, false);
        inflatedHeader.getClass();
        this.headerView = inflatedHeader;
        fixedHeader.addView(inflatedHeader);
        View header = this.headerView;
        if (header == null) {
            Checks.throwUninitialized("cabecera");
            throw null;
        }
        HighlightUtils.disableScrollFocus(header);
        View root = findViewById(R.id.raiz);
        root.getClass();
        AdManager.insertBanner((LinearLayout) root, "canal", 1, 12, 8);
        getOnBackPressedDispatcher().addCallback(this, new y_2(2, this, false));
        PlayerView playerView = this.playerView;
        if (playerView == null) {
            Checks.throwUninitialized("video");
            throw null;
        }
        playerView.setFullscreenButtonClickListener(new CanalUiCallbacks(this));
        PlayerView playerView2 = this.playerView;
        if (playerView2 == null) {
            Checks.throwUninitialized("video");
            throw null;
        }
        playerView2.setControllerVisibilityListener(new CanalUiCallbacks(this));
        PlayerView playerView3 = this.playerView;
        if (playerView3 == null) {
            Checks.throwUninitialized("video");
            throw null;
        }
        // The live controls exist only when the player layout has an exo_controller view. Without
        // it, liveControlsView and liveControls stay null, and updateTitle and layoutControls
        // return early.
        ViewGroup controller = (ViewGroup) playerView3.findViewById(R.id.exo_controller);
        if (controller != null) {
            // seekButtons holds the backward button and then the forward button, the order in
            // which LiveSeekController receives them.
            View[] seekButtons = new View[2];
            View controls = LayoutInflater.from(this).inflate(R.layout.controles_vivo_canal, controller, false);
            controller.addView(controls);
            this.liveControlsView = controls;
            View forward = controls.findViewById(R.id.vivoAdelante);
            View backward = seekButtons[0] = controls.findViewById(R.id.vivoAtras);
            seekButtons[1] = forward;
            LiveSeekController liveSeekController = new LiveSeekController(new VideoViewTask(this, 0),
                    (BarraVivo) controls.findViewById(R.id.canalVivoBarra),
                    (TextView) controls.findViewById(R.id.canalVivo), ArraysKt.asList(seekButtons), forward,
                    controller);
            liveSeekController.callback = new VideoViewTask(this, 1);
            backward.setOnClickListener(new ControlClickListener(liveSeekController, this, 0));
            forward.setOnClickListener(new ControlClickListener(liveSeekController, this, 1));
            View pipButton = controls.findViewById(R.id.canalVentanita);
            // The floating-window button is shown only under the same resource flag and feature
            // check that canEnterPip uses.
            pipButton.setVisibility(getResources().getBoolean(R.bool.ventanita_flotante)
                    && getPackageManager().hasSystemFeature("android.software.picture_in_picture") ? 0 : 8);
            pipButton.setOnClickListener(new ClickDispatcher(this, 2, pipButton));
            controls.findViewById(R.id.canalCompleta).setOnClickListener(new CanalClickListener(this, 0));
            ((BarraVivo) controls.findViewById(R.id.canalVivoBarra)).setBola(getResources().getDisplayMetrics().density * 12.0f);
            this.liveControls = liveSeekController;
            View controlsBackground = controller.findViewById(R.id.exo_controls_background);
            // AlphaSyncListener gets the controller background and the live controls and runs
            // before each draw of the controller. HideViewsOnLayout gets the ids of the stock
            // controller parts and runs on each global layout.
            controller.getViewTreeObserver().addOnPreDrawListener(new AlphaSyncListener(controlsBackground, controls, 0));
            int[] idsToHide = {R.id.exo_center_controls, R.id.exo_progress, R.id.exo_time, R.id.exo_bottom_bar, R.id.exo_minimal_controls};
            controller.getViewTreeObserver().addOnGlobalLayoutListener(new HideViewsOnLayout(idsToHide, controller));
            controller.addOnLayoutChangeListener(new LayoutChangeDispatcher(0, controller, this));
        }
        findViewById(R.id.canalAtras).setOnClickListener(new CanalClickListener(this, 6));
        findViewById(R.id.cajaVideo).addOnLayoutChangeListener(new CanalLayoutListener(this, 0));
        PlayerView playerView4 = this.playerView;
        if (playerView4 == null) {
            Checks.throwUninitialized("video");
            throw null;
        }
        View contentFrame = playerView4.findViewById(R.id.exo_content_frame);
        if (contentFrame != null) {
            contentFrame.addOnLayoutChangeListener(new CanalLayoutListener(this, 1));
        }
        View rootView = findViewById(R.id.raiz);
        CanalUiCallbacks insetsListener = new CanalUiCallbacks(this);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
        applyFullscreen(getResources().getConfiguration().orientation == 2);
        // Missing id or nombre extras become empty strings before they are handed to the loader.
        String idExtra = getIntent().getStringExtra("id");
        String id = idExtra == null ? "" : idExtra;
        String nameExtra = getIntent().getStringExtra("nombre");
        String name = nameExtra != null ? nameExtra : "";
        // The load runs on the lifecycle scope, so it is cancelled when the activity is destroyed.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, continuation) -> ContentLoader.INSTANCE.canalLoadChannelAndStart(this, id, name, continuation));
    }

    /**
     * Releases what the activity holds: the orientation listener is disabled, pending title
     * callbacks are removed, and the player is stopped and dropped.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        OrientationEventListener orientationEventListener = this.orientationListener;
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        this.orientationListener = null;
        this.mainHandler.removeCallbacksAndMessages(null);
        StreamRacer player = this.playerController;
        if (player != null) {
            player.stop("cerró el canal");
        }
        this.playerController = null;
    }

    /**
     * Cancels the pending hideTitleTask; onResume schedules it again.
     */
    @Override
    public final void onPause() {
        super.onPause();
        this.hideHandler.removeCallbacks(this.hideTitleTask);
    }

    /**
     * Tracks the floating window and adapts the UI to it. Entering picture-in-picture stores a
     * weak reference to this activity in StreamHelper.activityRef, which onCreate of a new
     * instance uses to close it. Leaving clears the reference only if it still points here.
     */
    @Override
    public final void onPictureInPictureModeChanged(boolean inPip, Configuration configuration) {
        configuration.getClass();
        super.onPictureInPictureModeChanged(inPip, configuration);
        if (inPip) {
            StreamHelper.activityRef = new WeakReference<>(this);
        } else {
            Reference floatingRef = StreamHelper.activityRef;
            if ((floatingRef != null ? (Activity) floatingRef.get() : null) == this) {
                StreamHelper.activityRef = null;
            }
        }
        // A lifecycle state below STARTED after leaving picture-in-picture means the activity is
        // stopped. Playback is then ended and the activity finishes instead of lingering in the
        // background.
        if (!inPip && getLifecycle().getCurrentState().compareTo(Lifecycle.State.STARTED) < 0) {
            // The floating window was dismissed while the activity was not visible.
            StreamRacer player = this.playerController;
            if (player != null) {
                player.stop("cerró la ventanita");
            }
            finish();
            return;
        }
        PlayerView playerView = this.playerView;
        if (playerView == null) {
            Checks.throwUninitialized("video");
            throw null;
        }
        // Player controls are disabled in the floating window and hidden at once. Layout and
        // insets are then re-applied for the new window size.
        playerView.setUseController(!inPip);
        if (inPip) {
            PlayerView playerView2 = this.playerView;
            if (playerView2 == null) {
                Checks.throwUninitialized("video");
                throw null;
            }
            playerView2.hideController();
        }
        applyFullscreen(configuration.orientation == 2);
        View root = findViewById(R.id.raiz);
        ViewCompat.requestApplyInsets(root);
    }

    /**
     * Replays the channel when onStop marked playback for resume and the channel has sources. The
     * log counts options from 1, so selectedOption 1 is logged as opción 2. playChannel receives
     * the stored option, which keeps the source the viewer had chosen.
     */
    @Override
    public final void onRestart() {
        super.onRestart();
        Channel channel = this.currentChannel;
        if (this.resumeNeeded && channel != null && !this.visibleChannels.isEmpty()) {
            this.resumeNeeded = false;
            String name = channel.name;
            int option = this.selectedOption;
            String optionSuffix = "";
            if (option > 0) {
                optionSuffix = " (opción " + (option + 1) + ")";
            }
            String message = "CANAL vuelve: otra vez '" + name + '\'' + optionSuffix;
            Log.d("MisStreams", message);
            playChannel(channel, this.selectedOption);
        }
    }

    /**
     * Clears launchingPlayer and refreshes the picture-in-picture params, so auto-enter works
     * again after returning from PlayerActivity. With channels loaded and more than 60 000 ms (one
     * minute) since lastResumeTime, the list is refreshed with flags 3, meaning no full refresh
     * and no callback. The title hide task is rescheduled for 180 000 ms, which is three minutes.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.launchingPlayer = false;
        updatePipParams();
        if (!this.channels.isEmpty() && SystemClock.elapsedRealtime() - this.lastResumeTime > 60000L) {
            loadChannels(this, null, 3);
        }
        this.hideHandler.removeCallbacks(this.hideTitleTask);
        this.hideHandler.postDelayed(this.hideTitleTask, 180000L);
    }

    /**
     * Stops playback when the activity becomes hidden, except in picture-in-picture, where the
     * video keeps playing. Once resumeNeeded is true it stays true; otherwise it becomes true only
     * if the player has played, so onRestart knows whether to replay.
     */
    @Override
    public final void onStop() {
        boolean resume;
        super.onStop();
        if (!isInPictureInPictureMode()) {
            if (!this.resumeNeeded) {
                StreamRacer player = this.playerController;
                if (player == null || !player.hasPlayed) {
                    resume = false;
                } else {
                    resume = true;
                }
            } else {
                resume = true;
            }
            this.resumeNeeded = resume;
            StreamRacer player = this.playerController;
            if (player != null) {
                player.stop("salió del canal");
            }
        }
    }

    /**
     * Enters picture-in-picture manually below API 31, where updatePipParams cannot enable
     * auto-enter. The video box's on-screen rectangle is given as the source hint when it is
     * non-empty, and failures are logged.
     */
    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (Build.VERSION.SDK_INT < 31 && canEnterPip()) {
            try {
                PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder();
                builder.setAspectRatio(new Rational(16, 9));
                Rect rect = new Rect();
                findViewById(R.id.cajaVideo).getGlobalVisibleRect(rect);
                if (!rect.isEmpty()) {
                    builder.setSourceRectHint(rect);
                }
                enterPictureInPictureMode(builder.build());
            } catch (Exception e) {
                Log.d("MisStreams", "CANAL PiP no pude entrar: " + e.getMessage());
            }
        }
    }

    /**
     * Switches between the compact layout and the expanded video. Expanded means fullscreen or
     * picture-in-picture: the video box fills its parent, and the list and banner are hidden.
     * System bars are changed only outside picture-in-picture, and are hidden with swipe-to-reveal
     * in fullscreen. The floating title is cancelled unless the screen is fullscreen outside
     * picture-in-picture, where it is shown briefly; the back button and title are updated after
     * that.
     */
    public final void applyFullscreen(boolean fullscreen) {
        boolean inPip = isInPictureInPictureMode();
        boolean expanded = fullscreen || inPip;
        Window window = getWindow();
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController = new WindowInsetsControllerCompat(window, decorView);
        if (!inPip) {
            if (fullscreen) {
                insetsController.hide(WindowInsetsCompat.Type.systemBars());
                insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else {
                insetsController.show(7);
            }
        }
        View videoBox = findViewById(R.id.cajaVideo);
        View list = findViewById(R.id.lista);
        ViewGroup.LayoutParams layoutParams = videoBox.getLayoutParams();
        // -1 is MATCH_PARENT. The compact height is 220 dp, for example 660 px at density 3.
        layoutParams.height = expanded ? -1 : (int) (220 * getResources().getDisplayMetrics().density);
        videoBox.setLayoutParams(layoutParams);
        list.setVisibility(expanded ? 8 : 0);
        View banner = findViewById(R.id.raiz).findViewWithTag("canal");
        if (banner != null) {
            banner.setVisibility(expanded ? 8 : 0);
        }
        this.inFullscreenChange = true;
        try {
            PlayerView playerView = this.playerView;
            if (playerView == null) {
                Checks.throwUninitialized("video");
                throw null;
            }
            playerView.setFullscreenButtonState(fullscreen);
        } finally {
            this.inFullscreenChange = false;
        }
        if (!fullscreen || inPip) {
            this.titleScheduled = false;
            // Clearing mainHandler drops any pending title hide, and the label is hidden at once.
            this.mainHandler.removeCallbacksAndMessages(null);
            View titleLabel = findViewById(R.id.rotulo);
            titleLabel.animate().cancel();
            titleLabel.setVisibility(View.GONE);
        } else {
            showTitleBriefly();
        }
        syncBackButton(this);
        updateTitle();
    }

    /**
     * Locks the screen to portrait (1) and installs a fresh OrientationLock, disabling any
     * previous one first. If the device cannot detect orientation, the lock is lifted with -1
     * (unspecified). The field ends up holding the new listener, so onDestroy or the next call can
     * disable it.
     */
    public final void startOrientationListener() {
        setRequestedOrientation(1);
        OrientationEventListener orientationEventListener = this.orientationListener;
        if (orientationEventListener != null) {
            orientationEventListener.disable();
        }
        OrientationLock orientationLock = new OrientationLock(this, 0);
        if (orientationLock.canDetectOrientation()) {
            orientationLock.enable();
        } else {
            setRequestedOrientation(-1);
            this.orientationListener = null;
        }
        this.orientationListener = orientationLock;
    }

    /**
     * Draws the logo's rounded background on the image view's parent and sets the image tint.
     * Placeholders get a fixed color string and the AppSettings tint color; real logos get
     * LogoCatalog's color for the channel and no tint. cornerRadius is in dp, so 23 dp at density
     * 2 gives 46 px. A view without a View parent only gets the tint change.
     */
    public final void loadChannelLogo(ImageView imageView, Channel channel, float cornerRadius, boolean placeholder) {
        View background;
        ViewParent parent = imageView.getParent();
        if (parent instanceof View) {
            background = (View) parent;
        } else {
            background = null;
        }
        if (background != null) {
            String color;
            if (placeholder) {
                color = "blanco";
            } else {
                color = LogoCatalog.colorFor(channel);
            }
            float density = getResources().getDisplayMetrics().density;
            background.setBackground(new RoundedGlowDrawable(color, cornerRadius * density));
        }
        imageView.setImageTintList(placeholder ? ColorStateList.valueOf(AppSettings.getColor("color.canales_sin_logo_tinta", "#0B0E1F")) : null);
    }

    /**
     * Builds the list shown under the current filter. Ordinal 0 gives the catalog channels
     * matching the country, sorted by ChannelCountries, or an empty list when no country is set.
     * Ordinal 1 gives the channels whose id is in the favorites set, passed through
     * DomainRouter.indexByHost. Ordinal 2 gives the whole catalog sorted by CatalogUtils.
     * Favorites are read on every call, even when the filter does not use them.
     */
    public final List getFilteredChannels() {
        Set favorites = DomainRouter.getFavorites(this);
        int ordinal = this.channelFilter.ordinal();
        if (ordinal == 0) {
            if (Strings.isBlank(this.country)) {
                return EmptyList.INSTANCE;
            }
            ArrayList countryChannels = new ArrayList();
            for (Object channel : this.channels) {
                if (ChannelCountries.matches((Channel) channel, this.country)) {
                    countryChannels.add(channel);
                }
            }
            return ChannelCountries.sortForCountry(this.country, countryChannels);
        } else if (ordinal == 1) {
            ArrayList favoriteChannels = new ArrayList();
            for (Object channel : this.channels) {
                if (favorites.contains(((Channel) channel).id)) {
                    favoriteChannels.add(channel);
                }
            }
            return DomainRouter.indexByHost(this, favoriteChannels);
        } else if (ordinal == 2) {
            return CatalogUtils.sortChannels(this.channels);
        }
        throw new NoWhenBranchMatchedException();
    }

    /**
     * Shows the channel name over the video in landscape, but only once loading has finished and
     * the name is non-blank; in every other case it does nothing.
     */
    public final void showTitleBriefly() {
        View titleLabel = findViewById(R.id.rotulo);
        if (getResources().getConfiguration().orientation != 2) {
            return;
        }
        View loading = this.loadingView;
        if (loading == null) {
            Checks.throwUninitialized("cargando");
            throw null;
        }
        if (loading.getVisibility() == 0) {
            return;
        }
        CharSequence text = ((TextView) findViewById(R.id.rotuloNombre)).getText();
        if (text == null || Strings.isBlank(text)) {
            return;
        }
        PlayerView playerView = this.playerView;
        if (playerView != null) {
            // Wait until the player controls hide before showing the title.
            if (playerView.isControllerFullyVisible()) {
                this.titleScheduled = true;
                return;
            }
            this.titleScheduled = false;
            // Any earlier hide or fade still queued is removed, so a repeated call restarts the
            // 6000 ms display window.
            this.mainHandler.removeCallbacksAndMessages(null);
            titleLabel.animate().cancel();
            titleLabel.setAlpha(1.0f);
            titleLabel.setVisibility(View.VISIBLE);
            this.mainHandler.postDelayed(new ViewRunnable(titleLabel, 2), 6000L);
            return;
        }
        Checks.throwUninitialized("video");
        throw null;
    }

    /**
     * Places and fades the back button. In picture-in-picture it is hidden at once. Margins follow
     * orientation: in landscape, the video box inset minus 2 dp from the start and 18 dp from the
     * top; in portrait, 8 dp for each. The button fades out over 180 ms only in landscape with
     * controls hidden and no loading overlay; otherwise it is made visible and faded in.
     */
    public final void updateBackButton(boolean controlsVisible) {
        View backButton = findViewById(R.id.canalAtras);
        if (backButton == null) {
            return;
        }
        if (isInPictureInPictureMode()) {
            backButton.animate().cancel();
            backButton.setVisibility(View.GONE);
            return;
        }
        boolean landscape = getResources().getConfiguration().orientation == 2;
        float density = getResources().getDisplayMetrics().density;
        int marginStart;
        if (landscape) {
            View videoBox = findViewById(R.id.cajaVideo);
            videoBox.getClass();
            marginStart = HighlightUtils.computeInsetMargin(videoBox) - (int) (2 * density);
        } else {
            marginStart = (int) (8 * density);
        }
        int marginTop = (int) ((landscape ? 18 : 8) * density);
        ViewGroup.LayoutParams layoutParams = backButton.getLayoutParams();
        layoutParams.getClass();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        if (marginLayoutParams.getMarginStart() != marginStart || marginLayoutParams.topMargin != marginTop) {
            marginLayoutParams.setMarginStart(marginStart);
            marginLayoutParams.topMargin = marginTop;
            backButton.setLayoutParams(marginLayoutParams);
        }
        boolean show = true;
        if (landscape && !controlsVisible) {
            View loading = this.loadingView;
            if (loading == null) {
                Checks.throwUninitialized("cargando");
                throw null;
            }
            if (loading.getVisibility() != 0) {
                show = false;
            }
        }
        backButton.animate().cancel();
        if (show) {
            backButton.setVisibility(View.VISIBLE);
            backButton.animate().alpha(1.0f).setDuration(180L).start();
            return;
        }
        // Cancelling the running animation at the start of each call stops an earlier fade from
        // competing with this one; the end action runs only after this fade-out completes.
        backButton.animate().alpha(0.0f).setDuration(180L).withEndAction(new ViewRunnable(backButton, 4)).start();
    }

    /** Set while a channel-list refresh (refreshCanalList) is running. */
    public boolean refreshing;
}
