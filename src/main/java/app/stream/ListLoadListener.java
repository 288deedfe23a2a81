/*
 * Coil listener that works through a list of candidate image sources for one logo. On failure it
 * drops the head of items and asks MotorTask.loadImage to try the rest with the same callbacks. On
 * success it reports retryTarget through onDone. Failures that
 * GenericShieldTransformation.isExpectedError accepts also add the channel's name to its shared
 * trackedSet.
 */
package app.stream;

import android.widget.ImageView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import coil.request.ErrorResult;
import coil.request.ImageRequest;
import coil.request.SuccessResult;
import app.util.ListUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

// Si la carga de la imagen falla, se sigue con el resto de la lista
public final class ListLoadListener implements ImageRequest.Listener {
    public final HostEntry channelList;
    public final MotorTask adapterHolder;
    public final ImageView logo;
    public final List items;
    public final Function1 onLoaded;
    public final Function0 onEmpty;
    public final Function1 onDone;
    public final HostEntry retryTarget;

    @Override
    public final void onError(@NotNull ImageRequest request, @NotNull ErrorResult result) {
        if (GenericShieldTransformation.isExpectedError(result.getThrowable())) {
            GenericShieldTransformation.trackedSet.add(channelList.name);
        }
        // Each retry shortens the list by one, for example [a, b, c] becomes [b, c]. After the
        // last candidate fails, an empty list is passed to loadImage together with onEmpty.
        List remaining = ListUtils.drop(items, 1);
        adapterHolder.loadImage(logo, remaining, onLoaded, onEmpty);
    }


    @Override
    public final void onSuccess(@NotNull ImageRequest request, @NotNull SuccessResult response) {
        // Success leaves items untouched and hands onDone the retryTarget given at construction,
        // not anything taken from the request.
        onDone.invoke(retryTarget);
    }

    public ListLoadListener(@NotNull HostEntry channelList,
                            @NotNull MotorTask adapterHolder,
                            @NotNull ImageView logo,
                            @NotNull List items,
                            @NotNull Function1 onLoaded,
                            @NotNull Function0 onEmpty,
                            @NotNull Function1 onDone,
                            @NotNull HostEntry retryTarget) {
        this.channelList = channelList;
        this.adapterHolder = adapterHolder;
        this.logo = logo;
        this.items = items;
        this.onLoaded = onLoaded;
        this.onEmpty = onEmpty;
        this.onDone = onDone;
        this.retryTarget = retryTarget;
    }


}
