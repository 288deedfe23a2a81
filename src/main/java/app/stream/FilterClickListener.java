/*
 * Fills the list of one filter dialog tab. "marca" is handed whole to
 * MainActivity.bindFilterChips. Any other tab marks itself selected, collects its values from the
 * activity's filterOptions, and binds the list to labels built from those values.
 */
package app.stream;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;

/**
 * A tab of the kitchen filter dialog (dialog_filtro): "marca" lists the brands of the featured
 * match's options (MainActivity.bindFilterChips), "cdn" their CDNs; "estado" has no value among the
 * options, so it offers only "Todas". A value picked in the list becomes MainActivity.filterValue.
 */
public final class FilterClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String filterName;
    public final TextView tabMarca;
    public final TextView tabEstado;
    public final TextView tabCdn;
    public final ListView lista;
    public final AlertDialog dialog;

    public FilterClickListener(MainActivity activity, String filterName, TextView tabMarca, TextView tabEstado, TextView tabCdn, ListView lista, AlertDialog dialog) {
        this.activity = activity;
        this.filterName = filterName;
        this.tabMarca = tabMarca;
        this.tabEstado = tabEstado;
        this.tabCdn = tabCdn;
        this.lista = lista;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (this.filterName.equals("marca")) {
            MainActivity.bindFilterChips(this.tabMarca, this.tabEstado, this.tabCdn, this.activity, this.lista, this.dialog);
            return;
        }
        // The brand tab can always be deselected here, because "marca" returned above.
        this.tabMarca.setSelected(false);
        this.tabEstado.setSelected(this.filterName.equals("estado"));
        this.tabCdn.setSelected(this.filterName.equals("cdn"));
        ArrayList values = new ArrayList();
        // The empty value stays at index 0 and stands for "all". labels is built in the same
        // order, so each list row lines up with its raw value.
        values.add("");
        for (Object element : this.activity.filterOptions) {
            String cdn = ((ItemModel) element).cdn;
            // Only "cdn" adds values, which are distinct and non-empty. CDNs "a", "b", "a" and ""
            // give ["", "a", "b"]; "estado" keeps just [""].
            if (this.filterName.equals("cdn") && cdn != null && !cdn.isEmpty() && !values.contains(cdn)) {
                values.add(cdn);
            }
        }
        ArrayList labels = new ArrayList();
        for (Object value : values) {
            labels.add(((String) value).isEmpty() ? AppSettings.getString("filtro.todas", "Todas") : value);
        }
        this.lista.setAdapter(new ArrayAdapter(this.activity, android.R.layout.simple_list_item_1, labels));
        // Gets the raw values, not the labels, so a picked row yields "" or a CDN name rather than
        // its display text.
        this.lista.setOnItemClickListener(new ChannelClickListener(this.activity, values, this.dialog));
    }
}
