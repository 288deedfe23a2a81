package app.stream;

import android.widget.ImageView;

import app.function.ActionFunction;
import app.function.Task;
import app.image.LoadError;
import app.stream.LoadListener;
import app.image.LoadRequest;
import app.image.LoadSuccess;
import app.util.ListUtils;

import org.jetbrains.annotations.NotNull;

import java.util.List;

// Si la carga de la imagen falla, se sigue con el resto de la lista
public final class ListLoadListener implements LoadListener {
    public final HostEntry channelList;
    public final MotorTask adapterHolder;
    public final ImageView logo;
    public final List items;
    public final ActionFunction onLoaded;
    public final Task onEmpty;
    public final ActionFunction onDone;
    public final HostEntry retryTarget;

    @Override
    public final void onError(@org.jetbrains.annotations.NotNull LoadError result) {
        // Only errors that isExpectedError accepts put the list's name into trackedSet. Any other
        // failure still moves on to the next item.
        if (GenericShieldTransformation.isExpectedError(result.cause)) {
            GenericShieldTransformation.trackedSet.add(channelList.name);
        }
        // The failed first item is dropped and loading goes on with the rest. Each failure
        // shortens the list by one, so a three-item list is tried at most three times along this
        // path.
        List remaining = ListUtils.drop(items, 1);
        adapterHolder.loadImage(logo, remaining, onLoaded, onEmpty);
    }


    @Override
    public final void onSuccess(@org.jetbrains.annotations.NotNull LoadRequest request, @org.jetbrains.annotations.NotNull LoadSuccess response) {
        // On success only onDone runs, with retryTarget. onLoaded and onEmpty are just handed on
        // to later attempts.
        onDone.invoke(retryTarget);
    }

    public ListLoadListener(@NotNull HostEntry channelList,
                            @NotNull MotorTask adapterHolder,
                            @NotNull ImageView logo,
                            @NotNull List items,
                            @NotNull ActionFunction onLoaded,
                            @NotNull Task onEmpty,
                            @NotNull ActionFunction onDone,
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
