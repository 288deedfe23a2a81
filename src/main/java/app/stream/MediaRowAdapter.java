/*
 * Backs several kinds of horizontal list with one adapter: TV channels, a looping carousel, poster
 * rows, search results, continue-watching rows, a ranking and recorded matches. The constructor
 * that is called fixes viewType. onCreateViewHolder and onBindViewHolder both switch on that same
 * field, so each mode's create branch must build the holder type that its bind branch casts to.
 * All modes share the item list, the image base URL and an untyped callback, which is cast back to
 * the mode's own type or passed to click listeners. Each bind builds fresh Coil image requests for
 * the row's views.
 */
package app.stream;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaro.mirror.R;

import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import androidx.recyclerview.widget.RecyclerView;

import app.catalog.util.CatalogUtils;
import app.mirror.tasks.TextRegex;
import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;
import coil.transform.Transformation;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

// Adaptador de filas multiuso; el modo (viewType) decide qué fila se crea y cómo se enlaza.
// Todos los modos comparten la lista de datos y la URL base de imágenes.
// El modo carrusel repite la lista (x1000) para un desplazamiento casi infinito; el resto usa el tamaño real.
public final class MediaRowAdapter extends RecyclerView.Adapter {
    /**
     * Maps to 0 channels, 1 carousel, 2 poster row, 3 results, 4 continue watching, 5 ranking; any
     * other value renders recorded matches. Mode 2 and the match mode can only come from the int
     * constructor.
     */
    public final int viewType;
    /**
     * The element type depends on the mode: Channel, CineItem, FollowEntry or Recording, cast on
     * bind.
     */
    public final List items;
    public final String imageBase;
    /**
     * Each mode stores a different callback type here. ItemClickListener2 reads it back as a
     * CarouselSelectionHandler in the carousel mode.
     */
    public final Object callback;

    // Modo 0: canales de TV.
    public MediaRowAdapter(ChannelListAdapter tvCallback, List items, String imageBase) {
        super();
        this.viewType = 0;
        // Only this constructor null-checks the item list; the others check only imageBase.
        items.getClass();
        imageBase.getClass();
        this.imageBase = imageBase;
        this.callback = tvCallback;
        this.items = items;
    }

    // Modo 1: carrusel.
    public MediaRowAdapter(List items, String imageBase, CarouselSelectionHandler heroCallback) {
        super();
        this.viewType = 1;
        imageBase.getClass();
        this.imageBase = imageBase;
        this.callback = heroCallback;
        this.items = items;
    }

    // Modo 3: resultados.
    public MediaRowAdapter(List items, String imageBase, CineCallback catalogListener) {
        super();
        this.viewType = 3;
        imageBase.getClass();
        this.imageBase = imageBase;
        this.callback = catalogListener;
        this.items = items;
    }

    // Modo 4: seguir viendo.
    public MediaRowAdapter(List items, String imageBase, UiCallbackLambda callback) {
        super();
        this.viewType = 4;
        imageBase.getClass();
        this.items = items;
        this.imageBase = imageBase;
        this.callback = callback;
    }

    // Modo 5: ranking.
    public MediaRowAdapter(List items, String imageBase, CarouselSelectionHandler rankingCallback, byte rankingMode) {
        super();
        this.viewType = 5;
        imageBase.getClass();
        this.items = items;
        this.imageBase = imageBase;
        this.callback = rankingCallback;
    }

    // Modo indicado por parámetro; en el modo 6 el callback es una referencia a función.
    public MediaRowAdapter(List items, String imageBase, Function1 shieldMatchCallback, int shieldsMode) {
        super();
        this.viewType = shieldsMode;
        imageBase.getClass();
        // shieldsMode becomes the mode as given. With 6 the callback is a function of one argument
        // (a lambda or a function reference). Any other value stores the callback without a cast.
        switch (shieldsMode) {
            case 6:
                this.items = items;
                this.imageBase = imageBase;
                Function1 shieldCallback = (Function1) shieldMatchCallback;
                this.callback = shieldCallback;
                break;
            default:
                this.items = items;
                this.imageBase = imageBase;
                this.callback = shieldMatchCallback;
                break;
        }
    }

    @Override
    public final int getItemCount() {
        // The carousel reports 1000 copies of a list with two or more items, so 5 items give 5000
        // positions. A single item gives 1, so it does not repeat, and an empty list gives 0.
        switch (viewType) {
            case 0:
                return items.size();
            case 1: {
                List items = this.items;
                int itemCount = items.size();
                int size = items.size();
                if (itemCount > 1) {
                    return size * 1000;
                }
                return size;
            }
            case 2:
                return items.size();
            case 3:
                return items.size();
            case 4:
                return items.size();
            case 5:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public int getItemViewType(int i) {
        switch (viewType) {
            case 4:
                return 2;
            case 5:
                return 1;
            default:
                return super.getItemViewType(i);
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderBase, final int position) {
        String str;
        final MediaRowAdapter mediaRowAdapter = this;
        final String baseUrl = mediaRowAdapter.imageBase;
        final List items = mediaRowAdapter.items;
        switch (mediaRowAdapter.viewType) {
            case 0:
                ChannelViewHolder channelViewHolder = (ChannelViewHolder) viewHolderBase;
                Channel channel = (Channel) items.get(position);
                ((ChannelListAdapter) mediaRowAdapter.callback).bindChannel(channelViewHolder, channel, baseUrl);
                return;
            case 1:
                CarouselViewHolder3 carouselViewHolder3 = (CarouselViewHolder3) viewHolderBase;
                // The modulo maps a repeated position back to a real item: position 5003 with 5
                // items binds item 3.
                CineItem cineItem = (CineItem) items.get(position % items.size());
                final CarouselViewHolder3 carouselViewHolder32 = (CarouselViewHolder3) viewHolderBase;
                carouselViewHolder3.name.setText(cineItem.title);
                String logoId = cineItem.id;
                final TextView titleTextView = carouselViewHolder3.name;
                CatalogRepository.loadLogo(carouselViewHolder3.logo, titleTextView, baseUrl, logoId);
                // The data line holds up to two genres and then the year if it is positive. Genres
                // Drama, Crime and Thriller with year 2019 give "Drama · Crime · 2019", and with
                // year 0 they give "Drama · Crime".
                List listTake = CollectionsKt.take(cineItem.genres, 2);
                Integer yearValue = cineItem.year > 0 ? Integer.valueOf(cineItem.year) : null;
                List listConcat = CollectionsKt.plus(listTake, (Iterable) CollectionsKt.listOfNotNull(yearValue != null ? yearValue.toString() : null));
                TextView dataTextView = carouselViewHolder3.data;
                // A limit of -1 means no item is cut, so the "..." truncation text is never used.
                dataTextView.setText(CollectionsKt.joinToString(listConcat, " · ", "", "", -1, "...", null));
                String largeUrl = CatalogRepository.largePosterUrl(baseUrl, cineItem);
                final ImageView fullImageView = carouselViewHolder3.photo;
                ImageLoader loaderForContext = Coil.imageLoader(fullImageView.getContext());
                ImageRequest.Builder imageRequestBuilder = new ImageRequest.Builder(fullImageView.getContext());
                imageRequestBuilder.data(largeUrl);
                imageRequestBuilder.target(fullImageView);
                imageRequestBuilder.crossfade(true);
                loaderForContext.enqueue(imageRequestBuilder.build());
                // The card and the info button share one forwarder type, told apart by flags 0 and
                // 1.
                carouselViewHolder32.itemView.findViewById(R.id.carruselTarjeta).setOnClickListener(new ClickForwarder(mediaRowAdapter, cineItem, 0));
                carouselViewHolder32.info.setOnClickListener(new ClickForwarder(mediaRowAdapter, cineItem, 1));
                // Gets the raw position and the holder, because the listener computes its own
                // 1-based index and reads the data text at click time.
                carouselViewHolder32.watchButton.setOnClickListener(new ItemClickListener2(cineItem, mediaRowAdapter, position, carouselViewHolder32));
                return;
            case 2:
                CinemaRowHolder cinemaRowHolder = (CinemaRowHolder) viewHolderBase;
                CineItem cineItem2 = (CineItem) items.get(position);
                final CinemaRowHolder cinemaRowHolder2 = (CinemaRowHolder) viewHolderBase;
                cinemaRowHolder.nombre.setText(cineItem2.title);
                TextView dataTextView2 = cinemaRowHolder.datos;
                String typeLabel = CatalogRepository.typeLabel(cineItem2);
                int year = cineItem2.year;
                // A non-positive year adds no suffix, so the line is just the type label.
                if (year > 0) {
                    str = DelayFormatter.withSeparator(" · ", year);
                } else {
                    str = "";
                }
                dataTextView2.setText(typeLabel.concat(str));
                TextView letterView = cinemaRowHolder.sinFoto;
                letterView.setText(cineItem2.title);
                // 8 is GONE and 0 is VISIBLE: the title placeholder shows only when the item has
                // no poster.
                letterView.setVisibility(cineItem2.hasPoster ? 8 : 0);
                ImageView photoImageView = cinemaRowHolder.foto;
                if (cineItem2.hasPoster) {
                    String posterUrl = CatalogRepository.posterUrl(baseUrl, cineItem2.id);
                    ImageLoader loaderForContext2 = Coil.imageLoader(photoImageView.getContext());
                    ImageRequest.Builder imageRequestBuilder2 = new ImageRequest.Builder(photoImageView.getContext());
                    imageRequestBuilder2.data(posterUrl);
                    imageRequestBuilder2.target(photoImageView);
                    imageRequestBuilder2.crossfade(true);
                    // The listener is given this row's holder, so the load result can act on this
                    // row.
                    imageRequestBuilder2.listener(new ResultCallback(15, cinemaRowHolder2));
                    loaderForContext2.enqueue(imageRequestBuilder2.build());
                } else {
                    // A request is still enqueued with null data for this view, so the view gets a
                    // new request in place of the one left by the recycled row's previous item.
                    ImageLoader loaderForContext3 = Coil.imageLoader(photoImageView.getContext());
                    ImageRequest.Builder imageRequestBuilder3 = new ImageRequest.Builder(photoImageView.getContext());
                    imageRequestBuilder3.data(null);
                    imageRequestBuilder3.target(photoImageView);
                    loaderForContext3.enqueue(imageRequestBuilder3.build());
                }
                // Each mode sends a different code with the item (5 here; 7, 8, 9 and 12 in other
                // modes).
                cinemaRowHolder2.itemView.setOnClickListener(new ClickDispatcher(mediaRowAdapter, 5, cineItem2));
                return;
            case 3:
                ResultViewHolder resultViewHolder = (ResultViewHolder) viewHolderBase;
                CineItem cineItem3 = (CineItem) items.get(position);
                final ResultViewHolder resultViewHolder2 = (ResultViewHolder) viewHolderBase;
                resultViewHolder.nameView.setText(cineItem3.title);
                TextView typeView = resultViewHolder.detailsView;
                String typeLabel2 = CatalogRepository.typeLabel(cineItem3);
                int year2 = cineItem3.year;
                if (year2 > 0) {
                    str = DelayFormatter.withSeparator(" · ", year2);
                } else {
                    str = "";
                }
                typeView.setText(typeLabel2.concat(str));
                ImageView imageBoxView = resultViewHolder.photo;
                if (cineItem3.hasPoster) {
                    String posterUrl2 = CatalogRepository.posterUrl(baseUrl, cineItem3.id);
                    ImageLoader loaderForContext4 = Coil.imageLoader(imageBoxView.getContext());
                    ImageRequest.Builder imageRequestBuilder4 = new ImageRequest.Builder(imageBoxView.getContext());
                    imageRequestBuilder4.data(posterUrl2);
                    imageRequestBuilder4.target(imageBoxView);
                    imageRequestBuilder4.crossfade(true);
                    loaderForContext4.enqueue(imageRequestBuilder4.build());
                } else {
                    ImageLoader loaderForContext5 = Coil.imageLoader(imageBoxView.getContext());
                    ImageRequest.Builder imageRequestBuilder5 = new ImageRequest.Builder(imageBoxView.getContext());
                    imageRequestBuilder5.data(null);
                    imageRequestBuilder5.target(imageBoxView);
                    loaderForContext5.enqueue(imageRequestBuilder5.build());
                }
                resultViewHolder2.itemView.setOnClickListener(new ClickDispatcher(mediaRowAdapter, 7, cineItem3));
                return;
            case 4:
                FollowViewHolder followViewHolder = (FollowViewHolder) viewHolderBase;
                FollowEntry followEntry = (FollowEntry) items.get(position);
                final FollowViewHolder followViewHolder2 = (FollowViewHolder) viewHolderBase;
                Context context = followViewHolder.itemView.getContext();
                context.getClass();
                String videoId = followEntry.vod;
                // Duration and saved position are both read by the entry's vod id from stored
                // playback data.
                long duration = DomainRouter.getVodDuration(context, videoId);
                long watched = DomainRouter.getVodPosition(context, videoId);
                followViewHolder.nameText.setText(followEntry.nombre);
                String text = "";
                // For a series, the detail is reduced to a season/episode label. A detail that
                // starts with "T2 E5" keeps only that prefix. Otherwise the first two number
                // groups are rebuilt, so "3x07" becomes "T3 E07" with its leading zero. If neither
                // pattern matches, the whole detail stays.
                if (followEntry.serie.length() > 0) {
                    text = followEntry.detalle;
                    Pattern pattern = Pattern.compile("^T(\\d+) E(\\d+)");
                    pattern.getClass();
                    text.getClass();
                    Matcher matcher = pattern.matcher(text);
                    matcher.getClass();
                    MatchResult match = CatalogUtils.matchFrom(matcher, 0, text);
                    if (match != null) {
                        text = match.getValue();
                    } else {
                        Pattern pattern2 = Pattern.compile("(\\d+)\\D+?(\\d+)");
                        pattern2.getClass();
                        Matcher matcher2 = pattern2.matcher(text);
                        matcher2.getClass();
                        MatchResult match2 = CatalogUtils.matchFrom(matcher2, 0, text);
                        if (match2 != null) {
                            text = "T" + match2.getGroupValues().get(1) + " E" + match2.getGroupValues().get(2);
                        }
                    }
                } else if (duration > 0) {
                    AppSettings appSettings = AppSettings.INSTANCE;
                    long minutesLeft = (duration - watched) / 60000;
                    if (minutesLeft < 1) {
                        minutesLeft = 1;
                    }
                    // A localized template whose {min} placeholder is filled with the minute
                    // count.
                    text = AppSettings.getFormatted("cine.quedan", "Quedan {min} min", new Pair[]{new Pair("min", Long.valueOf(minutesLeft))});
                }
                followViewHolder.detailsText.setText(text);
                followViewHolder.noPhotoText.setText(followEntry.nombre);
                ImageView frameImageView = followViewHolder.photo;
                // The poster URL is built from the entry's cartel field, with no poster check in
                // this mode.
                String posterUrl3 = CatalogRepository.posterUrl(baseUrl, followEntry.cartel);
                ImageLoader loaderForContext6 = Coil.imageLoader(frameImageView.getContext());
                ImageRequest.Builder imageRequestBuilder6 = new ImageRequest.Builder(frameImageView.getContext());
                imageRequestBuilder6.data(posterUrl3);
                imageRequestBuilder6.target(frameImageView);
                imageRequestBuilder6.crossfade(true);
                loaderForContext6.enqueue(imageRequestBuilder6.build());
                // Fracción vista, con un mínimo visible de 0.04; sin duración conocida se usa 0.1
                float progress = duration > 0 ? RangesKt.coerceAtLeast(((float) watched) / duration, 0.04f) : 0.1f;
                View progressView = followViewHolder.progressBar;
                ViewGroup.LayoutParams layoutParams = progressView.getLayoutParams();
                // The bar width is 96 dp times the fraction: at density 2, half watched gives 96
                // px, and nothing watched gives 96 × 2 × 0.04 = 7.68, truncated to 7 px. The
                // fraction has no upper cap.
                int width = (int) (96 * context.getResources().getDisplayMetrics().density * progress);
                layoutParams.width = width;
                progressView.setLayoutParams(layoutParams);
                followViewHolder2.itemView.setOnClickListener(new ClickDispatcher(mediaRowAdapter, 8, followEntry));
                return;
            case 5:
                TopViewHolder topViewHolder = (TopViewHolder) viewHolderBase;
                CineItem cineItem4 = (CineItem) items.get(position);
                final TopViewHolder topViewHolder2 = (TopViewHolder) viewHolderBase;
                // Ranks are 1-based, so position 0 shows "1".
                topViewHolder.numberView.setNumero(String.valueOf(position + 1));
                TextView titleTextView2 = topViewHolder.nameView;
                titleTextView2.setText(cineItem4.title);
                TextView detailsTextView = topViewHolder.detailsView;
                String typeLabel3 = CatalogRepository.typeLabel(cineItem4);
                int year3 = cineItem4.year;
                if (year3 > 0) {
                    str = DelayFormatter.withSeparator(" · ", year3);
                } else {
                    str = "";
                }
                detailsTextView.setText(typeLabel3.concat(str));
                TextView placeholderTextView = topViewHolder.placeholderView;
                placeholderTextView.setText(cineItem4.title);
                placeholderTextView.setVisibility(cineItem4.hasPoster ? 8 : 0);
                ImageView imageView = topViewHolder.posterView;
                if (cineItem4.hasPoster) {
                    String posterUrl4 = CatalogRepository.posterUrl(baseUrl, cineItem4.id);
                    ImageLoader loaderForContext7 = Coil.imageLoader(imageView.getContext());
                    ImageRequest.Builder imageRequestBuilder7 = new ImageRequest.Builder(imageView.getContext());
                    imageRequestBuilder7.data(posterUrl4);
                    imageRequestBuilder7.target(imageView);
                    imageRequestBuilder7.crossfade(true);
                    loaderForContext7.enqueue(imageRequestBuilder7.build());
                } else {
                    ImageLoader loaderForContext8 = Coil.imageLoader(imageView.getContext());
                    ImageRequest.Builder imageRequestBuilder8 = new ImageRequest.Builder(imageView.getContext());
                    imageRequestBuilder8.data(null);
                    imageRequestBuilder8.target(imageView);
                    loaderForContext8.enqueue(imageRequestBuilder8.build());
                }
                topViewHolder2.itemView.setOnClickListener(new ClickDispatcher(mediaRowAdapter, 9, cineItem4));
                return;
            default:
                MatchViewHolder matchViewHolder2 = (MatchViewHolder) viewHolderBase;
                TextView subtitleTextView = matchViewHolder2.parts;
                TextView logoHintView = matchViewHolder2.league;
                ImageView marqueeImageView = matchViewHolder2.shield2;
                ImageView titleTextView3 = matchViewHolder2.shield1;
                Recording recording = (Recording) items.get(position);
                final MatchViewHolder matchViewHolder3 = (MatchViewHolder) viewHolderBase;
                View itemView = matchViewHolder2.itemView;
                Context context2 = itemView.getContext();
                TextView titleTextView4 = matchViewHolder2.title;
                TextView dateTextView = matchViewHolder2.date;
                ImageView backdropImageView = matchViewHolder2.backgroundImage;
                TextRegex formatterRegex = MatchFormatter.PARTE_PATTERN;
                String dateText = recording.date;
                List list = recording.parts;
                dateTextView.setText(MatchFormatter.formatDate(dateText));
                titleTextView4.setText(recording.title);
                // The fallback stadium image is set first, so a recycled row never shows the
                // previous thumbnail while loading or when no URL exists.
                backdropImageView.setImageResource(R.drawable.estadio_reserva);
                if (!StringsKt.isBlank(recording.bestUrl())) {
                    // The thumbnail path is the base URL, then /thumbs/, then the recording's best
                    // URL, then .jpg.
                    final String thumbUrl = baseUrl + "/thumbs/" + recording.bestUrl() + ".jpg";
                    ImageLoader loaderForContext9 = Coil.imageLoader(backdropImageView.getContext());
                    ImageRequest.Builder imageRequestBuilder9 = new ImageRequest.Builder(backdropImageView.getContext());
                    imageRequestBuilder9.data(thumbUrl);
                    imageRequestBuilder9.target(backdropImageView);
                    imageRequestBuilder9.transformations(ArraysKt.toList(new Transformation[]{new EngraveEffect(0)}));
                    imageRequestBuilder9.crossfade(true);
                    imageRequestBuilder9.placeholder(R.drawable.estadio_reserva);
                    loaderForContext9.enqueue(imageRequestBuilder9.build());
                }
                // Los escudos solo se muestran si ambos existen y ninguno está en el conjunto de excluidos
                boolean bothShields = !StringsKt.isBlank(recording.shieldA) && !StringsKt.isBlank(recording.shieldB);
                Set set = GenericShieldTransformation.trackedSet;
                // One shield that is blank or in the tracked set hides both shields, so they never
                // appear alone.
                boolean showShields = bothShields && !set.contains(recording.shieldA) && !set.contains(recording.shieldB);
                titleTextView3.setVisibility(showShields ? 0 : 8);
                marqueeImageView.setVisibility(showShields ? 0 : 8);
                // The tag ties the first shield view to the recording it was bound for.
                titleTextView3.setTag(recording);
                if (showShields) {
                    // Both shields go through the same loop as (view, URL) pairs, each with its
                    // own request.
                    Pair[] pairs = {new Pair(titleTextView3, recording.shieldA), new Pair(marqueeImageView, recording.shieldB)};
                    for (Pair pair : (List<Pair>) CollectionsKt.listOf(pairs)) {
                        ImageView imageView2 = (ImageView) pair.getFirst();
                        final String shieldUrl = (String) pair.getSecond();
                        ImageLoader loaderForContext10 = Coil.imageLoader(imageView2.getContext());
                        ImageRequest.Builder imageRequestBuilder10 = new ImageRequest.Builder(imageView2.getContext());
                        imageRequestBuilder10.data(shieldUrl);
                        imageRequestBuilder10.target(imageView2);
                        EngraveEffect engraveEffect2 = new EngraveEffect(1);
                        // Coil applies transformations in list order, so the shield transformation
                        // runs before EngraveEffect(1).
                        imageRequestBuilder10.transformations(ArraysKt.toList(new Transformation[]{GenericShieldTransformation.INSTANCE, engraveEffect2}));
                        imageRequestBuilder10.crossfade(true);
                        // Each shield load reports to a callback that holds its URL, the holder
                        // and the recording.
                        imageRequestBuilder10.listener(new ShieldLoadCallback(shieldUrl, matchViewHolder3, recording));
                        loaderForContext10.enqueue(imageRequestBuilder10.build());
                    }
                }
                // The returned Integer can be null and is passed on to the subtitle builder below.
                Integer teamLogo = MatchFormatter.loadTeamLogo(recording, matchViewHolder3.leagueLogo, matchViewHolder3.leagueText, 44.0f, 92.0f, 56.0f);
                context2.getClass();
                logoHintView.setText(MatchFormatter.buildSubtitle(context2, recording, teamLogo));
                CharSequence text2 = logoHintView.getText();
                text2.getClass();
                // The league line collapses when the built subtitle is blank.
                logoHintView.setVisibility(StringsKt.isBlank(text2) ? 8 : 0);
                // The parts count is always written but only shown for two or more parts.
                subtitleTextView.setVisibility(list.size() > 1 ? 0 : 8);
                subtitleTextView.setText(list.size() + " partes");
                itemView.setOnClickListener(new ClickDispatcher(mediaRowAdapter, 12, recording));
                return;
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder channelViewHolder;
        final MediaRowAdapter mediaRowAdapter = this;
        switch (mediaRowAdapter.viewType) {
            case 0:
                View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
                inflate.getClass();
                StreamHelper.applyChannelSizes(inflate);
                float density = parent.getResources().getDisplayMetrics().density;
                // A channel card is 140 dp wide with wrap-content height (-2) and 4 dp side
                // margins: at density 3 that is 420 px wide with 12 px margins.
                ViewGroup.MarginLayoutParams channelLayoutParams = new RecyclerView.LayoutParams((int) (140 * density), -2);
                int margin = (int) (4 * density);
                channelLayoutParams.setMargins(margin, 0, margin, 0);
                inflate.setLayoutParams(channelLayoutParams);
                channelViewHolder = new ChannelViewHolder(inflate);
                return channelViewHolder;
            case 1:
                int layoutId = R.layout.item_cine_carrusel_tarjeta;
                LayoutInflater layoutInflaterFrom = LayoutInflater.from(parent.getContext());
                View inflate2 = layoutInflaterFrom.inflate(layoutId, parent, false);
                // The veil view gets a rectangle PaintDrawable whose shader comes from
                // FadeShaderFactory.
                View viewFindViewById = inflate2.findViewById(R.id.carruselVelo);
                PaintDrawable paintDrawable2 = new PaintDrawable();
                paintDrawable2.setShape(new RectShape());
                paintDrawable2.setShaderFactory(new FadeShaderFactory());
                viewFindViewById.setBackground(paintDrawable2);
                CarouselViewHolder3 carouselViewHolder3 = new CarouselViewHolder3(inflate2);
                AppSettings appSettings = AppSettings.INSTANCE;
                // Button labels come from settings keys, with Spanish fallback text.
                carouselViewHolder3.watchButton.setText(AppSettings.getString("play.carrusel_ver", "Ver ahora"));
                carouselViewHolder3.info.setText(AppSettings.getString("play.carrusel_info", "Info"));
                return carouselViewHolder3;
            case 2:
                View inflate3 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cine_cartel, parent, false);
                inflate3.getClass();
                return new CinemaRowHolder(inflate3);
            case 3:
                View inflate4 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cine_resultado, parent, false);
                inflate4.getClass();
                return new ResultViewHolder(inflate4);
            case 4:
                View inflate5 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cine_seguir, parent, false);
                inflate5.getClass();
                return new FollowViewHolder(inflate5);
            case 5:
                View inflate6 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cine_top, parent, false);
                inflate6.getClass();
                return new TopViewHolder(inflate6);
            default:
                View inflate7 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grabado, parent, false);
                inflate7.getClass();
                MatchViewHolder matchViewHolder = new MatchViewHolder(inflate7);
                Context context = parent.getContext();
                float density2 = context.getResources().getDisplayMetrics().density;
                // The stripe gets an arrow drawable sized by density and colored with the primary
                // and accent colors.
                ArrowShapeDrawable arrowShapeDrawable = new ArrowShapeDrawable(density2, context.getColor(R.color.primary), context.getColor(R.color.accent));
                matchViewHolder.stripe.setBackground(arrowShapeDrawable);
                return matchViewHolder;
        }
    }
}
