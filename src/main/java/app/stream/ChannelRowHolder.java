/*
 * Holds the child views of one channel row, so an adapter binds them without repeated lookups; the
 * constructor resolves the views once and throws if any is absent from the layout.
 */
package app.stream;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaro.mirror.R;

import java.util.Objects;

public final class ChannelRowHolder extends androidx.recyclerview.widget.RecyclerView.ViewHolder {

    public final ImageView logo;
    public final TextView nombre;
    public final ImageView estrella;
    public final View datos;
    public final TextView name;
    public final ImageView star;
    public final View dataRow;

    public ChannelRowHolder(View v) {
        super(v);
        // requireNonNull makes a layout missing one of these ids throw NullPointerException while
        // the holder is created, not later while a row is bound.
        View logoView = v.findViewById(R.id.logo); Objects.requireNonNull(logoView); logo = (ImageView) logoView;
        View nameView = v.findViewById(R.id.nombre); Objects.requireNonNull(nameView); nombre = (TextView) nameView;
        View starView = v.findViewById(R.id.estrella); Objects.requireNonNull(starView); estrella = (ImageView) starView;
        View dataView = v.findViewById(R.id.datosFila); Objects.requireNonNull(dataView); datos = dataView;
        // name, star and dataRow refer to the same objects as nombre, estrella and datos, so
        // writing through either name changes the one view.
        name = nombre;
        star = estrella;
        dataRow = datos;
    }
}
