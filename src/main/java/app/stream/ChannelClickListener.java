/*
 * Click handler for a list in a dialog. The clicked row's string becomes the activity's
 * filterValue, the dialog closes, and then the activity's cache refresh runs.
 */
package app.stream;

import android.view.View;
import android.widget.AdapterView;

import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;

public final class ChannelClickListener implements AdapterView.OnItemClickListener {
    public final MainActivity activity;
    public final ArrayList channels;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ChannelClickListener(MainActivity mainActivity, ArrayList channels, androidx.appcompat.app.AlertDialog dialog) {
        this.activity = mainActivity;
        this.channels = channels;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int flag = MainActivity.defaultFlag;
        // channels must hold Strings in the same order as the adapter rows, because the position
        // indexes it directly.
        String selected = (String) this.channels.get(position);
        MainActivity mainActivity = this.activity;
        mainActivity.filterValue = selected;
        this.dialog.dismiss();
        mainActivity.refreshCache();
    }
}
