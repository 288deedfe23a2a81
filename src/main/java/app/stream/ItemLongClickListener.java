/*
 * Shows a long toast describing a list option when its view is long-pressed, but only in developer
 * mode. Otherwise it returns false, so the long press is not consumed.
 */
package app.stream;

import app.mirror.tasks.StringUtils;
import android.view.View;
import android.widget.Toast;

import kotlin.text.StringsKt;
import com.dorvaro.mirror.MainActivity;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final MainActivity activity;
    public final ItemModel item;
    public final int position;

    public ItemLongClickListener(MainActivity mainActivity, ItemModel itemModel, int i) {
        this.activity = mainActivity;
        this.item = itemModel;
        this.position = i;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        MainActivity activity = this.activity;
        if (!DomainRouter.isDeveloperMode(activity)) {
            return false;
        }
        ItemModel item = this.item;
        String brand = item.brand;
        String label = item.label;
        // A blank brand falls back to the label text before the first middle dot.
        String brandText = StringUtils.isBlank(brand) ? StringUtils.substringBefore(label, '\u00b7') : brand;
        String cdn = item.cdn;
        String cdnText = StringUtils.isBlank(cdn) ? activity.defaultCdnName : cdn;
        // The "vía" part appears only if the label has a middle dot; for example, label "A·B" adds
        // " · vía B".
        String viaText = StringUtils.contains(label, '\u00b7') ? " \u00b7 v\u00eda ".concat(StringUtils.substringAfter(label, '\u00b7', label)) : "";
        // The position is zero-based, so it is shown as position+1; Toast length 1 is LENGTH_LONG.
        Toast.makeText(activity, "Opci\u00f3n " + (this.position + 1) + " \u00b7 Marca: " + brandText + " \u00b7 CDN: " + cdnText + viaText, 1).show();
        return true;
    }
}
