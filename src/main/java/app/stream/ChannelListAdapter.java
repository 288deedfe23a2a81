/*
 * Turns a channel list and optional carousel sections into one flat list of typed rows for a
 * RecyclerView. Carousel rows come first, then each named section header with its channels, then
 * an optional favourites block and an "all channels" block. One featured banner may be inserted
 * relative to the first header whose healthy flag is set. The constructor calls rebuildRows and
 * then insertFeaturedBanner, in that order, because the banner position is found by scanning the
 * finished rows. getItemViewType and onCreateViewHolder map row classes to four view types, and
 * onBindViewHolder sends each row to header, carousel, banner or channel binding, while nested
 * carousel scroll positions survive recycling through savedLayoutStates.
 */
package app.stream;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.R;

import app.catalog.util.CatalogUtils;
import callbacks.CronetEngineAdapter;
import holders.HolderFactory;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.text.MatchResult;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChannelListAdapter extends RecyclerView.Adapter {

    /**
     * Matches the empty position between a lowercase letter (including á, é, í, ó, ú, ñ) and a
     * following digit, so splitting "canal7" on it gives "canal" and "7"; an uppercase letter
     * before a digit does not match.
     */
    public static final Regex digitBoundaryPattern = new Regex("(?<=[a-záéíóúñ])(?=\\d)");
    /**
     * Matches each run of one or more characters that are not lowercase ASCII letters, digits, the
     * accented vowels or ñ, so "tv-perú 2" contains two separator runs, "-" and " ".
     */
    public static final Regex slugSeparatorPattern = new Regex("[^a-z0-9áéíóúñ]+");

    /**
     * View type for CoverItem rows; headers use the literal 0, and the constructor sets typeItem
     * to 1 and typeCarousel to 2, so all four types stay distinct.
     */
    public final int typeBanner = 3;
    public final Function2 clickHandler;
    /**
     * Takes a channel id and returns a Boolean for whether it is a favourite; when null, both the
     * favourites block and the star icon are left out.
     */
    public final Function1 favoriteCheck;
    public final Function1 secondaryHandler;
    public final Function1 itemClickHandler;
    public final List sections;
    /**
     * Not final, but rows are built from it only inside rebuildRows, so assigning a new list
     * changes nothing on screen until rebuildRows runs again and the adapter is notified.
     */
    public List channels;
    /**
     * Flat list of PlaybackBase rows that every adapter callback indexes by position; rebuildRows
     * clears and refills it, and insertFeaturedBanner may add one CoverItem.
     */
    public final ArrayList rows;
    /**
     * Maps each carousel key (referer + "|" + url) to the nested RecyclerView most recently bound
     * to it.
     */
    public final HashMap carouselViewsByKey;
    /**
     * Scroll states of nested carousels, keyed like carouselViewsByKey; the constructor copies the
     * given map into this HashMap so the adapter can add and remove entries itself.
     */
    public final HashMap savedLayoutStates;
    public final int typeCarousel;
    public final int typeItem;
    /**
     * Banner offset used when the ad slot carries none; if this is also null, the offset becomes
     * 0, which places the banner at its header's index.
     */
    public final Integer defaultPosition;
    /**
     * Set to true in the constructor, so favourites are split out whenever there are no carousel
     * sections.
     */
    public final boolean allowEmptyGroups;
    /**
     * Key passed to AdManager.getSlot; null turns the featured banner off.
     */
    public final String storageKey;

    /**
     * The source bit mask swaps arguments for defaults: 16 drops favoriteCheck, 32 drops
     * secondaryHandler, 128 empties sections, 512 clears defaultPosition and 1024 uses an empty
     * saved-state map. Bit 256 makes the stored key null; without it the stored key is "canales".
     */
    public ChannelListAdapter(List channels, String storageKey, Function2 clickHandler, MainActions favoriteCheck, MainActions secondaryHandler, Function1 itemClickHandler, List sections, Integer defaultPosition, Map savedLayoutStates, int source) {
        if ((source & 16) != 0) {
            favoriteCheck = null;
        }
        if ((source & 32) != 0) {
            secondaryHandler = null;
        }
        if ((source & 128) != 0) {
            sections = EmptyList.INSTANCE;
        }
        if ((source & 512) != 0) {
            defaultPosition = null;
        }
        if ((source & 1024) != 0) {
            savedLayoutStates = kotlin.collections.MapsKt.emptyMap();
        }
        // Both calls throw NullPointerException on null, so storageKey and the saved-state map,
        // after any defaulting, must be non-null.
        storageKey.getClass();
        savedLayoutStates.getClass();
        String str = (source & 256) != 0 ? null : "canales";
        this.clickHandler = (Function2) clickHandler;
        this.favoriteCheck = (Function1) favoriteCheck;
        this.secondaryHandler = (Function1) secondaryHandler;
        this.itemClickHandler = itemClickHandler;
        this.sections = sections;
        this.storageKey = str;
        this.defaultPosition = defaultPosition;
        this.allowEmptyGroups = true;
        this.savedLayoutStates = new HashMap(savedLayoutStates);
        this.carouselViewsByKey = new HashMap();
        this.typeItem = 1;
        this.typeCarousel = 2;
        this.channels = channels;
        this.rows = new ArrayList();
        // Rows must exist before insertFeaturedBanner runs, because it scans them for the header
        // that anchors the banner.
        rebuildRows();
        insertFeaturedBanner();
    }

    @Override  // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.rows.size();
    }

    @Override  // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // StarredItem rows are headers (0), SessionBinding rows are carousels, CoverItem rows are
        // banners, and anything else is a plain channel row; onCreateViewHolder must use the same
        // numbers.
        PlaybackBase item = (PlaybackBase) this.rows.get(position);
        if (item instanceof StarredItem) {
            return 0;
        }
        if (item instanceof SessionBinding) {
            return this.typeCarousel;
        }
        if (item instanceof CoverItem) {
            return this.typeBanner;
        }
        return this.typeItem;
    }

    @Override  // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The null check and cast assume every row is a PlaybackBase; if the holder's class does
        // not match the row's class, no branch runs and the view is left as it was.
        Object obj = this.rows.get(position);
        obj.getClass();
        PlaybackBase item = (PlaybackBase) obj;
        if ((holder instanceof HeaderViewHolder) && (item instanceof StarredItem)) {
            TextView headerText = ((HeaderViewHolder) holder).headerText;
            StarredItem starredItem = (StarredItem) item;
            String header = starredItem.title;
            int icon = starredItem.iconRes;
            headerText.getClass();
            header.getClass();
            headerText.setText(header);
            headerText.setGravity(8388627);
            headerText.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            Resources res = headerText.getResources();
            // The gap between icon and text is 8dp converted to pixels, for example 16px at
            // density 2.0.
            headerText.setCompoundDrawablePadding((int) (8 * res.getDisplayMetrics().density));
            // Tints the leading icon with the header's current text colour so icon and title
            // match.
            headerText.setCompoundDrawableTintList(ColorStateList.valueOf(headerText.getCurrentTextColor()));
            return;
        }
        if ((holder instanceof CarouselViewHolder2) && (item instanceof SessionBinding)) {
            CarouselViewHolder2 carouselHolder = (CarouselViewHolder2) holder;
            StreamLink session = ((SessionBinding) item).session;
            TextView titleText = carouselHolder.titleView;
            TextView emptyText = carouselHolder.emptyView;
            RecyclerView carouselRecycler = carouselHolder.carouselList;
            titleText.setText(session.url);
            ImageView moreIcon = carouselHolder.moreButton;
            moreIcon.setImageResource(R.drawable.ic_chevron_abajo);
            // 0 is VISIBLE and 8 is GONE: the chevron appears only when the session has a
            // callback.
            moreIcon.setVisibility(session.callback != null ? 0 : 8);
            moreIcon.setOnClickListener(new ActionClickListener(session, 0));
            titleText.setOnClickListener(new ActionClickListener(session, 1));
            List urls = session.urls;
            boolean empty = urls.isEmpty();
            // Exactly one of the empty message (session.token) and the carousel list is visible,
            // depending on whether the session has any urls.
            emptyText.setVisibility(empty ? 0 : 8);
            emptyText.setText(session.token);
            carouselRecycler.setVisibility(!urls.isEmpty() ? 0 : 8);
            HashMap savedLayouts = this.savedLayoutStates;
            // The tag holds the key of the carousel this recycled view showed before; a missing or
            // non-String tag means there is nothing to save.
            Object oldKey = carouselRecycler.getTag();
            if (!(oldKey instanceof String)) {
                oldKey = null;
            }
            // Remember the scroll position of the carousel this view showed before
            if (((String) oldKey) != null) {
                RecyclerView.LayoutManager lm = carouselRecycler.getLayoutManager();
                // The state must be read before the layout manager is replaced below, because the
                // new one starts at the beginning.
                Parcelable savedState = lm != null ? lm.onSaveInstanceState() : null;
                if (savedState != null) {
                    String key = ((String) oldKey);
                    savedLayouts.put(key, savedState);
                }
            }
            // Carousels are identified by referer and url joined with "|", so referer "cine" and
            // url "Estrenos" give "cine|Estrenos"; two sessions that share both values also share
            // saved scroll state.
            String newKey = session.referer + "|" + session.url;
            Context context = carouselHolder.itemView.getContext();
            // A new horizontal (orientation 0), non-reversed LinearLayoutManager and a new
            // MediaRowAdapter are created on every bind, so the scroll position comes only from
            // the restore step below.
            carouselRecycler.setLayoutManager(new LinearLayoutManager(context, 0, false));
            carouselRecycler.setAdapter(new MediaRowAdapter(this, urls, session.referer));
            carouselRecycler.setTag(newKey);
            this.carouselViewsByKey.put(newKey, carouselRecycler);
            // remove() means a saved state is applied at most once; the next rebind of this view
            // first saves a fresh state under its old tag. For example, a view showing "a|x"
            // rebound to "b|y" stores the position of a|x and restores b|y's position if one was
            // kept.
            Parcelable preservedState = (Parcelable)savedLayouts.remove(newKey);
            if (preservedState != null) {
                RecyclerView.LayoutManager lm = carouselRecycler.getLayoutManager();
                if (lm != null) {
                     lm.onRestoreInstanceState(preservedState);
                     return;
                }
                return;
            }
            return;
        }
        // Banner rows pass their CoverItem image to the host holder; channel rows pass the channel
        // and its section label to bindChannel.
        if ((holder instanceof HostViewHolder) && (item instanceof CoverItem)) {
            ((HostViewHolder) holder).host.bind(((CoverItem) item).image);
        } else if ((holder instanceof ChannelViewHolder) && (item instanceof LabelledItem)) {
            ChannelViewHolder cHolder = (ChannelViewHolder) holder;
            LabelledItem ch = (LabelledItem) item;
            bindChannel(cHolder, ch.item, ch.label);
        }
    }

    @Override  // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // These branches must match getItemViewType: 0 is a header, then typeCarousel and
        // typeBanner, and any other value becomes a channel row.
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.item_channel_header, parent, false);
            return new HeaderViewHolder(Objects.requireNonNull(v));
        }
        if (viewType == this.typeCarousel) {
            View v = inflater.inflate(R.layout.item_channel_carrusel, parent, false);
            return new CarouselViewHolder2(Objects.requireNonNull(v));
        }
        if (viewType == this.typeBanner) {
            int i = HostViewHolder.TYPE;
            // Banner holders come from HolderFactory rather than from a layout inflated here.
            return HolderFactory.create(parent, 16, 9, 7);
        }
        View v = inflater.inflate(R.layout.item_channel, parent, false);
        v.getClass();
        // Channel item views get their sizes applied before the holder is built around them.
        StreamHelper.applyChannelSizes(v);
        return new ChannelViewHolder(v);
    }

    /**
     * Sets equal padding on all four sides of the logo: 34dp for the play logo, otherwise 22dp,
     * scaled by screen density and truncated to int (22dp at density 2.0 is 44px).
     */
    public final void applyIconPadding(ChannelViewHolder holder, boolean playLogo) {
        View view = holder.itemView;
        Resources res = view.getResources();
        int paddingDp = playLogo ? 34 : 22;
        float paddingPx = paddingDp * 1.0f * res.getDisplayMetrics().density;
        int padding = (int) paddingPx;
        ImageView logo = holder.logoImage;
        int currLeft = logo.getPaddingLeft();
        int currTop = logo.getPaddingTop();
        int currRight = logo.getPaddingRight();
        int currBottom = logo.getPaddingBottom();
        // Padding changes only when some side differs, so rebinding a view that already has the
        // right padding does no work. After a change, the current drawable is cleared and set
        // again so the ImageView takes it up afresh under the new padding.
        if (currLeft != padding || currTop != padding || currRight != padding || currBottom != padding) {
            logo.setPadding(padding, padding, padding, padding);
            Drawable drawable = logo.getDrawable();
            if (drawable != null) {
                logo.setImageDrawable(null);
                logo.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Rebuilds the rows in a fixed order: one carousel row per section, then each named section
     * group, then favourites and the remaining channels. It clears rows first, so any banner added
     * earlier is gone until insertFeaturedBanner runs again.
     */
    public final void rebuildRows() {
        ArrayList list = this.rows;
        list.clear();
        List cineSessions = this.sections;
        for (Object elem : cineSessions) {
            StreamLink session = (StreamLink)elem;
            SessionBinding binding = new SessionBinding(session);
            list.add(binding);
        }
        Iterable iterable1 = this.channels;
        Collection destination1 = new ArrayList();
        // Channels with a non-blank seccion go into named groups; those with a blank or
        // whitespace-only seccion are unsectioned and feed the favourites and all-channels blocks.
        for (Object elem : iterable1) {
            Channel ch = (Channel)elem;
            if (!StringsKt.isBlank(ch.seccion)) {
                destination1.add(elem);
            }
        }
        List sectionedChannels = (List)destination1;
        Iterable iterable2 = this.channels;
        Collection destination2 = new ArrayList();
        for (Object elem : iterable2) {
            Channel ch = (Channel)elem;
            if (StringsKt.isBlank(ch.seccion)) {
                destination2.add(elem);
            }
        }
        List unsectionedChannels = (List)destination2;
        // LinkedHashMap keeps groups in the order their first channel appears, and channels inside
        // a group keep list order: sections A, B, A give group A with the first and third
        // channels, then group B.
        LinkedHashMap groupedMap = new LinkedHashMap();
        for (Object elem : sectionedChannels) {
            Channel ch = (Channel)elem;
            String k = ch.seccion;
            Object existing = groupedMap.get(k);
            if (existing == null) {
                ArrayList newList = new ArrayList();
                groupedMap.put(k, newList);
                existing = newList;
            }
            ((List)existing).add(elem);
        }
        Set entries = groupedMap.entrySet();
        List favorites;
        for (Object elem : (Iterable)entries) {
            Map.Entry entry = (Map.Entry)elem;
            String name = (String)entry.getKey();
            List channelsInGroup = (List)entry.getValue();
            StarredItem starredItem = new StarredItem(name, 6);
            list.add(starredItem);
            for (Object chElem : channelsInGroup) {
                Channel ch = (Channel)chElem;
                // Grouped channels carry the label "pais", which bindChannel receives as the
                // section key for its click listener.
                LabelledItem labelledItem = new LabelledItem(ch, "pais");
                list.add(labelledItem);
            }
        }
        Function1 favoriteFunc = this.favoriteCheck;
        String allChannelsLabel;
        // Without a favourites check, unsectioned channels keep their input order. The "all
        // channels" header appears only when named groups come before them: two grouped and three
        // plain channels get the header, while plain channels alone get none.
        if (favoriteFunc == null) {
            if (!sectionedChannels.isEmpty() && !unsectionedChannels.isEmpty()) {
                AppSettings settings = AppSettings.INSTANCE;
                allChannelsLabel = settings.getString("canales.todos_los_canales", "Todos los canales");
                StarredItem starredItem = new StarredItem(allChannelsLabel, 2);
                list.add(starredItem);
            }

            for (Object chElem : unsectionedChannels) {
                Channel ch = (Channel)chElem;
                LabelledItem labelledItem = new LabelledItem(ch, "todos");
                list.add(labelledItem);
            }
        } else {
            // Favorites get their own section only when there are no carousels
            boolean filterFavorites = cineSessions.isEmpty() && this.allowEmptyGroups;
            if (!filterFavorites) {
                favorites = EmptyList.INSTANCE;
            } else {
                Collection filtered = new ArrayList();
                for (Object chElem : unsectionedChannels) {
                    Channel ch = (Channel)chElem;
                    Function1 compute = this.favoriteCheck;
                    // favoriteCheck is called once per channel here and again in the second pass
                    // below, so it must give the same answer both times, or a channel can appear
                    // in both blocks or in neither.
                    Boolean result = (Boolean)compute.invoke(ch.id);
                    if (result) {
                        filtered.add(chElem);
                    }
                }
                // Favourites are re-sorted by CatalogUtils.buildSortedItems instead of keeping
                // input order.
                favorites = CatalogUtils.buildSortedItems((List)filtered);
            }
            List nonFavorites;
            if (filterFavorites) {
                Collection filtered2 = new ArrayList();
                for (Object chElem : unsectionedChannels) {
                    Channel ch = (Channel)chElem;
                    Function1 compute = this.favoriteCheck;
                    Boolean result = (Boolean)compute.invoke(ch.id);
                    if (!result) {
                        filtered2.add(chElem);
                    }
                }
                nonFavorites = (List)filtered2;
                unsectionedChannels = nonFavorites;
            } else {
                // When carousels are present nothing is split off, so all unsectioned channels,
                // favourites included, are sorted and listed under "all channels".
                nonFavorites = unsectionedChannels;
            }
            List sortedNonFav = CatalogUtils.buildSortedItems(nonFavorites);
            // The favourites header and its rows, labelled "favoritos", appear only when at least
            // one favourite exists.
            if (!favorites.isEmpty()) {
                AppSettings settings = AppSettings.INSTANCE;
                allChannelsLabel = settings.getString("canales.seccion_favoritos", "FAVORITOS");
                StarredItem starredItem = new StarredItem(allChannelsLabel, 4);
                list.add(starredItem);
                for (Object favElem : favorites) {
                    Channel fav = (Channel)favElem;
                    LabelledItem labelledItem = new LabelledItem(fav, "favoritos");
                    list.add(labelledItem);
                }
            }
            // The "all channels" header is added only when remaining channels exist and something
            // sits above them (favourites, named groups or carousels); with no carousels, no
            // groups and no favourites, the result is a plain list with no header.
            if (!sortedNonFav.isEmpty() && (!favorites.isEmpty() || !sectionedChannels.isEmpty() || !cineSessions.isEmpty())) {
                AppSettings settings = AppSettings.INSTANCE;
                String allLabel = settings.getString("canales.todos_los_canales", "Todos los canales");
                StarredItem starredItem = new StarredItem(allLabel, 2);
                list.add(starredItem);
            }
            for (Object restElem : sortedNonFav) {
                Channel rest = (Channel)restElem;
                LabelledItem labelledItem = new LabelledItem(rest, "todos");
                list.add(labelledItem);
            }
        }
    }

    /**
     * Binds one channel row and resets every view it touches, because the holder may have been
     * recycled from another channel. The section argument reaches the click listener only when the
     * channel is available.
     */
    public final void bindChannel(ChannelViewHolder holder, Channel channel, String section) {
        TextView nameText = holder.nameText;
        TextView bigLetterText = holder.bigName;
        ImageView logoImage = holder.logoImage;
        ImageView starIcon = holder.starIcon;
        View logoGlow = holder.logoBackground;
        TextView motivoText = holder.folderChip;
        View itemView = holder.itemView;
        String channelName = channel.name;
        String statusName = channel.name;
        String estadoMotivo = channel.motivo;
        String cdnValue = channel.cdn;
        List backups = channel.respaldos;
        nameText.setText(channelName);
        Context ctx = itemView.getContext();
        ctx.getClass();
        // Developer mode decides whether the chip shows brand and route details; a status reason
        // further down can still fill the chip outside developer mode.
        boolean showDevInfo = DomainRouter.isDeveloperMode(ctx);
        String brandText = channel.marca;
        // A blank marca falls back to the folder name.
        if (StringsKt.isBlank(brandText)) {
            brandText = channel.folder;
        }
        boolean hasMainStream = !StringsKt.isBlank(channel.url);
        // The route count is the main stream (counted when its url is non-blank) plus every
        // backup: brand "X" with a main url and two backups gives "X · 3 rutas", and a count of
        // exactly one uses "ruta".
        int backupCount = (hasMainStream ? 1 : 0) + backups.size();
        if (showDevInfo) {
            if (!backups.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                if (!StringsKt.isBlank(brandText)) {
                    sb.append(brandText);
                    sb.append(" · ");
                }
                String routeStr = backupCount == 1 ? "ruta" : "rutas";
                sb.append(backupCount);
                sb.append(' ');
                brandText = sb.toString() + routeStr;
            } else if (!StringsKt.isBlank(brandText) && !StringsKt.isBlank(cdnValue)) {
                String sep = " | ";
                brandText = DelayFormatter.join(brandText, sep, cdnValue);
            } else if (StringsKt.isBlank(brandText)) {
                brandText = "";
            }
        } else {
            brandText = "";
        }
        if (brandText.length() > 0) {
            motivoText.setText(brandText);
            motivoText.setVisibility(View.VISIBLE);
        } else {
            motivoText.setVisibility(View.GONE);
        }
        int logoResId = 0;
        String customLogoUrl = channel.logo;
        // A logo field that is present but has length zero selects the play logo resource; a null
        // or non-empty field looks up the resource by channel name.
        if (customLogoUrl != null && customLogoUrl.length() == 0) {
            logoResId = ChannelLogos.playLogoRes;
        } else {
            Object channelLogos = ChannelLogos.channelLogos;
            logoResId = ChannelLogos.findLogoRes(statusName);
        }
        String imageUrl = LogoCatalog.logoUrlFor(channel);
        // showFallback is true when there is a remote URL or a bundled resource. showText is true
        // when there is no URL and the resource is either absent or only the play logo; the
        // channel name is then drawn as text instead of an image.
        boolean showFallback = imageUrl != null || logoResId != 0;
        boolean showText = imageUrl == null && (logoResId == 0 || ChannelLogos.isPlayLogo(logoResId));
        // The glow background uses the catalogue colour for the channel when a logo is shown, and
        // the fixed name "blanco" when text is shown.
        String fallbackColor = showText ? "blanco" : LogoCatalog.colorFor(channel);

        float density = itemView.getResources().getDisplayMetrics().density;
        // The corner radius is 10dp in pixels, for example 20px at density 2.0.
        float radius = 10.0f * density;

        RoundedGlowDrawable glowDrawable = new RoundedGlowDrawable(fallbackColor, radius);

        logoGlow.setBackground(glowDrawable);
        logoGlow.setVisibility(View.VISIBLE);

        bigLetterText.setVisibility(showText ? 0 : 8);
        String letterText = "";
        if (showText) {
            letterText = statusName;
        }
        bigLetterText.setText(letterText);

        if (showText) {
            AppSettings settingsTextColor = AppSettings.INSTANCE;
            // The text colour is read from settings, with the given hex string as the default.
            int letterColor = settingsTextColor.getColor("color.canales_sin_logo_tinta", "#0B0E1F");
            bigLetterText.setTextColor(letterColor);
        }

        // Style 1 is bold: the name is bold beside an image and normal when the name itself stands
        // in for the logo.
        int titleStyle = !showText ? 1 : 0;
        nameText.setTypeface(null, titleStyle);

        boolean showLogo = showFallback && !showText;
        logoImage.setVisibility(showLogo ? 0 : 8);

        // There are three load paths: the remote URL (falling back to the bundled resource on
        // error), the bundled resource alone, or a request with null data. Each one targets
        // logoImage, so a recycled view gets a new request for this channel instead of keeping the
        // previous one.
        if (imageUrl != null) {
            applyIconPadding(holder, false);
            coil.ImageLoader loader = coil.Coil.imageLoader(logoImage.getContext());
            coil.request.ImageRequest.Builder reqBuilder = new coil.request.ImageRequest.Builder(logoImage.getContext());
            reqBuilder.data(imageUrl);
            reqBuilder.target(logoImage);

            if (logoResId != 0) {
                 reqBuilder.error(logoResId);
            }

            if (ChannelLogos.isPlayLogo(logoResId)) {
                CronetEngineAdapter callback = new CronetEngineAdapter(this, 19, holder);
                reqBuilder.listener(callback);
            }

            loader.enqueue(reqBuilder.build());
        } else if (logoResId != 0 && !showText) {
            applyIconPadding(holder, false);
            Integer actualRes = logoResId;
            coil.ImageLoader loader2 = coil.Coil.imageLoader(logoImage.getContext());
            coil.request.ImageRequest.Builder reqBuilder2 = new coil.request.ImageRequest.Builder(logoImage.getContext());
            reqBuilder2.data(actualRes);
            reqBuilder2.target(logoImage);
            loader2.enqueue(reqBuilder2.build());
        } else {
            coil.ImageLoader loader2 = coil.Coil.imageLoader(logoImage.getContext());
            coil.request.ImageRequest.Builder reqBuilder2 = new coil.request.ImageRequest.Builder(logoImage.getContext());
            reqBuilder2.data(null);
            reqBuilder2.target(logoImage);
            loader2.enqueue(reqBuilder2.build());
        }

        Function1 checkFunc = this.favoriteCheck;
        // With a favourites check the star is shown: filled, in one tint, for favourites, and
        // outlined, in another tint, otherwise. Its click listener carries the channel.
        if (checkFunc != null) {
            Boolean isFav = (Boolean)checkFunc.invoke(channel.id);
            starIcon.setVisibility(View.VISIBLE);
            int iconRes = 0;
            if (isFav) {
                iconRes = R.drawable.ic_star;
            } else {
                iconRes = R.drawable.ic_star_outline;
            }
            starIcon.setImageResource(iconRes);
            int starColor = isFav ? -14822 : -1;
            starIcon.setImageTintList(ColorStateList.valueOf(starColor));
            starIcon.setOnClickListener(new ClickDispatcher(this, 4, channel));
        } else {
            starIcon.setVisibility(View.GONE);
        }

        boolean statusBlank = StringsKt.isBlank(channel.estado);
        // Opacity is set from the channel status on every bind, before any early return, so a
        // recycled row never keeps another channel's alpha.
        float opacity = CatalogUtils.getOpacityForStatus(channel);
        itemView.setAlpha(opacity);

        // A non-blank status with a non-blank reason replaces the brand chip text, even outside
        // developer mode.
        if (!statusBlank && !StringsKt.isBlank(estadoMotivo)) {
            // HTTP status codes 400-599
            Pattern pattern = Pattern.compile("\\b(40[0-9]|41[0-9]|4[2-9][0-9]|5[0-9][0-9])\\b");
            pattern.getClass();
            Matcher matcher = pattern.matcher(estadoMotivo);
            matcher.getClass();
            // Only the first code in the reason is taken; word boundaries stop it matching inside
            // a longer number such as 4040.
            MatchResult result = CatalogUtils.matchFrom(matcher, 0, estadoMotivo);
            String errorCode = null;
            if (result != null) {
                errorCode = result.getValue();
            }
            String motivoLower = estadoMotivo;
            // A reason that contains "HTTPError" (case-sensitive) and a code shrinks to text like
            // "error 503". Any other reason longer than 30 characters keeps its first 29
            // characters, trimmed, plus "…", so a 45-character reason becomes at most 30.
            if (errorCode != null && StringsKt.contains(estadoMotivo, "HTTPError", false)) {
                 StringBuilder sb2 = new StringBuilder();
                 sb2.append("error ");
                 sb2.append(errorCode);
                 motivoLower = sb2.toString();
            } else if (motivoLower.length() > 30) {
                 String trimmed = StringsKt.trim(StringsKt.take(motivoLower, 29)).toString();
                 motivoLower = trimmed + "…";
            }
            motivoText.setText(motivoLower);
            motivoText.setVisibility(View.VISIBLE);
        }

        String sectionKey = section;
        Channel channel2 = channel;
        boolean isAvail = CatalogUtils.isAvailable(channel2);

        // Unavailable channels lose their click listener, long-click listener and star, so none
        // carry over from a previous binding; the return skips adding new listeners.
        if (!isAvail) {
            itemView.setClickable(false);
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
            starIcon.setVisibility(View.GONE);
            return;
        }

        itemView.setClickable(true);
        // Available channels get a click listener that carries the section label and a long-click
        // listener that carries the channel.
        itemView.setOnClickListener(new CineActionListener(this, channel2, sectionKey, 0));
        itemView.setOnLongClickListener(new ActionLongClickListener(this, channel2, 0));

    }

    /**
     * Inserts at most one CoverItem. It does nothing without a storage key, an ad slot for that
     * key, or a header whose healthy flag is true; the first such header anchors the banner.
     */
    public final void insertFeaturedBanner() {
        String key = this.storageKey;
        if (key == null) {
            return;
        }
        Item slot = AdManager.getSlot(key);
        if (slot == null) {
            return;
        }
        ArrayList list = this.rows;
        int highlightedIndex = -1;
        int currentIndex = 0;
        boolean found = false;
        for (Object elem : list) {
            PlaybackBase item = (PlaybackBase)elem;
            if ((item instanceof StarredItem)) {
                if (((StarredItem)item).healthy) {
                    found = true;
                    highlightedIndex = currentIndex;
                    break;
                }
            }
            currentIndex = currentIndex + 1;
        }
        if (!found) {
            return;
        }
        // The slot's own offset takes priority over defaultPosition; when both are null the offset
        // is 0.
        Integer offset = slot.offset;
        if (offset == null) {
            offset = this.defaultPosition;
        }
        int position = 0;
        if (offset != null) {
            position = offset;
        }
        // An offset of 0 or less puts the banner at the anchor header's index, just above the
        // header. A positive offset counts rows after the header and is capped at the list end:
        // with the header at 3, offset 2 and 20 rows, the index is 6; offset 30 gives 20, the end.
        int finalPosition = highlightedIndex;
        if (position > 0) {
            int listSize = list.size();
            finalPosition = finalPosition + 1 + position;
            if (finalPosition > listSize) {
                finalPosition = listSize;
            }
        }
        CoverItem coverItem = new CoverItem(slot);
        list.add(finalPosition, coverItem);
    }
}
