/*
 * Builds player overlay views in code. createOptionView makes a bold, white, single-line label
 * with a leading icon, dp-based padding, the theme's selectable background and a click handler,
 * and createButton passes its arguments straight through to it. updateTimeText writes the
 * remaining time, which is the player's duration minus the given position, into a TextView.
 */
package app.stream;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.ui.PlayerView;

import com.dorvaro.mirror.PlayerActivity;

import java.util.Formatter;

public final class PlayerUi {

    public static final PlayerUi INSTANCE = new PlayerUi();

    public static final TextView createOptionView(PlayerActivity activity, float density, String text, int resId, kotlin.jvm.functions.Function0 clickAction) {
        TextView textView = new TextView(activity);
        textView.setText(text);
        textView.setTextSize(14.0F);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);

        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
        // Sizes are dp times density, truncated to int: at density 2.0 the icon gap is 16 px and
        // the side padding is 24 px; at 1.5 they are 12 and 18.
        textView.setCompoundDrawablePadding((int)(8 * density));

        int horizontalPadding = (int)(12 * density);
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.resourceId holds the theme's selectable background
        // drawable, which is then set as the background resource.
        activity.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        textView.setBackgroundResource(typedValue.resourceId);

        textView.setOnClickListener(new ClickAction(clickAction, 1));
        return textView;
    }

    public static final void updateTimeText(PlayerView playerView, TextView remainingTimeText, StringBuilder formatBuilder, Formatter formatter, long position) {
        long duration;
        androidx.media3.common.Player player = playerView.getPlayer();

        if (player != null) {
            duration = player.getDuration();
        } else {
            // Duración desconocida
            duration = C.TIME_UNSET;
        }

        String timeText = "";
        // Both TIME_UNSET and a duration of zero or less leave the text empty, and that includes
        // the case where the view has no player at all.
        if (duration != C.TIME_UNSET && duration > 0L) {
            long remaining = duration - position;
            // A position past the end is clamped to 0. Duration 90000 and position 30000 give
            // 60000, shown as 01:00, while position 95000 gives 0, shown as 00:00.
            if (remaining < 0L) remaining = 0L;

            timeText = androidx.media3.common.util.Util.getStringForTime(formatBuilder, formatter, remaining);
            timeText.getClass();
        }

        // This runs on every path, so an unknown duration replaces any previously shown time with
        // an empty string.
        remainingTimeText.setText(timeText);
    }

    // The name PlayerControlsSetup calls it by.
    public static final TextView createButton(PlayerActivity activity, float density, String text, int resId, kotlin.jvm.functions.Function0 clickAction) {
        return createOptionView(activity, density, text, resId, clickAction);
    }
}
