package app.stream;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * A single-choice dialog over MenuOption rows: the row whose key is current starts checked, and a
 * tap closes the dialog and hands the chosen option to onPick. A row with a detail shows it after
 * its label.
 */
public final class OptionPicker {
    private OptionPicker() {
    }

    public static void show(Activity activity, String title, List options, String current, Function1 onPick) {
        CharSequence[] labels = new CharSequence[options.size()];
        int checked = -1;
        for (int i = 0; i < options.size(); i++) {
            MenuOption option = (MenuOption) options.get(i);
            String detail = option.detail;
            labels[i] = detail == null || detail.length() == 0 ? option.label : option.label + " \u00b7 " + detail;
            if (Intrinsics.areEqual(option.key, current)) {
                checked = i;
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    dialog.dismiss();
                    onPick.invoke(options.get(which));
                })
                .show();
    }
}
