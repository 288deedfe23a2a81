package app.stream;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.catalog.HolderFactory;
import app.ui.DeferredAction;

import com.dorvaro.mirror.CineFichaActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.PlayerActivity;

import java.util.List;

public final class UiCallbackLambda implements m7.l_2 {
    public final Object extra;
    public final int kind;
    public final Object target;

    /**
     * What target and extra hold depends on kind; each case casts them to its own types.
     */
    public UiCallbackLambda(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object a(Object p0) {
        switch (this.kind) {
            case 0:
                ((Boolean) p0).booleanValue();
                n7.j_2 cancelable = (n7.j_2) this.target;
                OverlayController controller = (OverlayController) this.extra;
                // The n flag makes this run once: the first call sets it and later calls do
                // nothing.
                if (!cancelable.n) {
                    cancelable.n = true;
                    // True runs the 160 ms fade before the deferred action; false dismisses the
                    // dialog at once, ignoring failures.
                    if (((Boolean) p0).booleanValue()) {
                        controller.fadeTo(1.0f, 0.0f, 160L, new DeferredAction(4, controller));
                    } else {
                        try {
                            controller.dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                }
                return a7.i_2.c;
            case 1:
                CineItem item = (CineItem) p0;
                item.getClass();
                int i = CineFichaActivity.CERO;
                CardSource source = (CardSource) this.target;
                CineFichaActivity activity = (CineFichaActivity) this.extra;
                // Positions are 1-based: the first item gives 1, and an item not in the list gives
                // 0 because indexOf returns -1.
                CatalogRepository.setOrigin("parecidos", true, ((List) source.items).indexOf(item) + 1);
                HolderFactory.open(activity, item);
                return a7.i_2.c;
            case 2:
                FollowEntry followEntry = (FollowEntry) p0;
                ProbeConfig box = (ProbeConfig) this.target;
                w3.b1_2 viewHolderBase = (w3.b1_2) this.extra;
                followEntry.getClass();
                String str = box.title;
                CatalogRepository.setOrigin(str, true, box.entries.indexOf(followEntry) + 1);
                int i2 = CineFichaActivity.CERO;
                Context context = viewHolderBase.a.getContext();
                context.getClass();
                String seriesTitle = followEntry.seriesTitle;
                // With an empty seriesTitle, title and "pelicula" are used; otherwise seriesTitle
                // and "serie".
                String str2 = seriesTitle.length() == 0 ? followEntry.title : seriesTitle;
                String poster = followEntry.poster;
                HolderFactory.open(context, new CineItem(str2, poster, seriesTitle.length() == 0 ? "pelicula" : "serie", 0, 0, true, b7.s_2.n, false, ""));
                return a7.i_2.c;
            case 3:
                String str3 = (String) p0;
                str3.getClass();
                ((m7.l_2) this.target).a("RECETA " + ((String) this.extra) + " " + str3);
                return a7.i_2.c;
            case 4:
                MainActivity mainActivity = (MainActivity) this.target;
                List list = (List) this.extra;
                int index = (Integer) p0;
                // index must lie within list, otherwise get throws IndexOutOfBoundsException.
                int targetPosition = ((Number) ((a7.d_2) list.get(index)).o).intValue();
                RecyclerView recyclerView = mainActivity.recycler;
                w3.l0_2 linearManager = null;
                if (recyclerView == null) {
                    n7.g_2.d("recycler");
                    throw null;
                }
                w3.l0_2 layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    linearManager = (LinearLayoutManager) layoutManager;
                }
                // Only a LinearLayoutManager is scrolled; any other manager leaves the list where
                // it is.
                if (linearManager != null) {
                    final w3.u_2 scroller = new com.google.android.material.datepicker.y_2(mainActivity, 3);
                    scroller.a = targetPosition;
                    linearManager.A0(scroller);
                }
                return a7.i_2.c;
            case 5:
                n7.k_2 blockCounter = (n7.k_2) this.extra;
                int i3 = blockCounter.n + (((Integer) p0).intValue());
                byte[] bytes = (byte[]) this.target;
                // & 0xff reads the byte as unsigned, so -2 becomes "254". An i3 outside the array
                // throws ArrayIndexOutOfBoundsException.
                return String.valueOf(bytes[i3] & 0xff);
            default:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                String line = a1.b_2.y((String) this.extra, " ", (String) p0);
                int i4 = PlayerActivity.INITIAL_STATE;
                playerActivity.logDebug(line);
                return a7.i_2.c;
        }
    }
}
