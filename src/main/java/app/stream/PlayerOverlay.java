package app.stream;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import app.cine.suspend.AudioFocusHelper2;
import app.ui.bridge.DeferredAction;

import com.dorvaro.mirror.PlayerActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

/**
 * Builds full-screen overlays on the activity's content view. callback is registered at
 * construction, switched on by c(true) when an overlay is shown and off by c(false) when it is
 * dismissed.
 */
public final class PlayerOverlay {
    public final PlayerActivity activity;
    public final PlayerView playerView;
    public final float density;
    public final FrameLayout content;
    public FrameLayout overlay;
    public int mode;
    public final c1.y_2 callback;

    public PlayerOverlay(PlayerActivity activity, PlayerView playerView) {
        activity.getClass();
        playerView.getClass();
        this.activity = activity;
        this.playerView = playerView;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.callback = new c1.y_2(3, this);
        activity.i().a(activity, this.callback);
    }

    // language of the selected track of the given type, or null when none is selected
    public static String selectedLanguage(i1.p0_2 player, int trackType) {
        u6.g0_2 groups = ((q1.a0_2) player).s().a;
        int size = groups.size();
        int index = 0;
        Object found;
        i1.a1_2 group;
        do {
            if (index >= size) {
                found = null;
                break;
            }
            found = groups.get(index);
            index++;
            group = (i1.a1_2) found;
        } while (group.b.c != trackType || !group.a());
        i1.a1_2 selected = (i1.a1_2) found;
        if (selected != null) {
            // Only the group's first format supplies the language.
            return normalizeLanguage(selected.b.d[0].d);
        }
        return null;
    }

    public static void applyTracks(i1.p0_2 player, String audioLanguage, String textLanguage) {
        q1.a0_2 exoPlayer = (q1.a0_2) player;
        f2.k_2 parameters = exoPlayer.y();
        f2.j_2 builder = new f2.j_2(parameters);
        builder.a(1);
        builder.a(3);
        builder.e(textLanguage);
        builder.g(3, textLanguage == null);
        // audioLanguage is applied only when non-null. textLanguage is passed on even when it is
        // null.
        if (audioLanguage != null) {
            builder.d(audioLanguage);
        }
        exoPlayer.U(new f2.k_2(builder));
    }

    public static final LinearLayout buildColumn(PlayerOverlay playerOverlay, LinearLayout menu, i1.p0_2 player, String title, ArrayList rows, m7.l_2 onPick) {
        LinearLayout column = new LinearLayout(playerOverlay.activity);
        column.setOrientation(1);
        TextView titleView = playerOverlay.createLabel(title, 19.0f, -1, true);
        titleView.setPadding(0, playerOverlay.dp(10), 0, playerOverlay.dp(10));
        column.addView(titleView);
        Iterator iterator = rows.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            // index is the row's position in rows and is handed to its click handler.
            int nextIndex = index + 1;
            a7.d_2 row = (a7.d_2) iterator.next();
            String label = (String) row.n;
            Boolean selected = (Boolean) row.o;
            // Selected rows use -1 (white) and bold text. Other rows use -5000269.
            TextView rowView = playerOverlay.createLabel(label, 16.0f, (selected.booleanValue() ? -1 : -5000269), selected);
            rowView.setCompoundDrawablesRelativeWithIntrinsicBounds((selected.booleanValue() ? R.drawable.ic_mi_lista_esta : 0), 0, 0, 0);
            rowView.setCompoundDrawablePadding(playerOverlay.dp(10));
            // Unselected rows get a 36 dp start padding where selected rows show the check icon.
            rowView.setPadding((selected.booleanValue() ? 0 : playerOverlay.dp(36)), playerOverlay.dp(9), playerOverlay.dp(12), playerOverlay.dp(9));
            rowView.setGravity(16);
            rowView.setOnClickListener(new ClickHandler(onPick, index, menu, playerOverlay, player));
            column.addView(rowView);
            index = nextIndex;
        }
        return column;
    }

    public final int dp(int v) {
        // The result is truncated, e.g. 10 dp at density 2.75 gives 27 px.
        return (int)(((float)v) * this.density);
    }

    // distinct, non-empty languages of all tracks of the given type
    public static List availableLanguages(i1.p0_2 player, int trackType) {
        u6.g0_2 groups = ((q1.a0_2) player).s().a;
        ArrayList matching = new ArrayList<>();
        int size = groups.size();
        int index = 0;
        while (index < size) {
            Object group = groups.get(index);
            index++;
            if (((i1.a1_2) group).b.c == trackType) {
                matching.add(group);
            }
        }
        ArrayList codes = new ArrayList<>(b7.l_2.E0(matching, 10));
        int matchCount = matching.size();
        int position = 0;
        while (position < matchCount) {
            Object group = matching.get(position);
            position++;
            codes.add(normalizeLanguage(((i1.a1_2) group).b.d[0].d));
        }
        ArrayList nonEmpty = new ArrayList<>();
        int codeCount = codes.size();
        int codeIndex = 0;
        while (codeIndex < codeCount) {
            Object code = codes.get(codeIndex);
            codeIndex++;
            // Unknown languages normalize to "" and are dropped here.
            if (((String) code).length() > 0) {
                nonEmpty.add(code);
            }
        }
        // LinkedHashSet removes duplicates but keeps first-seen order, e.g. en, es, en becomes en,
        // es.
        return b7.j_2.e1(new LinkedHashSet<>(nonEmpty));
    }

    // base language code in lower case, without region; "" when unknown
    public static String normalizeLanguage(String code) {
        String normalized = l1.x_2.N(code == null ? "" : code);
        String base;
        if (normalized != null) {
            base = v7.k_2.J0(normalized, '-').toLowerCase(Locale.ROOT);
        } else {
            base = null;
        }
        // A null from the step above also yields "".
        if (base == null) {
            return "";
        }
        return base;
    }

    public final void showOverlay(ViewGroup viewGroup, int v, boolean z) {
        // Any overlay already shown fades out first, so only one is ever tracked.
        this.dismissOverlay();
        this.playerView.d();
        FrameLayout frameLayout = new FrameLayout(this.activity);
        frameLayout.setBackgroundColor(-351005676);
        frameLayout.setClickable(true);
        // Starts fully transparent and fades in over 180 ms (0xB4) below.
        frameLayout.setAlpha(0.0f);
        OverlayInsetsListener insetsListener = new OverlayInsetsListener(this, v, z);
        n0.h0_2.u(frameLayout, insetsListener);
        frameLayout.addView(viewGroup, new FrameLayout.LayoutParams(-1, -1));
        ImageView imageView = new ImageView(this.activity);
        imageView.setImageResource(R.drawable.ic_rep_cerrar);
        imageView.setContentDescription("Cerrar");
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        TypedValue typedValue = new TypedValue();
        this.activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true);
        imageView.setBackgroundResource(typedValue.resourceId);
        com.google.android.material.datepicker.o_2 closeListener = new com.google.android.material.datepicker.o_2(11, this);
        imageView.setOnClickListener(closeListener);
        // The close button is a 48 dp square placed at top-end (gravity 8388661).
        ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(this.dp(48), this.dp(48), 8388661);
        // z pulls the close button 28 dp in from the end edge.
        if(z) {
            layoutParams.setMarginEnd(this.dp(28));
        }
        frameLayout.addView(imageView, layoutParams);
        this.content.addView(frameLayout, new FrameLayout.LayoutParams(-1, -1));
        n0.f0_2.c(frameLayout);
        frameLayout.animate().alpha(1.0f).setDuration(0xB4L).start();
        // Stored so that a later dismissOverlay can fade this view out.
        this.overlay = frameLayout;
        this.callback.c(true);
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

    public final void loadList(String s, TextView textView, LinearLayout linearLayout, HorizontalScrollView horizontalScrollView) {
        linearLayout.removeAllViews();
        // The loading label shows immediately, before the job launched below runs.
        linearLayout.addView(this.createLabel(AppSettings.getString("cine.cargando", "Cargando…"), 15.0f, -5000269, false));
        w7.b0_2.p(androidx.lifecycle.j0_2.d(this.activity), null, new AudioFocusHelper2(this, s, linearLayout, textView, horizontalScrollView, null, 1), 3);
    }

    public final void dismissOverlay() {
        FrameLayout frameLayout = this.overlay;
        if(frameLayout != null) {
            // Fades out over 150 ms (0x96). The view is handed to DeferredAction to run when the
            // fade ends.
            frameLayout.animate().alpha(0.0f).setDuration(0x96L).withEndAction(new DeferredAction(this, 18, frameLayout)).start();
        }
        // Cleared immediately rather than after the fade, so a new overlay can be shown while the
        // old one is still fading. With nothing shown, this line and c(false) still run.
        this.overlay = null;
        this.callback.c(false);
    }

    public final void buildTrackMenu(i1.p0_2 player, LinearLayout menu) {
        menu.removeAllViews();
        // Track type 1 is audio and 3 is text.
        String audioLanguage = selectedLanguage(player, 1);
        String textLanguage = selectedLanguage(player, 3);
        List audioLanguages = availableLanguages(player, 1);
        List textLanguages = availableLanguages(player, 3);
        String audioTitle = AppSettings.getString("cine.audio_titulo", "Audio");
        ArrayList audioRows = new ArrayList<>(b7.l_2.E0(audioLanguages, 10));
        for (String code : (List<String>) audioLanguages) {
            String name = CatalogRepository.languageName(code);
            Boolean selected = code.equals(audioLanguage);
            audioRows.add(new a7.d_2(name, selected));
        }
        // Both columns get equal width (width 0, weight 1). The audio handler receives the current
        // text language, so picking audio keeps the subtitle choice.
        menu.addView(buildColumn(this, menu, player, audioTitle, audioRows, new TrackPickHandler(this, player, audioLanguages, textLanguage)),
                new LinearLayout.LayoutParams(0, -2, 1.0F));
        String subtitleTitle = AppSettings.getString("cine.subtitulos", "Subtítulos");
        String offLabel = AppSettings.getString("cine.sin_subtitulos", "Desactivados");
        // The off row counts as selected when no text track is selected.
        Boolean offSelected = textLanguage == null;
        List offRow = h5.f_2.L(new a7.d_2(offLabel, offSelected));
        ArrayList textRows = new ArrayList<>(b7.l_2.E0(textLanguages, 10));
        for (String code : (List<String>) textLanguages) {
            String name = CatalogRepository.languageName(code);
            Boolean selected = code.equals(textLanguage);
            textRows.add(new a7.d_2(name, selected));
        }
        // The subtitle handler receives the current audio language, so picking subtitles keeps the
        // audio choice.
        menu.addView(buildColumn(this, menu, player, subtitleTitle, b7.j_2.W0(offRow, textRows), new TrackPickHandler(this, player, audioLanguage, textLanguages)),
                new LinearLayout.LayoutParams(0, -2, 1.0F));
    }
}
