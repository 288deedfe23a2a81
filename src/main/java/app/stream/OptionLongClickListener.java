/*
 * Long-press handler for an option row. In developer mode it shows a short toast with the 1-based
 * option number, the item's label or source, and its CDN.
 */
package app.stream;

import android.view.View;
import android.widget.Toast;

import com.dorvaro.mirror.CanalActivity;

import java.util.List;

import kotlin.text.StringsKt;

public final class OptionLongClickListener implements View.OnLongClickListener {
    public final CanalActivity activity;
    public final int position;


    public OptionLongClickListener(final CanalActivity activity, final int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final boolean onLongClick(final View view) {
        final int firstIndex = CanalActivity.FIRST_INDEX;
                final DomainRouter instance = DomainRouter.instance;
        final CanalActivity activity = this.activity;
        // Outside developer mode it returns false, leaving the long press unconsumed.
        if (!DomainRouter.isDeveloperMode(activity)) return false;
        final ItemModel itemModel = (ItemModel) ((List) activity.visibleChannels).get(this.position);
        final String label = itemModel.label;
        // When the label is blank, the item's source is shown instead. The cdn gets a
        // fixed text in the same case.
        final String title = StringsKt.isBlank(label) ? itemModel.source : label;
        final String cdn = itemModel.cdn;
        // Position 0 is shown as option 1; a duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(activity, "Opci\u00f3n " + (this.position + 1) + ": " + title + " \u00b7 " + (StringsKt.isBlank(cdn) ? "CDN sin fichar" : cdn), 0).show();
        return true;
    }
}
