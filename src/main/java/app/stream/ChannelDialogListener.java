/*
 * Click handler shared by two dialogs built for one MenuEvent. With action 0 it serves the
 * stream-source list, and any other action sends the user back to that list through
 * showStreamSourcesDialog. Picking entry 0 loads the match at once. Picking a later entry opens a
 * channel dialog for the matching recipe; its item clicks go to DialogClickListener2, and its back
 * button is a new instance with action 1.
 */
package app.stream;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import com.dorvaro.mirror.MainActivity;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.mirror.tasks.StringUtils;

public final class ChannelDialogListener implements android.content.DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final MenuEvent kitchen;
    public final int action;

    public ChannelDialogListener(@NotNull MainActivity activity, @NotNull MenuEvent kitchen, int action) {
        this.action = action;
        this.activity = activity;
        this.kitchen = kitchen;
    }

    @Override
    public final void onClick(android.content.DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                if (which == 0) {
                    activity.loadMatch(kitchen, true);
                } else {
                    // Entry 0 is the direct-load option, so list position which maps to
                    // cookingItems[which - 1]; for example, tapping entry 2 opens the second
                    // recipe.
                    RecipeConfig recipe = (RecipeConfig) kitchen.cookingItems.get(which - 1);
                    if (recipe.channels.isEmpty()) {
                        // 0 is Toast.LENGTH_SHORT, and no channel dialog opens.
                        android.widget.Toast.makeText(activity, "Esa cocina no trae canales.", 0).show();
                        return;
                    }

                    List labels = new ArrayList();
                    Iterator iterator = recipe.channels.iterator();
                    int position = 0;

                    while(iterator.hasNext()) {
                        MenuChannel channel = (MenuChannel)iterator.next();
                        String name = StringUtils.isBlank(channel.name) ? "(sin nombre)" : channel.name;
                        // Labels are numbered from 1, for example "1.  Main", and blank names show
                        // a placeholder.
                        labels.add(++position + ".  " + name);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(recipe.source);
                    CharSequence[] entries = (CharSequence[]) labels.toArray(new String[0]);
                    DialogClickListener2 itemListener = new DialogClickListener2(activity, kitchen, recipe, 1);
                    builder.setItems(entries, itemListener);
                    builder.setNegativeButton("Atrás", new ChannelDialogListener(activity, kitchen, 1));
                    builder.show();
                }

                return;
            default:
                activity.showStreamSourcesDialog(kitchen);
        }
    }
}
