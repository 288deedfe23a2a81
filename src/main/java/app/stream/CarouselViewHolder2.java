/*
 * Caches the title, more button, empty-state text and list views of one carousel row, so the
 * adapter can bind the row without repeated findViewById lookups.
 */
package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvaro.mirror.R;

public final class CarouselViewHolder2 extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final RecyclerView carouselList;

    public final TextView emptyView;

    public final TextView titleView;

    public final ImageView moreButton;

    public CarouselViewHolder2(View view) {
        super(view);
        View title = view.findViewById(R.id.carruselTitulo);
        // Each getClass() call throws NullPointerException at once if the layout lacks that id, so
        // a mismatched layout fails when the holder is created rather than later.
        title.getClass();
        this.titleView = (TextView) title;
        View more = view.findViewById(R.id.carruselMas);
        more.getClass();
        this.moreButton = (ImageView) more;
        View empty = view.findViewById(R.id.carruselVacio);
        empty.getClass();
        this.emptyView = (TextView) empty;
        View strip = view.findViewById(R.id.carruselTira);
        strip.getClass();
        this.carouselList = (RecyclerView) strip;
    }
}
