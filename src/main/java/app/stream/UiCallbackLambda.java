/*
 * Packs seven UI callbacks into one Function1 chosen by kind, with target and extra cast to what
 * each kind needs. Kind 0 closes an overlay once. Kinds 1 and 2 record an origin with a one-based
 * list position and pass a CineItem to HolderFactory.open. Kind 3 forwards a prefixed string, and
 * kind 4 smooth-scrolls the main list. Kind 5 reads a byte as text, and the default writes a
 * player log line.
 */
package app.stream;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import holders.HolderFactory;
import app.ui.DeferredAction;

import com.dorvaro.mirror.CineFichaActivity;
import com.dorvaro.mirror.MainActivity;
import com.dorvaro.mirror.PlayerActivity;

import java.util.List;

public final class UiCallbackLambda implements kotlin.jvm.functions.Function1 {
    /**
     * The types of target and extra depend on kind; pairing them with another kind fails with
     * ClassCastException.
     */
    public final Object extra;
    public final int kind;
    public final Object target;

    public UiCallbackLambda(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object p0) {
        switch (this.kind) {
            case 0:
                ((Boolean) p0).booleanValue();
                kotlin.jvm.internal.Ref.BooleanRef cancelable = (kotlin.jvm.internal.Ref.BooleanRef) this.target;
                OverlayController controller = (OverlayController) this.extra;
                // The element flag makes this run once: the first call sets it and later calls do
                // nothing.
                if (!cancelable.element) {
                    cancelable.element = true;
                    // True fades from 1 to 0 over 160 ms and passes DeferredAction(4, controller)
                    // to fadeTo. False dismisses the dialog at once and ignores any exception.
                    if (((Boolean) p0).booleanValue()) {
                        controller.fadeTo(1.0f, 0.0f, 160L, new DeferredAction(4, controller));
                    } else {
                        try {
                            controller.dialog.dismiss();
                        } catch (Exception ignored) {
                        }
                    }
                }
                return kotlin.Unit.INSTANCE;
            case 1:
                CineItem item = (CineItem) p0;
                item.getClass();
                int i = CineFichaActivity.CERO;
                CardSource source = (CardSource) this.target;
                CineFichaActivity activity = (CineFichaActivity) this.extra;
                // indexOf plus 1 gives a one-based position: the third item gives 3, and an item
                // not in the list gives 0.
                CatalogRepository.setOrigin("parecidos", true, ((List) source.items).indexOf(item) + 1);
                HolderFactory.open(activity, item);
                return kotlin.Unit.INSTANCE;
            case 2:
                FollowEntry followEntry = (FollowEntry) p0;
                ProbeConfig box = (ProbeConfig) this.target;
                androidx.recyclerview.widget.RecyclerView.ViewHolder viewHolderBase = (androidx.recyclerview.widget.RecyclerView.ViewHolder) this.extra;
                followEntry.getClass();
                String str = box.title;
                // The box title becomes the origin, and the position follows the same one-based
                // rule as kind 1.
                CatalogRepository.setOrigin(str, true, box.children.indexOf(followEntry) + 1);
                int i2 = CineFichaActivity.CERO;
                Context context = viewHolderBase.itemView.getContext();
                context.getClass();
                String seriesTitle = followEntry.serie;
                // With an empty series, the vod id and "pelicula" are used; otherwise the series
                // and "serie". The page shows the entry's name until its details arrive.
                String str2 = seriesTitle.length() == 0 ? followEntry.vod : seriesTitle;
                String name = followEntry.nombre;
                HolderFactory.open(context, new CineItem(str2, name, seriesTitle.length() == 0 ? "pelicula" : "serie", 0, 0, true, kotlin.collections.CollectionsKt.emptyList(), false, ""));
                return kotlin.Unit.INSTANCE;
            case 3:
                String str3 = (String) p0;
                str3.getClass();
                ((kotlin.jvm.functions.Function1) this.target).invoke("RECETA " + ((String) this.extra) + " " + str3);
                return kotlin.Unit.INSTANCE;
            case 4:
                MainActivity mainActivity = (MainActivity) this.target;
                List list = (List) this.extra;
                int index = (Integer) p0;
                // The input indexes the pair list, and the pair's second value is the scroll
                // position: for pairs (A, 0) and (B, 12), input 1 scrolls to 12.
                int targetPosition = ((Number) ((kotlin.Pair) list.get(index)).getSecond()).intValue();
                RecyclerView recyclerView = mainActivity.recycler;
                androidx.recyclerview.widget.RecyclerView.LayoutManager linearManager = null;
                // recycler is lateinit, so reading it before it is set throws
                // UninitializedPropertyAccessException.
                if (recyclerView == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("recycler");
                    throw null;
                }
                androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    linearManager = (LinearLayoutManager) layoutManager;
                }
                // With any other kind of layout manager nothing scrolls and Unit is returned.
                if (linearManager != null) {
                    final androidx.recyclerview.widget.LinearSmoothScroller scroller = new com.google.android.material.datepicker.y_2(mainActivity, 3);
                    scroller.setTargetPosition(targetPosition);
                    linearManager.startSmoothScroll(scroller);
                }
                return kotlin.Unit.INSTANCE;
            case 5:
                kotlin.jvm.internal.Ref.IntRef blockCounter = (kotlin.jvm.internal.Ref.IntRef) this.extra;
                // The counter's element is an offset added to the input, and masking with 0xff
                // gives the unsigned value, so byte -1 returns 255. An offset outside the array
                // throws.
                int i3 = blockCounter.element + (((Integer) p0).intValue());
                byte[] bytes = (byte[]) this.target;
                return String.valueOf(bytes[i3] & 0xff);
            default:
                PlayerActivity playerActivity = (PlayerActivity) this.target;
                // Extra tag and input msg give the log line tag msg.
                String line = (String) this.extra + " " + (String) p0;
                int i4 = PlayerActivity.INITIAL_STATE;
                playerActivity.logDebug(line);
                return kotlin.Unit.INSTANCE;
        }
    }
}
