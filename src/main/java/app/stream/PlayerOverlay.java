/*
 * Draws full-screen overlays over the activity's content view on top of the player, notably an
 * audio and subtitle picker built from the current Media3 tracks. showOverlay dismisses any
 * current overlay, hides the player controls, fades the new one in and enables the back callback;
 * dismissOverlay fades it out and disables the callback. buildTrackMenu reads the selected and
 * available languages per track type and builds one column for each, passing picks to
 * PairActionFunction. loadList shows a loading label and launches BackgroundTask on the activity's
 * lifecycle scope.
 */
package app.stream;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import androidx.core.view.ViewCompat;
import androidx.media3.common.Format;
import androidx.media3.common.Player;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Util;

import app.cine.suspend.BackgroundTask;
import app.ui.bridge.DeferredAction;

import com.google.common.collect.ImmutableList;

import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Builds full-screen overlays on the activity's content view. callback is registered at
 * construction, switched on by setEnabled(true) when an overlay is shown and off by
 * setEnabled(false) when it is dismissed.
 */
public final class PlayerOverlay {
    public final PlayerActivity activity;
    public final PlayerView playerView;
    /**
     * Display density read once at construction; dp multiplies by it.
     */
    public final float density;
    public final FrameLayout content;
    /**
     * The overlay currently shown, or null; showOverlay sets it and dismissOverlay clears it.
     */
    public FrameLayout overlay;
    public int mode;
    public final c1.y_2 callback;

    public PlayerOverlay(PlayerActivity activity, PlayerView playerView) {
        // These getClass() calls act as null checks: a null argument throws NullPointerException
        // here.
        activity.getClass();
        playerView.getClass();
        this.activity = activity;
        this.playerView = playerView;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.callback = new c1.y_2(3, this);
        // Registered with the activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        activity.getOnBackPressedDispatcher().addCallback(activity, this.callback);
    }

    // language of the selected track of the given type, or null when none is selected
    public static String selectedLanguage(Player player, int trackType) {
        ImmutableList groups = player.getCurrentTracks().getGroups();
        int size = groups.size();
        int index = 0;
        Object found;
        Tracks.Group group;
        // Scans groups in order and stops at the first whose type matches and is selected; with
        // none, found ends as null. With groups [video, audio unselected, audio selected] and type
        // 1 it returns the third group.
        do {
            if (index >= size) {
                found = null;
                break;
            }
            found = groups.get(index);
            index++;
            group = (Tracks.Group) found;
        } while (group.getMediaTrackGroup().type != trackType || !group.isSelected());
        Tracks.Group selected = (Tracks.Group) found;
        if (selected != null) {
            // Only the group's first format supplies the language; a null or unknown language
            // comes back as "".
            return normalizeLanguage(selected.getTrackFormat(0).language);
        }
        return null;
    }

    /**
     * Replaces manual audio (type 1) and text (type 3) overrides with language preferences: a null
     * textLanguage disables text tracks, a non-null one enables them, and a null audioLanguage
     * leaves the previous audio preference in place.
     */
    public static void applyTrackPreference(Player player, String audioLanguage, String textLanguage) {
        // player must be an ExoPlayer, or this cast throws ClassCastException.
        androidx.media3.exoplayer.ExoPlayer exoPlayer = (androidx.media3.exoplayer.ExoPlayer) player;
        TrackSelectionParameters parameters = exoPlayer.getTrackSelectionParameters();
        TrackSelectionParameters.Builder builder = parameters.buildUpon();
        // Overrides are cleared first because an explicit override would take priority over the
        // preferred languages set below.
        builder.clearOverridesOfType(1);
        builder.clearOverridesOfType(3);
        builder.setPreferredTextLanguage(textLanguage);
        builder.setTrackTypeDisabled(3, textLanguage == null);
        if (audioLanguage != null) {
            builder.setPreferredAudioLanguage(audioLanguage);
        }
        exoPlayer.setTrackSelectionParameters(builder.build());
    }

    /**
     * Builds a vertical column: a bold title, then one clickable row per (label, selected) pair.
     * Selected rows are white, bold, carry the check icon and have no start padding; other rows
     * use the other colour and a 36dp start padding. Each row's ClickHandler gets the row's
     * 0-based index in rows along with onPick, menu and player.
     */
    public static final LinearLayout buildColumn(PlayerOverlay playerOverlay, LinearLayout menu, Player player, String title, ArrayList rows, kotlin.jvm.functions.Function1 onPick) {
        LinearLayout column = new LinearLayout(playerOverlay.activity);
        column.setOrientation(1);
        TextView titleView = playerOverlay.createLabel(title, 19.0f, -1, true);
        titleView.setPadding(0, playerOverlay.dp(10), 0, playerOverlay.dp(10));
        column.addView(titleView);
        Iterator iterator = rows.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            int nextIndex = index + 1;
            Pair row = (Pair) iterator.next();
            String label = (String) row.getFirst();
            Boolean selected = (Boolean) row.getSecond();
            TextView rowView = playerOverlay.createLabel(label, 16.0f, (selected.booleanValue() ? -1 : -5000269), selected);
            rowView.setCompoundDrawablesRelativeWithIntrinsicBounds((selected.booleanValue() ? R.drawable.ic_mi_lista_esta : 0), 0, 0, 0);
            rowView.setCompoundDrawablePadding(playerOverlay.dp(10));
            rowView.setPadding((selected.booleanValue() ? 0 : playerOverlay.dp(36)), playerOverlay.dp(9), playerOverlay.dp(12), playerOverlay.dp(9));
            // 16 is Gravity.CENTER_VERTICAL, centring text and icon vertically in the row.
            rowView.setGravity(16);
            rowView.setOnClickListener(new ClickHandler(onPick, index, menu, playerOverlay, player));
            column.addView(rowView);
            index = nextIndex;
        }
        return column;
    }

    /**
     * Multiplies by density and truncates toward zero; for example 10 at density 2.75 gives 27.
     */
    public final int dp(int v) {
        return (int)(((float)v) * this.density);
    }

    // distinct, non-empty languages of all tracks of the given type
    public static List availableLanguages(Player player, int trackType) {
        ImmutableList groups = player.getCurrentTracks().getGroups();
        ArrayList matching = new ArrayList<>();
        int size = groups.size();
        int index = 0;
        while (index < size) {
            Object group = groups.get(index);
            index++;
            // The first pass keeps every group of the requested type, selected or not.
            if (((Tracks.Group) group).getMediaTrackGroup().type == trackType) {
                matching.add(group);
            }
        }
        ArrayList codes = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(matching, 10));
        int matchCount = matching.size();
        int position = 0;
        while (position < matchCount) {
            Object group = matching.get(position);
            position++;
            // Each group's first-format language is normalized, so "en-US" and "en" both become
            // "en".
            codes.add(normalizeLanguage(((Tracks.Group) group).getTrackFormat(0).language));
        }
        ArrayList nonEmpty = new ArrayList<>();
        int codeCount = codes.size();
        int codeIndex = 0;
        while (codeIndex < codeCount) {
            Object code = codes.get(codeIndex);
            codeIndex++;
            // Drops unknown languages, which normalizeLanguage returns as "".
            if (((String) code).length() > 0) {
                nonEmpty.add(code);
            }
        }
        // LinkedHashSet removes duplicates while keeping first-seen order, so [es, en, es] becomes
        // [es, en].
        return CollectionsKt.toList(new LinkedHashSet<>(nonEmpty));
    }

    // base language code in lower case, without region; "" when unknown
    public static String normalizeLanguage(String code) {
        // A null code is passed on as ""; the result is cut at the first '-' (kept whole when
        // there is none) and lowercased, so "pt-BR" gives "pt".
        String normalized = Util.normalizeLanguageCode(code == null ? "" : code);
        String base;
        if (normalized != null) {
            base = StringsKt.substringBefore(normalized, '-', normalized).toLowerCase(Locale.ROOT);
        } else {
            base = null;
        }
        if (base == null) {
            return "";
        }
        return base;
    }

    /**
     * Replaces any current overlay with a new one wrapping viewGroup. v and z go to
     * InsetsPaddingListener; z also gives the close button a 28dp end margin.
     */
    public final void showOverlay(ViewGroup viewGroup, int v, boolean z) {
        this.dismissOverlay();
        this.playerView.hideController();
        FrameLayout frameLayout = new FrameLayout(this.activity);
        frameLayout.setBackgroundColor(-351005676);
        // Clickable so taps on the overlay are consumed rather than reaching the player beneath.
        frameLayout.setClickable(true);
        // Starts transparent; the 180 ms fade-in below brings alpha to 1.
        frameLayout.setAlpha(0.0f);
        InsetsPaddingListener insetsListener = new InsetsPaddingListener(this, v, z);
        ViewCompat.setOnApplyWindowInsetsListener(frameLayout, insetsListener);
        frameLayout.addView(viewGroup, new FrameLayout.LayoutParams(-1, -1));
        ImageView imageView = new ImageView(this.activity);
        imageView.setImageResource(R.drawable.ic_rep_cerrar);
        imageView.setContentDescription("Cerrar");
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        TypedValue typedValue = new TypedValue();
        // Resolves the theme's borderless ripple so the close button shows touch feedback.
        this.activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
        imageView.setBackgroundResource(typedValue.resourceId);
        com.google.android.material.datepicker.o_2 closeListener = new com.google.android.material.datepicker.o_2(11, this);
        imageView.setOnClickListener(closeListener);
        // 8388661 is Gravity.TOP | Gravity.END, placing the 48dp close button in the top end
        // corner.
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(this.dp(48), this.dp(48), 8388661);
        if(z) {
            layoutParams.setMarginEnd(this.dp(28));
        }
        frameLayout.addView(imageView, layoutParams);
        this.content.addView(frameLayout, new FrameLayout.LayoutParams(-1, -1));
        // Requests insets again so the listener pads the newly attached overlay at once.
        ViewCompat.requestApplyInsets(frameLayout);
        frameLayout.animate().alpha(1.0f).setDuration(0xB4L).start();
        // overlay and the back callback are set only after the frame is attached, so back presses
        // reach the callback while it is shown.
        this.overlay = frameLayout;
        this.callback.setEnabled(true);
    }

    public final TextView createLabel(String text, float f, int color, boolean bold) {
        TextView textView = new TextView(this.activity);
        textView.setText(text);
        textView.setTextSize(f);
        textView.setTextColor(color);
        if(bold) {
            textView.setTypeface(textView.getTypeface(), 1);
        }
        return textView;
    }

    /**
     * Clears the list and shows a localized loading label, then launches BackgroundTask variant 1
     * on the activity's lifecycle scope, which cancels the work when the activity is destroyed.
     */
    public final void loadList(String s, TextView textView, LinearLayout linearLayout, HorizontalScrollView horizontalScrollView) {
        linearLayout.removeAllViews();
        linearLayout.addView(this.createLabel(AppSettings.getString("cine.cargando", "Cargando…"), 15.0f, -5000269, false));
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(this.activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) new BackgroundTask(this, s, linearLayout, textView, horizontalScrollView, 1));
    }

    public final void dismissOverlay() {
        FrameLayout frameLayout = this.overlay;
        if(frameLayout != null) {
            // Fades out over 150 ms, then runs DeferredAction with this frame; the end action
            // holds its own reference, so the fading view lives on after overlay is cleared.
            frameLayout.animate().alpha(0.0f).setDuration(0x96L).withEndAction(new DeferredAction(this, 18, frameLayout)).start();
        }
        // Cleared immediately rather than after the fade, so a new overlay can be shown while the
        // old one is still fading. With nothing shown, this line and setEnabled(false) still run.
        this.overlay = null;
        this.callback.setEnabled(false);
    }

    /**
     * Rebuilds menu as two equal-width columns: audio languages, then subtitles with an off row
     * first. Each row is marked selected by comparing its code with the current one; with selected
     * text "es" and available [en, es] the subtitle rows are [off=false, en=false, es=true]. The
     * off row takes index 0, so subtitle language rows start at index 1. Each column's
     * PairActionFunction gets its own language list and the other column's current language.
     */
    public final void buildTrackMenu(Player player, LinearLayout menu) {
        menu.removeAllViews();
        String audioLanguage = selectedLanguage(player, 1);
        String textLanguage = selectedLanguage(player, 3);
        List audioLanguages = availableLanguages(player, 1);
        List textLanguages = availableLanguages(player, 3);
        String audioTitle = AppSettings.getString("cine.audio_titulo", "Audio");
        ArrayList audioRows = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(audioLanguages, 10));
        for (String code : (List<String>) audioLanguages) {
            String name = CatalogRepository.languageName(code);
            Boolean selected = code.equals(audioLanguage);
            audioRows.add(new Pair(name, selected));
        }
        menu.addView(buildColumn(this, menu, player, audioTitle, audioRows, new PairActionFunction(this, player, audioLanguages, textLanguage)),
                new LinearLayout.LayoutParams(0, -2, 1.0F));
        String subtitleTitle = AppSettings.getString("cine.subtitulos", "Subtítulos");
        String offLabel = AppSettings.getString("cine.sin_subtitulos", "Desactivados");
        Boolean offSelected = textLanguage == null;
        List offRow = CollectionsKt.listOf(new Pair(offLabel, offSelected));
        ArrayList textRows = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(textLanguages, 10));
        for (String code : (List<String>) textLanguages) {
            String name = CatalogRepository.languageName(code);
            Boolean selected = code.equals(textLanguage);
            textRows.add(new Pair(name, selected));
        }
        menu.addView(buildColumn(this, menu, player, subtitleTitle, new ArrayList(CollectionsKt.plus((java.util.Collection) offRow, (Iterable) textRows)), new PairActionFunction(this, player, audioLanguage, textLanguages)),
                new LinearLayout.LayoutParams(0, -2, 1.0F));
    }

    /** Bumped each time the season row is rebuilt (BackgroundTask 1); loaders of an older row stop. */
    public int generation;

    // The names ViewBuilder, SeasonPickerListener and ActionLambda call these by.
    public final int dpToPx(int v) {
        return dp(v);
    }

    public final void loadCinemaData(String s, TextView textView, LinearLayout linearLayout, HorizontalScrollView horizontalScrollView) {
        loadList(s, textView, linearLayout, horizontalScrollView);
    }

    public final void populateTrackMenus(Player player, LinearLayout menu) {
        buildTrackMenu(player, menu);
    }

    public final TextView label(String text, float f, int color, boolean bold) {
        return createLabel(text, f, color, bold);
    }
}
