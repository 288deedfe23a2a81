/*
 * Flattens a list of sources into rows for a sectioned catalogue screen and binds each row to one
 * of four layouts: a group title, a poster row, a paged carousel or an anchored slide. The
 * constructor builds the rows once, inserting title rows between groups, and they never change
 * afterwards. getItemViewType and onCreateViewHolder share the type numbers, while
 * onBindViewHolder picks the binding by holder class. Poster rows share one view pool, and
 * selections go through CarouselSelectionHandler objects that carry the source and this adapter.
 */
package app.stream;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import holders.HolderFactory;

import com.dorvaro.mirror.R;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public final class CineRowAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter {

    /**
     * Each element is a NamedSource: either a title row, with the name set and source null, or a
     * content row, with the source set and name null.
     */
    public final List rows;
    /**
     * Passed unchanged to every MediaRowAdapter this adapter creates.
     */
    public final String searchTerm;
    public final kotlin.jvm.functions.Function1 onPosterClick;
    public final kotlin.jvm.functions.Function1 onMoreClick;
    public final androidx.recyclerview.widget.RecyclerView.RecycledViewPool sharedPool;

    /**
     * Grouping example: codes a, a, (empty), a, b give title a, s1, s2, s3, s4, title b, s5. An
     * empty code adds no title and leaves lastCall unchanged, so s4 gets no new title.
     */
    public CineRowAdapter(List<ProbeConfig> sources, Map<String, String> genreMap, String searchTerm, kotlin.jvm.functions.Function1 onPosterClick, kotlin.jvm.functions.Function1 onMoreClick) {
        this.searchTerm = searchTerm;
        this.onPosterClick = onPosterClick;
        this.onMoreClick = onMoreClick;

        // Antes de cada grupo nuevo se inserta una fila de título.
        String lastCall = "";
        ArrayList builder = new ArrayList(10);
        for (ProbeConfig source : sources) {
            if (source.code.length() > 0) {
                if (!kotlin.jvm.internal.Intrinsics.areEqual( source.code, lastCall)) {

                    // The title shows the genreMap name for the code, or the raw code when the map
                    // has no entry.
                    builder.add(new NamedSource(genreMap.get(source.code)!=null? genreMap.get(source.code) : source.code, null));
                    lastCall = source.code;
                }

            }
            // Every source gets its own row after any title, so rows.size() equals the source
            // count plus the title count.
            builder.add(new NamedSource(null, source));
        }
        // With no rows at all, the shared empty list is used instead of the builder; otherwise
        // the rows are read-only.
        this.rows = builder.isEmpty() ? kotlin.collections.EmptyList.INSTANCE : java.util.Collections.unmodifiableList(builder);
        // One pool per adapter. It is given to every poster-row RecyclerView in
        // onCreateViewHolder, so poster views are recycled across rows.
        this.sharedPool = new androidx.recyclerview.widget.RecyclerView.RecycledViewPool();
    }

    @Override
    public final int getItemCount() {
        return this.rows.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // Order matters: title rows are 0; visible sources are carousels (2) even if they have an
        // anchor; remaining sources without an anchor are poster rows (1); the rest are anchored
        // slides (3).
        if (((NamedSource) this.rows.get(position)).source == null)return 0;
        ProbeConfig source = ((NamedSource) this.rows.get(position)).source;
        if (source.visible) {
            return 2;
        } else if (((NamedSource) this.rows.get(position)).source.anchor == null) {
            return 1;
        }else {
            return 3;
        }
    }

    @Override
    public final void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolder, int position) {
        // The binding is chosen by holder class, not by view type, and the final else casts any
        // other holder to CineRowViewHolder.
        NamedSource namedSource = (NamedSource)this.rows.get(position);
        if(viewHolder instanceof SearchTitleHolder){

            ((SearchTitleHolder)viewHolder).titleView.setText(namedSource.name);
        } else if (viewHolder instanceof HostViewHolder) {
            CarouselView host = ((HostViewHolder)viewHolder).host;
            ProbeConfig source = namedSource.source;
            Item slide = source.anchor;

            host.bindSlide(slide);

        } else if (viewHolder instanceof CarouselViewHolder) {

            ProbeConfig source = namedSource.source;
            List options = source.options;
            CarouselViewHolder carouselViewholer = (CarouselViewHolder)viewHolder;
            RecyclerView recyclerView = carouselViewholer.recyclerView;
            ViewGroup pagineroView = carouselViewholer.paginero;

            // A new MediaRowAdapter and a new listener are created on every bind, so nothing from
            // the previously bound source stays attached.
            recyclerView.setAdapter(new MediaRowAdapter(options, this.searchTerm, new CarouselSelectionHandler(source, this, 0)));
            carouselViewholer.listener = new CarouselSelectionHandler(source, this, 1);
            float density = viewHolder.itemView.getResources().getDisplayMetrics().density;
            // Old dots are cleared before one dot per option is added, so rebinding never piles up
            // indicators.
            pagineroView.removeAllViews();
            for (int i = 0; i < options.size(); i++) {
                View view = new View(viewHolder.itemView.getContext());
                view.setBackgroundResource(R.drawable.carrusel_punto);
                // Dots are 6dp square with 3dp margins on each side; at density 2 that is 12px
                // with 6px margins.
                int i2 = (int) (6 * density);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(i2, i2);
                int i3 = (int) (3 * density);
                params.setMarginStart(i3);
                params.setMarginEnd(i3);
                view.setLayoutParams(params);
                pagineroView.addView(view);
            }
            carouselViewholer.pageCount = options.size();
            // Con más de una página se arranca en el medio para poder girar en ambos sentidos.
            int pos;
            if (options.size() > 1) {
                // With 4 options the start is 2000, a multiple of the option count.
                pos = (options.size() * 500);
            }else pos = 0;
            recyclerView.scrollToPosition(pos);
            // The page indicator is set to the same starting position right after the scroll.
            carouselViewholer.selectPage(pos);
        } else {
            String query = this.searchTerm;
            CineRowViewHolder rowHolder = (CineRowViewHolder)viewHolder;
            RecyclerView rowRV = rowHolder.posterList;
            TextView tituloTV = rowHolder.titleView;
            ProbeConfig source = namedSource.source;

            List children = source.children;
            List options = source.options;
            String suffix = source.subtitle;
            String d = source.title;

            // Enabled sources always list options and add a smaller, normal-weight, muted "  en
            // <subtitle>" tail when the subtitle is not blank.
            if (source.enabled) {
                SpannableStringBuilder text = new SpannableStringBuilder(d);
                if (!kotlin.text.StringsKt.isBlank( suffix)) {
                    int start = text.length();

                    text.append("  en "+suffix);
                    // All three spans cover only the appended tail, from start to the new end,
                    // with flags 0.
                    text.setSpan(new RelativeSizeSpan(0.78f), start, text.length(), 0);
                    text.setSpan(new StyleSpan(Typeface.NORMAL), start, text.length(), 0);
                    text.setSpan(new ForegroundColorSpan(androidx.core.content.ContextCompat.getColor(viewHolder.itemView.getContext(), R.color.muted)), start, text.length(), 0);
                }
                tituloTV.setText(text);
                tituloTV.setVisibility(View.VISIBLE);
                rowRV.setAdapter(new MediaRowAdapter(options, query, new CarouselSelectionHandler(source, this, 2), (byte) 0));
            } else {
                tituloTV.setText(d);
                // A blank title hides the title view rather than leaving an empty line.
                tituloTV.setVisibility(kotlin.text.StringsKt.isBlank( d)? View.GONE:View.VISIBLE);
                // Children take precedence over options, and the early return keeps the options
                // adapter from replacing the children adapter.
                if (!children.isEmpty()) {
                    rowRV.setAdapter(new MediaRowAdapter(children, query, new UiCallbackLambda(source, 2, viewHolder)));
                    return;
                }
                rowRV.setAdapter(new MediaRowAdapter(options, query, new CarouselSelectionHandler(source, this, 3), 2));
            }
        }
    }

    @Override
    public final androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater from = LayoutInflater.from(viewGroup.getContext());
        if (viewType == 0) {
            return new SearchTitleHolder(from.inflate(R.layout.item_buscar_titulo, viewGroup,false));
        }else{
            if(viewType == 3){
                // Anchored slide rows come from HolderFactory rather than from a layout inflated
                // here.
                return HolderFactory.create(viewGroup, 18, 18, 0);
            }
            if(viewType == 2){
                View inflate = from.inflate(R.layout.item_cine_carrusel, viewGroup,false);
                CarouselViewHolder viewHolder = new CarouselViewHolder(inflate);
                viewGroup.getContext();
                // Orientation 0 is horizontal. The snap helper, the touch guard and both listeners
                // are attached once per holder, not on each bind.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(viewGroup.getContext(), 0, false);
                RecyclerView recyclerView = viewHolder.recyclerView;
                recyclerView.setLayoutManager(linearLayoutManager);
                viewHolder.snapHelper.attachToRecyclerView(recyclerView);
                recyclerView.addOnItemTouchListener(new HorizontalScrollGuard(viewGroup.getContext()));
                recyclerView.addOnScrollListener(new w3.j_2(3,viewHolder));
                inflate.addOnAttachStateChangeListener(new c1.m0_2(4,viewHolder));

                return viewHolder;
            }else{
                CineRowViewHolder viewHolder = new CineRowViewHolder(from.inflate(R.layout.item_cine_fila,viewGroup,false));
                viewGroup.getContext();
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(viewGroup.getContext(), 0, false);
                RecyclerView recyclerView = viewHolder.posterList;
                recyclerView.setLayoutManager(linearLayoutManager);
                // Only poster rows share sharedPool; each carousel RecyclerView keeps its own
                // default pool.
                recyclerView.setRecycledViewPool(sharedPool);

                return viewHolder;
            }
        }

    }

    // Posición del item; si lo precede su fila de título, la de ésta.
    public final int indexOfItem(ProbeConfig item) {
        // Finds the item by identity and returns -1 when it is absent. Rows [title, s1, s2] give 0
        // for s1, because its title precedes it, and 2 for s2.
        List items = rows;
        int index=0,previous;

        ListIterator iterator = items.listIterator(0);

        while (true) {

            if (!iterator.hasNext()) {
                index = -1;
                break;
            }
            Object next = iterator.next();
            ProbeConfig source = ((NamedSource) next).source;
            if (source == item) {
                break;
            } else
                index++;
        }
        // At index 0 there is no earlier row to check, and -1 also skips the lookup.
        if (index > 0) {
            previous = index - 1;
            if (((NamedSource)items.get(previous)).source == null) {
                return previous;
            }
        }

        return index;
    }
}
