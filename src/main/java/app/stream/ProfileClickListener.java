/*
 * Dispatches a profile screen click to one of ten behaviours chosen by a fixed action code:
 * editing the profile name, copying a help code, checking for updates, starting the halftime cut,
 * picking a country, picking the startup screen, opening Telegram, sharing an invite, closing the
 * section, or managing linked devices. Every branch reads what it needs from the owning
 * ProfileSection (activity, root view, coroutine scope, host) and from settings helpers. It then
 * shows a dialog, picker or overlay, launches a coroutine, or starts an activity, and returns
 * without waiting. Visible text comes from Translations.get with a key and a Spanish fallback.
 */
package app.stream;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.appcompat.app.AlertDialog;

import app.mirror.tasks.DispatchTask;
import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import pairing.PairingForm;

/**
 * One instance is made per control, binding an action code to the owning section; the listener
 * keeps no mutable state between clicks.
 */
public final class ProfileClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 through 8 each have a case, and any other value, negative
     * ones included, runs the linked-devices branch under default.
     */
    public final int action;
    /**
     * Supplies the activity, root view, coroutine scope and host that the branches use; it is not
     * null-checked before use.
     */
    public final ProfileSection owner;

    public ProfileClickListener(ProfileSection owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        // Only the Telegram branch writes this; when no deep link can be built it stays empty and
        // the open loop skips it.
        String link = "";
        // Only the country branch uses this; null means settings gave no usable list and selects
        // the built-in fallback.
        List countries = null;
        switch (action) {
            case 0: {
                // edit name
                ProfileSection owner = this.owner;
                MainActivity activity = owner.activity;
                // Density converts dp to pixels, and each product is truncated by the int cast: at
                // density 1.5 the 10dp padding is 15px and the 4dp padding is 6px.
                float density = activity.getResources().getDisplayMetrics().density;
                EditText input = new EditText(activity);
                // The field starts with the stored name so it can be edited rather than retyped;
                // the filter below caps typed or pasted input at 24 characters.
                String name = AppSettings.getProfileName(activity);
                input.setText(name);
                InputFilter lengthFilter = new InputFilter.LengthFilter(24);
                input.setFilters(new InputFilter[]{lengthFilter});
                int p = (int) (10 * density);
                int px4 = (int) (4 * density);
                input.setPadding(px4, p, px4, p);
                // The frame only adds side and top insets around the input inside the dialog: 8dp
                // left and right, 4dp on top, none below.
                FrameLayout frame = new FrameLayout(activity);
                int px8 = (int) (8 * density);
                frame.setPadding(px8, px4, px8, 0);
                frame.addView(input);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(Translations.get("perfil.tu_nombre", "Tu nombre"));
                builder.setView(frame);
                String saveLabel = Translations.get("comun.guardar", "Guardar");
                // Saving is delegated to DialogClickListener with the input field, code 3 and the
                // owner; this method itself stores nothing.
                DialogClickListener saveListener = new DialogClickListener(input, 3, owner);
                builder.setPositiveButton(saveLabel, saveListener);
                String cancelLabel = Translations.get("comun.cancelar", "Cancelar");
                // A null listener means Cancel only dismisses the dialog.
                builder.setNegativeButton(cancelLabel, null);
                builder.show();
                return;
            }
            case 1: {
                // copy help code
                ProfileSection owner = this.owner;
                String helpCode = AccountManager.getHelpCode(owner.activity);
                // An empty help code ends the click silently: nothing is copied and no toast is
                // shown.
                if (helpCode.length() == 0) return;
                Object service = owner.activity.getSystemService("clipboard");
                // getClass() dereferences the result, so a null from getSystemService throws
                // NullPointerException here instead of reaching the cast.
                service.getClass();
                ClipboardManager clipboard = (ClipboardManager) service;
                // The first argument is only the clip's label; the copied content is the help code
                // alone.
                ClipData clip = ClipData.newPlainText("Tu código", helpCode);
                clipboard.setPrimaryClip(clip);
                String msg = Translations.get("perfil.codigo_copiado", "Código copiado. Pégalo en el Telegram si necesitas ayuda");
                // Duration 1 is Toast.LENGTH_LONG, leaving time to read the longer message.
                Toast.makeText(owner.activity, msg, 1).show();
                return;
            }
            case 2: {
                // check update
                ProfileSection owner = this.owner;
                TextView statusText = (TextView) owner.root.findViewById(R.id.valActualizar);
                // The tapped view is disabled before the check starts so repeated taps cannot
                // start overlapping checks; the view and the status text are both handed to the
                // DispatchTask below.
                view.setEnabled(false);
                statusText.setText(Translations.get("perfil.buscando_actualizacion", "Buscando…"));
                // The check runs in the owner's prefs coroutine scope with the installed version
                // code, and onClick returns at once without waiting for its result.
                BuildersKt.launch(owner.prefs, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (scope, cont) -> UpdateCheckCoroutineKt.checkForUpdate(owner.activity, new DispatchTask(view, 16, statusText), DeviceInfo.getVersionCode(owner.activity), cont));
                return;
            }
            case 3: {
                // halftime cut
                ProfileSection owner = this.owner;
                MainActivity activity = owner.activity;
                // Blocked ads are treated the same as a missing halftime config, so either case
                // shows the turned-off toast and launches nothing.
                if ((AdManager.adsBlocked ? null : AdManager.halftimeConfig) == null) {
                    String msg = "El corte del medio tiempo está apagado en la lista del servidor.";
                    Toast.makeText(activity, msg, 1).show();
                } else {
                    Toast.makeText(activity, "Preparando los vídeos del corte…", 0).show();
                    // Launched in the activity's lifecycle scope, so the work is cancelled if the
                    // activity is destroyed; the short toast above appears first.
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2) (scope, continuation) -> new MainActivityTask(0, activity).run((kotlin.coroutines.Continuation) continuation));
                }
                return;
            }
            case 4: {
                // pick country
                ProfileSection owner = this.owner;
                MainActivity activity = owner.activity;
                // This single empty string becomes the automatic row, placed ahead of whichever
                // country list is used.
                List header = CollectionsKt.listOf("");
                try {
                    // Expects a JSON object whose "perfil" array holds objects with a "pais"
                    // field; a parse error, a missing array or a non-object element throws and is
                    // caught below, falling back to the default list.
                    String json = AppSettings.getCountrySelector(activity);
                    JSONArray arr = new JSONObject(json).getJSONArray("perfil");
                    // At most the first 60 entries are read: with 75 entries, indices 0 to 59 are
                    // visited and the rest are ignored.
                    IntRange range = RangesKt.until(0, Math.min(arr.length(), 60));
                    ArrayList raw = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(range, 10));
                    Iterator it = range.iterator();
                    while (it.hasNext()) {
                        int i = ((IntIterator) it).nextInt();
                        JSONObject item = arr.getJSONObject(i);
                        // optString returns an empty string for a missing key, and that entry is
                        // later dropped by the length check.
                        String cc = item.optString("pais");
                        cc.getClass();
                        // Codes are trimmed and upper-cased with Locale.ROOT so the device
                        // language cannot change the letters: " pe " becomes "PE".
                        raw.add(kotlin.text.StringsKt.trim(cc).toString().toUpperCase(Locale.ROOT));
                    }
                    ArrayList filtered = new ArrayList();
                    Iterator fit = raw.iterator();
                    while (fit.hasNext()) {
                        String s = (String) fit.next();
                        // Only two-character codes survive: "PER" and "" are dropped, while
                        // duplicates pass through unchanged.
                        if (s.length() == 2) {
                            filtered.add(s);
                        }
                    }
                    // If every entry was dropped, countries stays null and the defaults are used,
                    // so the picker never shows the automatic row alone.
                    if (!filtered.isEmpty()) {
                        countries = filtered;
                    }
                } catch (Exception e) {
                    countries = null;
                }
                if (countries == null) {
                    String pe = "PE";
                    // Twelve fallback codes, used both when settings cannot be parsed and when
                    // they yield no two-letter code.
                    countries = kotlin.collections.CollectionsKt.listOf(new String[]{pe, "CO", "MX", "AR", "CL", "EC", "BO", "VE", "UY", "PY", "ES", "US"});
                }
                ArrayList list = new ArrayList(CollectionsKt.plus((java.util.Collection) header, (Iterable) countries));
                // The network country is preferred; only when it is blank does the section's own
                // detection supply the code named under the automatic row.
                String geo = AppSettings.getNetworkCountry(activity);
                if (kotlin.text.StringsKt.isBlank(geo)) geo = owner.detectCountryCode();
                ArrayList options = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(list, 10));
                Iterator it2 = list.iterator();
                while (it2.hasNext()) {
                    String s = (String) it2.next();
                    MenuOption opt;
                    // The blank header becomes the automatic row with an empty value; its subtitle
                    // is the detected country's name, or empty when no country was found.
                    if (kotlin.text.StringsKt.isBlank(s)) {
                        String autoLabel = Translations.get("perfil.pais_automatico", "Automático");
                        boolean geoIsBlank = kotlin.text.StringsKt.isBlank(geo);
                        String subtitle = geoIsBlank ? "" : ProfileSection.countryName(geo);
                        opt = new MenuOption("", autoLabel, null, subtitle, 4);
                    } else {
                        String name = ProfileSection.countryName(s);
                        // A real country uses its code as the value and its name for both the
                        // label and the third field.
                        opt = new MenuOption(s, name, name, null, 24);
                    }
                    options.add(opt);
                }
                String title = Translations.get("perfil.elegir_pais", "Elegir país");
                String current = AppSettings.getCountryOverride(activity);
                // The stored override marks the current choice; selections go to PrefsWriter with
                // code 1, while the startup-screen branch uses code 0.
                OptionPicker.show(activity, title, options, current, new PrefsWriter(owner, 1));
                return;
            }
            case 5: {
                // open on
                ProfileSection owner = this.owner;
                MainActivity activity = owner.activity;
                String current = AppSettings.getOpenChannel(activity);
                PrefsWriter selectListener = new PrefsWriter(owner, 0);
                float density = activity.getResources().getDisplayMetrics().density;
                // Shared by the entrance animation below and the exit task, so opening and closing
                // use the same easing curve.
                PathInterpolator interpolator = new PathInterpolator(0.23f, 1.0f, 0.32f, 1.0f);
                FrameLayout overlay = new FrameLayout(activity);
                // Full-screen scrim behind the card; it starts fully transparent and fades in only
                // after the overlay is attached.
                View scrim = new View(activity);
                scrim.setBackgroundColor(-1946157056);
                scrim.setAlpha(0.0f);
                FrameLayout.LayoutParams scrimLp = new FrameLayout.LayoutParams(-1, -1);
                overlay.addView(scrim, scrimLp);
                LinearLayout card = new LinearLayout(activity);
                card.setOrientation(1);
                GradientDrawable cardBg = new GradientDrawable();
                cardBg.setColor(activity.getColor(R.color.surface));
                cardBg.setCornerRadius(24 * density);
                card.setBackground(cardBg);
                card.setPadding((int) (18 * density), (int) (20 * density), (int) (18 * density), (int) (18 * density));
                // A clickable card consumes taps on itself, so only taps outside the card reach
                // the scrim listener behind it.
                card.setClickable(true);
                card.setElevation((int) (16 * density));
                TextView title = new TextView(activity);
                title.setText(Translations.get("perfil.abrir_en_titulo", "Al abrir la app"));
                title.setTextColor(activity.getColor(R.color.text));
                title.setTextSize(20.0f);
                title.setTypeface(title.getTypeface(), 1);
                title.setPadding((int) (4 * density), 0, (int) (4 * density), (int) (4 * density));
                card.addView(title);
                TextView subtitle = new TextView(activity);
                subtitle.setText(Translations.get("perfil.abrir_en_texto", "Elige dónde empieza la app cada vez que la abres"));
                subtitle.setTextColor(activity.getColor(R.color.muted));
                subtitle.setTextSize(14.0f);
                subtitle.setPadding((int) (4 * density), 0, (int) (4 * density), (int) (16 * density));
                card.addView(subtitle);
                LinearLayout list = new LinearLayout(activity);
                list.setOrientation(1);
                GradientDrawable listBg = new GradientDrawable();
                listBg.setColor(activity.getColor(R.color.surface2));
                listBg.setCornerRadius(14 * density);
                list.setBackground(listBg);
                list.setClipToOutline(true);
                // Mutable holder shared by the rows and the scrim so they can reach an object
                // built after them; ConfigProvider(6) fills it until that object exists.
                Ref.ObjectRef scrimView = new Ref.ObjectRef();
                scrimView.element = new ConfigProvider(6);
                // Each entry is (stored key, icon resource, (title, subtitle)), and array order
                // fixes the row order on screen.
                Triple[] pairs = new Triple[2];
                Integer markIcon = R.drawable.ic_barra_envivo_on;
                pairs[0] = new Triple("envivo", markIcon, new Pair(
                        Translations.get("envivo.titulo", "En vivo"),
                        Translations.get("tutorial.elegir_deporte_sub", "Partidos, F1 y UFC")));
                Integer playIcon = R.drawable.ic_barra_play_on;
                pairs[1] = new Triple("pelis", playIcon, new Pair(
                        Translations.get("play.titulo", "Pelis"),
                        Translations.get("perfil.abrir_en_pelis_sub", "Películas y series")));
                Iterable options = kotlin.collections.CollectionsKt.listOf(pairs);
                // An empty stored value highlights the "envivo" row; a stored value matching
                // neither key highlights no row.
                if (current.length() == 0) current = "envivo";
                int index = 0;
                for (Object element : options) {
                    int rowIndex = index + 1;
                    Triple state = (Triple) element;
                    String key = (String) state.getFirst();
                    int iconRes = ((Number) state.getSecond()).intValue();
                    Pair info = (Pair) state.getThird();
                    boolean selected = kotlin.jvm.internal.Intrinsics.areEqual(key, current);
                    // A 1px divider is added before every row except the first, so dividers only
                    // appear between rows.
                    if (index > 0) {
                        View divider = new View(activity);
                        divider.setBackgroundColor(activity.getColor(R.color.border));
                        list.addView(divider, new LinearLayout.LayoutParams(-1, 1));
                    }
                    LinearLayout row = new LinearLayout(activity);
                    row.setOrientation(0);
                    // Gravity 16 is Gravity.CENTER_VERTICAL, centring the icon and text block
                    // within the 64dp minimum row height.
                    row.setGravity(16);
                    row.setMinimumHeight((int) (64 * density));
                    row.setPadding((int) (12 * density), (int) (10 * density), (int) (14 * density), (int) (10 * density));
                    row.setClickable(true);
                    // Screen readers hear "title. subtitle", for example "Pelis. Películas y
                    // series" with the fallback strings.
                    row.setContentDescription(info.getFirst() + ". " + info.getSecond());
                    Drawable rowBg;
                    if (selected) {
                        // Pressed is added before the empty state set because a StateListDrawable
                        // uses the first entry that matches and an empty set matches every state;
                        // in the reverse order the pressed colour would never show.
                        StateListDrawable states = new StateListDrawable();
                        states.setExitFadeDuration(220);
                        int[] pressed = new int[]{android.R.attr.state_pressed};
                        int pressedColor = activity.getColor(R.color.boton);
                        states.addState(pressed, new ColorDrawable(pressedColor));
                        int[] normal = new int[0];
                        int normalColor = activity.getColor(R.color.primary);
                        states.addState(normal, new ColorDrawable(normalColor));
                        rowBg = states;
                    } else {
                        // Unselected rows use a drawable resource for their background instead of
                        // the built state list.
                        rowBg = activity.getDrawable(R.drawable.toque_lima);
                    }
                    row.setBackground(rowBg);
                    // The row gets the holder, not the exit task, because the task is built later;
                    // the row's key and whether it is selected travel with it.
                    row.setOnClickListener(new ClickAction2(scrimView, selected, selectListener, key, 1));

                    FrameLayout iconBox = new FrameLayout(activity);
                    GradientDrawable iconBg = new GradientDrawable();
                    iconBg.setColor(selected ? 788529151 : 352321535);
                    iconBg.setCornerRadius(12 * density);
                    iconBox.setBackground(iconBg);
                    ImageView icon = new ImageView(activity);
                    icon.setImageResource(iconRes);
                    icon.setImageTintList(activity.getColorStateList(R.color.texto_toque_lima));
                    // Duplicating the parent state lets the tint follow the row's pressed state,
                    // since the row receives the touch; the icon box and the text column do the
                    // same.
                    icon.setDuplicateParentStateEnabled(true);
                    // Gravity 17 is Gravity.CENTER, placing the 24dp icon in the middle of its
                    // 42dp tile.
                    FrameLayout.LayoutParams iconLp = new FrameLayout.LayoutParams((int) (24 * density), (int) (24 * density), 17);
                    iconBox.addView(icon, iconLp);
                    iconBox.setDuplicateParentStateEnabled(true);
                    LinearLayout.LayoutParams iconRowLp = new LinearLayout.LayoutParams((int) (42 * density), (int) (42 * density));
                    iconRowLp.setMarginEnd((int) (13 * density));
                    row.addView(iconBox, iconRowLp);

                    LinearLayout text = new LinearLayout(activity);
                    text.setOrientation(1);
                    text.setDuplicateParentStateEnabled(true);
                    TextView rowTitle = new TextView(activity);
                    rowTitle.setText((CharSequence) info.getFirst());
                    rowTitle.setTextColor(activity.getColorStateList(R.color.texto_toque_lima));
                    rowTitle.setTextSize(16.5f);
                    rowTitle.setTypeface(rowTitle.getTypeface(), 1);
                    rowTitle.setDuplicateParentStateEnabled(true);
                    text.addView(rowTitle);
                    TextView rowSub = new TextView(activity);
                    rowSub.setText((CharSequence) info.getSecond());
                    rowSub.setTextSize(13.0f);
                    rowSub.setPadding(0, (int) (2 * density), 0, 0);
                    // The same ordering rule applies: the pressed entry must precede the catch-all
                    // empty set. Pressed uses the button text colour; otherwise selected rows use
                    // a fixed colour and others the muted colour.
                    int[][] colorStates = new int[][]{{android.R.attr.state_pressed}, new int[0]};
                    int[] colors = new int[]{activity.getColor(R.color.boton_texto), selected ? -637534209 : activity.getColor(R.color.muted)};
                    rowSub.setTextColor(new ColorStateList(colorStates, colors));
                    rowSub.setDuplicateParentStateEnabled(true);
                    text.addView(rowSub);
                    // Width 0 with weight 1 gives the text column all the space left after the
                    // 42dp icon tile and its 13dp end margin.
                    row.addView(text, new LinearLayout.LayoutParams(0, -2, 1.0f));
                    list.addView(row);
                    index = rowIndex;
                }
                card.addView(list);
                int margin = (int) (48 * density);
                // Card width is the smaller of screen width minus 48dp and 360dp: at density 3 on
                // a 1080px screen that is min(936, 1080) = 936px; at density 2 on 1440px it is
                // min(1344, 720) = 720px. Height wraps the content and gravity 17 centres it.
                FrameLayout.LayoutParams cardLp = new FrameLayout.LayoutParams(Math.min(activity.getResources().getDisplayMetrics().widthPixels - margin, (int) (360 * density)), -2, 17);
                overlay.addView(card, cardLp);

                c1.y_2 hide = new c1.y_2(11, scrimView, false);
                // A flag shared with the exit task, created as false each time the overlay is
                // opened.
                Ref.BooleanRef token = new Ref.BooleanRef();
                View scrimRef = scrim;
                // The exit task receives the flag, the back-press object, the scrim, the card, the
                // shared interpolator and the overlay.
                ExitAnimationTask exitTask = new ExitAnimationTask(token, hide, scrimRef, card, interpolator, overlay);
                // Rows and the scrim listener are handed this holder before the exit task exists,
                // and its element is set to that task here. That happens before the overlay is attached
                // to the screen.
                scrimView.element = exitTask;
                // The scrim listener gets the same holder, whose element is already the exit task
                // when this listener is set.
                scrim.setOnClickListener(new com.google.android.material.datepicker.o_2(19, scrimView));
                Object contentObj = activity.findViewById(android.R.id.content);
                ViewGroup content = (ViewGroup) contentObj;
                ViewGroup.LayoutParams contentLp = new ViewGroup.LayoutParams(-1, -1);
                // The overlay is added to the activity's content view at full size, so it draws
                // above the current screen as an ordinary view, not a dialog window.
                content.addView(overlay, contentLp);
                // Registering with the activity as lifecycle owner keeps the back callback active
                // only while the activity is started and removes it when the activity is
                // destroyed.
                activity.getOnBackPressedDispatcher().addCallback(activity, hide);
                // Starting values are set after attachment and before the animations run, so the
                // card grows from 95% scale and zero opacity over 220ms while the scrim fades in
                // over 200ms.
                card.setAlpha(0.0f);
                card.setScaleX(0.95f);
                card.setScaleY(0.95f);
                scrim.animate().alpha(1.0f).setDuration(200).start();
                card.animate().alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(220).setInterpolator(interpolator).start();
                return;
            }
            case 6: {
                // open telegram
                ProfileSection owner = this.owner;
                String telegramLink = AdManager.telegramLink;
                // A blank link shows a coming-soon dialog and stops; nothing is opened.
                if (kotlin.text.StringsKt.isBlank(telegramLink)) {
                    MainActivity telegramLatest = owner.activity;
                    AlertDialog.Builder comingSoonDialog = new AlertDialog.Builder(telegramLatest);
                    String soonTitle = Translations.get("perfil.telegram_pronto_titulo", "Muy pronto");
                    comingSoonDialog.setTitle(soonTitle);
                    String soonBody = Translations.get("perfil.telegram_pronto_texto", "Estamos armando la comunidad de ORBE+ en Telegram. En cuanto esté abierta, este botón te lleva directo.");
                    comingSoonDialog.setMessage(soonBody);
                    String soonOk = Translations.get("comun.entendido", "Entendido");
                    comingSoonDialog.setPositiveButton(soonOk, null);
                    comingSoonDialog.show();
                    return;
                }
                String tail = StringsKt.substringAfterLast(telegramLink, '/', telegramLink);
                String handle = StringsKt.substringBefore(tail, '/', tail);
                // A deep link is built only for links containing "t.me/", matched
                // case-sensitively, whose handle is not blank.
                if (!kotlin.text.StringsKt.isBlank(handle) && kotlin.text.StringsKt.contains(telegramLink, "t.me/", false)) {
                    if (StringsKt.startsWith(handle, "+", false)) link = "tg://join?invite=" + StringsKt.removePrefix(handle, "+");
                    else if (kotlin.text.StringsKt.contains(telegramLink, "joinchat", false)) link = "tg://join?invite=" + handle;
                    else link = StringsKt.contains(handle, '?', false) || StringsKt.contains(handle, '.', false) ? "" : "tg://resolve?domain=" + handle;
                }
                Iterable candidates = kotlin.collections.CollectionsKt.listOf(new String[]{link, telegramLink});
                Iterator it = candidates.iterator();
                while (it.hasNext()) {
                    String url = (String) it.next();
                    if (kotlin.text.StringsKt.isBlank(url)) continue;
                    // If starting the activity throws, for example because no app handles the URI,
                    // the loop moves on to the next candidate instead of ending the click.
                    try {
                        Context ctx = owner.activity;
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent("android.intent.action.VIEW", uri);
                        ctx.startActivity(intent);
                        return;
                    } catch (Exception e2) {
                    }
                }
                // Reached only when no non-blank candidate could be opened; the dialog shows the
                // raw link as its message so it can still be read.
                MainActivity openFailedTelegram = owner.activity;
                AlertDialog.Builder openFailedDialog = new AlertDialog.Builder(openFailedTelegram);
                String openFailedTitle = Translations.get("perfil.telegram_no_abre", "No pude abrir Telegram");
                openFailedDialog.setTitle(openFailedTitle);
                openFailedDialog.setMessage(telegramLink);
                String openFailedClose = Translations.get("comun.cerrar", "Cerrar");
                openFailedDialog.setPositiveButton(openFailedClose, null);
                openFailedDialog.show();
                return;
            }
            case 7: {
                // share invite
                ProfileSection owner = this.owner;
                MainActivity activity = owner.activity;
                // If sharing returns false, the invite is shared again from a coroutine in the
                // activity's lifecycle scope after a refresh; if it returns true, nothing more
                // happens.
                boolean shared = AccountManager.shareInvite(activity, AccountManager.getAccount(activity));
                if (!shared) {
                    kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object>) (scope, cont) -> InviteShareTaskKt.shareInviteAfterRefresh(owner, cont));
                }
                return;
            }
            case 8: {
                // close
                this.owner.host.close();
                return;
            }
            default: {
                // manage linked devices
                ProfileSection owner = this.owner;
                MainActivity activity = owner.activity;
                b.d_2 refresh = new b.d_2(9, owner);
                // One PairingForm instance, built with the owner-bound refresh object, backs the
                // unlink and join buttons and the device list, and is invoked directly when this
                // device is not linked.
                PairingForm unionHelper = new PairingForm(activity, 22, refresh);
                // A device that isn't linked goes straight to the pairing form. No dialog is
                // shown.
                if (SyncManager.isLinked(activity)) {
                    // Collects every device except this one, in load order; the list feeds both
                    // the item names and the choice listener.
                    ArrayList devices = new ArrayList();
                    Iterator it = SyncManager.loadDevices(activity).iterator();
                    while (it.hasNext()) {
                        Object d = it.next();
                        Device candidate = (Device) d;
                        if (!candidate.isSelf) devices.add(d);
                    }
                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                    dialog.setTitle(Translations.get("perfil.union_unido_con", "Unido con"));
                    String closeLabel = Translations.get("comun.cerrar", "Cerrar");
                    dialog.setPositiveButton(closeLabel, null);
                    String unlinkLabel = Translations.get("perfil.union_separar", "Desvincular");
                    // The unlink (negative) and join (neutral) buttons share the same form and
                    // differ only by codes 0 and 1.
                    DialogClickHandler unlinkHandler = new DialogClickHandler(unionHelper, 0);
                    dialog.setNegativeButton(unlinkLabel, unlinkHandler);
                    // The device list is loaded again here to find this device's entry; the first
                    // entry marked isSelf is used.
                    List allDevices = SyncManager.loadDevices(activity);
                    Iterator findIt = allDevices.iterator();
                    Object thisDevice = null;
                    while (findIt.hasNext()) {
                        Object d = findIt.next();
                        Device active = (Device) d;
                        if (active.isSelf) { thisDevice = d; break; }
                    }
                    // Decides only whether the neutral join button is added; the unlink button
                    // above is added in every linked case.
                    boolean showUnlink;
                    Device active = (Device) thisDevice;
                    // When this device has an entry, the result is that entry's canJoinMore flag.
                    if (active != null) {
                        if (allDevices.isEmpty()) active = null;
                        showUnlink = (active != null) ? active.canJoinMore : true;
                    } else {
                        // Without a self entry, an empty list offers the join button, while any
                        // listed device hides it: two devices, neither marked self, give false.
                        if (allDevices.isEmpty()) {
                            showUnlink = true;
                        } else {
                            showUnlink = true;
                            Iterator checkIt = allDevices.iterator();
                            while (checkIt.hasNext()) {
                                Object d = checkIt.next();
                                Device device = (Device) d;
                                if (!device.isSelf) {
                                    showUnlink = false;
                                    break;
                                }
                            }
                        }
                    }
                    if (showUnlink) {
                        String joinLabel = Translations.get("perfil.union_otra", "Unir una tele");
                        DialogClickHandler joinHandler = new DialogClickHandler(unionHelper, 1);
                        dialog.setNeutralButton(joinLabel, joinHandler);
                    }
                    // Only one of message and item list is set, so the dialog shows either the
                    // no-other-device text or the device names.
                    if (devices.isEmpty()) {
                        String emptyMsg = Translations.get("perfil.union_nadie", "Por ahora, con ningún otro aparato.");
                        dialog.setMessage(emptyMsg);
                    } else {
                        ArrayList names = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(devices, 10));
                        Iterator nameIt = devices.iterator();
                        while (nameIt.hasNext()) {
                            Object d = nameIt.next();
                            Device device = (Device) d;
                            names.add(device.name);
                        }
                        // Names follow the order of devices, so item i in the dialog corresponds
                        // to devices.get(i) in the list given to the choice listener.
                        CharSequence[] items = (CharSequence[]) names.toArray(new String[0]);
                        DialogClickListener choiceListener = new DialogClickListener(unionHelper, 1, devices);
                        dialog.setItems(items, choiceListener);
                    }
                    dialog.show();
                    return;
                }
                unionHelper.invoke();
                return;
            }
        }
    }
}
