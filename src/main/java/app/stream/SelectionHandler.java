package app.stream;

import android.view.KeyEvent;
import android.widget.ImageView;

import com.dorvaro.mirror.CineFichaActivity;

import java.util.List;

import a5.ImageTargetCallback;
import a7.Unit;
import m7.ActionFunction;
import n7.Checks;
import r4.ImageRequestBuilder;

/**
 * Two callbacks share one class, chosen by kind. The types of source, current and host change with
 * it.
 */
public final class SelectionHandler implements ActionFunction {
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
    public final Object apply(Object value) {
        switch (this.kind) {
            case 0: {
                List list = (List) this.source;
                TemporaryBlock temporaryBlock = (TemporaryBlock) this.current;
                CineFichaActivity activity = (CineFichaActivity) this.host;
                // The value is the picked index. A null or out-of-range index throws.
                int index = (Integer) value;
                int cero = CineFichaActivity.CERO;
                Object item = list.get(index);
                // Selecting the entry already shown does not reload it
                RegionStatistics4 entry = (RegionStatistics4) (Checks.areEqual(((RegionStatistics4) item).id, temporaryBlock.id) ? null : item);
                if (entry != null) {
                    activity.cargarFicha(entry.id);
                }
                return Unit.INSTANCE;
            }
            default: {
                ShelfView shelfView = (ShelfView) this.source;
                MovieEntry movieEntry = (MovieEntry) this.current;
                ImageView view = (ImageView) this.host;
                // Any kind other than 0 takes this branch and expects an image request builder as
                // the value.
                ImageRequestBuilder imageRequestBuilder = (ImageRequestBuilder) value;
                imageRequestBuilder.getClass();
                imageRequestBuilder.callback = new ImageTargetCallback(shelfView, movieEntry, view, 22);
                return Unit.INSTANCE;
            }
        }
    }
}
