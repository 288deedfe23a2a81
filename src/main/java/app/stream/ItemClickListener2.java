/*
 * Turns a click into one of two actions, chosen by the constructor that built the listener. The
 * carousel constructor sets mode 0 and stores an item, its adapter, its position and its holder.
 * The overlay constructor sets mode 1 and stores a layout, a back-press callback, a one-argument
 * function and a position. The three Object fields hold different types in each mode, and onClick
 * casts them back by mode, so each instance must be built through the constructor that matches its
 * use.
 */
package app.stream;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;

// Receptor de clics con dos modos: el botón "ver" del carrusel y el cierre con fundido de una capa.
public final class ItemClickListener2 implements View.OnClickListener {
    /**
     * 0 means the carousel action; any other value takes the overlay branch in onClick.
     */
    public final int mode;
    public final Object target;
    public final Object owner;
    public final Object holder;
    public final int position;

    /**
     * The position is the raw adapter position, which can exceed the item count because the
     * carousel repeats its list.
     */
    public ItemClickListener2(CineItem target, MediaRowAdapter owner, int position, CarouselViewHolder3 holder) {
        this.mode = 0;
        this.target = target;
        this.owner = owner;
        this.position = position;
        this.holder = holder;
    }

    /**
     * Here the holder slot receives the function, and position is the value later passed to it.
     */
    public ItemClickListener2(FrameLayout target, OnBackPressedCallback owner, kotlin.jvm.functions.Function1 holder, int position) {
        this.mode = 1;
        this.target = target;
        this.owner = owner;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View clickedView) {
        switch (mode) {
            case 0:
                CineItem item = (CineItem) target;
                MediaRowAdapter adapter = (MediaRowAdapter) owner;
                CarouselViewHolder3 viewHolder = (CarouselViewHolder3) holder;
                // Si isSeries(), lo resuelve el callback del adaptador; si no, registra el origen y abre el reproductor
                if (item.isSeries()) {
                    CarouselSelectionHandler handler = (CarouselSelectionHandler) adapter.callback;
                    handler.invoke(item);
                } else {
                    // The origin index is 1-based within the real list: position 2003 with 5 items
                    // gives 2003 % 5 = 3, plus 1 = 4.
                    CatalogRepository.setOrigin("carrusel", false, (position % adapter.items.size()) + 1);
                    Context context = clickedView.getContext();
                    // getClass() throws NullPointerException on a null context before any work is
                    // done.
                    context.getClass();
                    String itemId = item.id;
                    String itemTitle = item.title;
                    // The details are whatever the bind step last wrote into the holder's data
                    // view, read at click time.
                    String details = viewHolder.data.getText().toString();
                    CatalogRepository.openPlayer(context, itemId, "", itemTitle, details);
                }
                break;
            default:
                FrameLayout frameLayout = (FrameLayout) target;
                OnBackPressedCallback hideAction = (OnBackPressedCallback) owner;
                kotlin.jvm.functions.Function1 adaptedFunction = (kotlin.jvm.functions.Function1) holder;
                // The callback is removed first, so the back button no longer targets this layer
                // once dismissal starts.
                hideAction.remove();
                // Taps on the layer are ignored during the 140 ms fade, so the dismissal cannot
                // start a second time.
                frameLayout.setClickable(false);
                frameLayout.animate().alpha(0.0f).setDuration(140L).withEndAction(new ViewRemover(frameLayout, 0)).start();
                // This runs right after the fade starts and does not wait for it to end.
                adaptedFunction.invoke(position);
                break;
        }
    }
}
