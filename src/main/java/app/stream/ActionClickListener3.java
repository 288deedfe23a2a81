/*
 * Click listener with two roles, fixed by which constructor ran, and the role sets kind. In the
 * first role it saves the filter selections, records a recognised live mode with today's date, and
 * then runs two callbacks. In the second role it toggles one search item's key in the selected
 * set, swaps the checkbox icon and refreshes the two filter labels. The Object fields are reused
 * by both roles, so the casts in onClick only hold for the constructor that set kind.
 */
package app.stream;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.R;

import java.util.HashSet;
import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref.ObjectRef;

public final class ActionClickListener3 implements View.OnClickListener {
    /**
     * 0 for the activity role and 1 for the search-item role; onClick treats any value other than
     * 0 as the toggle role.
     */
    public final int kind;
    public final Object context;
    public final HashSet selected;
    public final HashSet pending;
    public final HashSet ids;
    public final Object view;
    public final Object items;
    public final Object titleView;
    public final Object subtitleView;

    /**
     * Toggle role: context holds the SearchItem, view the checkbox ImageView, items the list, and
     * titleView and subtitleView the two labels that get refreshed.
     */
    public ActionClickListener3(HashSet selected, SearchItem searchItem, ImageView imageView, List list, HashSet pending, TextView textView, TextView textView2, HashSet ids) {
        this.kind = 1;
        this.selected = selected;
        this.context = searchItem;
        this.view = imageView;
        this.items = list;
        this.pending = pending;
        this.titleView = textView;
        this.subtitleView = textView2;
        this.ids = ids;
    }

    /**
     * In this role view holds the LiveModeKey, items the mode holder, titleView the task holder
     * and subtitleView the callback.
     */
    public ActionClickListener3(MainActivity mainActivity, HashSet selected, HashSet pending, HashSet ids, LiveModeKey filterModes, ObjectRef modeObjectRef, ObjectRef taskObjectRef, MainTaskAction mainTaskAction) {
        this.kind = 0;
        this.context = mainActivity;
        this.selected = selected;
        this.pending = pending;
        this.ids = ids;
        this.view = filterModes;
        this.items = modeObjectRef;
        this.titleView = taskObjectRef;
        this.subtitleView = mainTaskAction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                Context context = (Context) this.context;
                LiveModeKey filterModes = (LiveModeKey) this.view;
                ObjectRef holder = (ObjectRef) this.items;
                ObjectRef holder2 = (ObjectRef) this.titleView;
                MainTaskAction mainTaskAction = (MainTaskAction) this.subtitleView;
                // Filters are saved first, before the mode preference is written and before either
                // callback runs.
                SportFilters.saveFilters(context, this.selected, this.pending, this.ids);
                // Remember the chosen live mode for today only when it is a known one
                if (filterModes != null) {
                    String mode = (String) holder.element;
                    if (SportFilters.liveModes.contains(mode)) {
                        // The mode and the day are written together in one edit, so a mode such as
                        // "x" is stored beside today's date; mode 0 opens the preferences
                        // privately.
                        context.getSharedPreferences("misstreams", 0).edit().putString("envivo_modo", mode).putString("envivo_modo_dia", SportFilters.todayDate()).apply();
                    }
                }
                // holder2.element must be a Function0 by now; it is invoked before
                // mainTaskAction.run().
                Function0 task = (Function0) holder2.element;
                task.invoke();
                mainTaskAction.run();
                return;
            default:
                SearchItem searchItem = (SearchItem) this.context;
                String key = searchItem.key;
                HashSet set = this.selected;
                // A key already selected is removed and an absent one is added, so two clicks
                // bring the set back to where it started.
                if (set.contains(key)) {
                    set.remove(key);
                } else {
                    set.add(key);
                }
                ImageView imageView = (ImageView) this.view;
                int i2 = R.drawable.ic_casilla;
                // The icon follows the set after the toggle: a key that was just added shows the
                // marked box.
                if (set.contains(key)) {
                    i2 = R.drawable.ic_casilla_marcada;
                }
                imageView.setImageResource(i2);
                // The labels are recomputed from pending, the updated selected set, ids and the
                // item list.
                SportFilters.updateFilterLabels(this.pending, set, (TextView) this.titleView, (TextView) this.subtitleView, this.ids, (List) this.items);
                return;
        }
    }
}
