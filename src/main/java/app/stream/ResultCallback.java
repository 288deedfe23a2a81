package app.stream;

import android.view.View;
import android.widget.ImageView;

import com.dorvaro.mirror.CineFichaActivity;

import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import kotlin.jvm.functions.Function0;

/**
 * Image-load callbacks selected by kind: 15 a poster card (the title text stands in for a poster
 * that fails), 16 the poster of the title sheet, 17 a country flag (hidden when it fails), 18 a
 * filter chip flag (its fallback icon and tint are put in place when it fails).
 */
public final class ResultCallback implements ImageRequest.Listener {
    public final int kind;
    public final Object target;

    public ResultCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSuccess(ImageRequest request, SuccessResult result) {
        switch (this.kind) {
            case 15:
                ((CinemaRowHolder) this.target).sinFoto.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        switch (this.kind) {
            case 15:
                ((CinemaRowHolder) this.target).sinFoto.setVisibility(View.VISIBLE);
                return;
            case 16:
                ((CineFichaActivity) this.target).foto.setVisibility(View.INVISIBLE);
                return;
            case 18:
                ((Function0) this.target).invoke();
                return;
            default:
                ((ImageView) this.target).setVisibility(View.GONE);
                return;
        }
    }
}
