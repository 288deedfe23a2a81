package holders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.view.WindowCompat;

import com.dorvaro.mirror.CineFichaActivity;

import java.util.List;

import app.stream.CatalogRepository;
import app.stream.CarouselView;
import app.stream.CineItem;
import app.stream.DomainRouter;
import app.stream.HostViewHolder;
import app.stream.Recording;
import kotlin.jvm.functions.Function1;

/**
 * Small UI builders shared by several screens: the ad-carousel row holder, the card of a film or
 * series, the list pickers and a few window and key helpers.
 */
public final class HolderFactory {
    private HolderFactory() {
    }

    /**
     * A row holding one ad carousel, with the given side, top and bottom margins in dp.
     */
    public static HostViewHolder create(ViewGroup parent, int sideDp, int topDp, int bottomDp) {
        Context context = parent.getContext();
        float density = context.getResources().getDisplayMetrics().density;
        CarouselView carousel = new CarouselView(context);
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        params.setMargins((int) (sideDp * density), (int) (topDp * density), (int) (sideDp * density), (int) (bottomDp * density));
        frame.addView(carousel, params);
        return new HostViewHolder(carousel, frame);
    }

    /** Opens the card of a film or series. */
    public static void open(Context context, CineItem item) {
        Intent intent = new Intent(context, CineFichaActivity.class)
                .putExtra("id", item.id)
                .putExtra("nombre", item.title)
                // Where the title was opened from, as CatalogRepository.setOrigin marked it; the
                // sheet puts it back when it shows again, for the player's "de".
                .putExtra("de", CatalogRepository.originTag);
        if (item.hasLargePoster) {
            intent.putExtra("grande", CatalogRepository.INSTANCE.largePosterUrl(DomainRouter.resolveBaseUrl(context), item));
        }
        context.startActivity(intent);
    }

    /**
     * A list popup under the anchor, at most maxHeight px tall, with the selected row (or -1)
     * marked. Picking a row closes the popup and passes its index to onPick.
     */
    public static void show(Activity activity, View anchor, List titles, int maxHeight, int selected, Function1 onPick) {
        if (activity.isFinishing() || titles.isEmpty()) {
            return;
        }
        ListPopupWindow popup = new ListPopupWindow(activity);
        popup.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, titles));
        popup.setAnchorView(anchor);
        popup.setModal(true);
        // Rows are about 48 dp; a longer list is limited to maxHeight and scrolls.
        float density = activity.getResources().getDisplayMetrics().density;
        if (maxHeight > 0 && titles.size() * 48 * density > maxHeight) {
            popup.setHeight(maxHeight);
        }
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            onPick.invoke(position);
        });
        popup.show();
        if (selected >= 0) {
            popup.setSelection(selected);
        }
    }

    /**
     * A list popup for the anchor that stays above bottomY (a window y in px), such as the top of
     * the bottom navigation.
     */
    public static void showPopup(Activity activity, View anchor, List labels, int bottomY, int selected, Function1 onPick) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        show(activity, anchor, labels, bottomY - (location[1] + anchor.getHeight()), selected, onPick);
    }

    /** Lets the window draw behind the system bars (false) or keeps it inside them (true). */
    public static void setDecorFits(Window window, boolean fits) {
        WindowCompat.setDecorFitsSystemWindows(window, fits);
    }

    /** Identifies a recording by its title and date. */
    public static String keyOf(Recording recording) {
        return recording.title + "|" + recording.date;
    }

    /** The Path of an SVG path-data string. */
    public static android.graphics.Path parsePath(String pathData) {
        return androidx.core.graphics.PathParser.createPathFromPathData(pathData);
    }
}
