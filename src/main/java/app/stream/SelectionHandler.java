/*
 * Single callback whose behaviour is picked by kind, with the three stored objects cast
 * differently per branch. With kind 0, the argument is a list index: the chosen entry loads a
 * detail sheet in CineFichaActivity, unless its name equals the card's current season. Any other
 * kind treats the argument as an image request builder and attaches a listener built from a shelf
 * adapter, an item and an ImageView. The caller must supply objects of the types that branch casts
 * to, or a ClassCastException follows.
 */
package app.stream;

import android.view.KeyEvent;
import android.widget.ImageView;

import com.dorvaro.mirror.CineFichaActivity;

import java.util.List;

import a5.ImageTargetCallback;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import coil.request.ImageRequest;

public final class SelectionHandler implements Function1 {
    /**
     * 0 selects the list-index branch; every other value selects the image-request branch.
     */
    public final int kind;
    public final Object source;
    public final Object current;
    public final KeyEvent.Callback host;

    public SelectionHandler(Object source, Object current, KeyEvent.Callback host, int kind) {
        this.kind = kind;
        this.source = source;
        this.current = current;
        this.host = host;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0: {
                List list = (List) this.source;
                CardSource card = (CardSource) this.current;
                CineFichaActivity activity = (CineFichaActivity) this.host;
                // The index must be within the list, or list.get throws IndexOutOfBoundsException.
                int index = (Integer) value;
                int cero = CineFichaActivity.CERO;
                Object item = list.get(index);
                // Selecting the entry already shown does not reload it
                NamedValue entry = (NamedValue) (Intrinsics.areEqual(((NamedValue) item).name, card.season) ? null : item);
                if (entry != null) {
                    activity.cargarFicha(entry.name);
                }
                return Unit.INSTANCE;
            }
            default: {
                ShelfAdapter shelfView = (ShelfAdapter) this.source;
                CineItem movieEntry = (CineItem) this.current;
                ImageView view = (ImageView) this.host;
                // The listener is attached to the builder the caller passes in; the request itself
                // is neither built nor started here.
                ImageRequest.Builder imageRequestBuilder = (ImageRequest.Builder) value;
                imageRequestBuilder.getClass();
                imageRequestBuilder.listener(new ImageTargetCallback(shelfView, movieEntry, view, 22));
                return Unit.INSTANCE;
            }
        }
    }
}
