/*
 * Turns a click from a content row into navigation. The kind chosen at construction picks the
 * branch: three branches record where the click came from through CatalogRepository.setOrigin and
 * then call callbacks.onMoreClick with the item, and one looks up an index and calls the optional
 * onPosterClick.
 */
package app.stream;

public final class CarouselSelectionHandler implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final ProbeConfig state;
    public final CineRowAdapter callbacks;

    public CarouselSelectionHandler(ProbeConfig state, CineRowAdapter callbacks, int kind) {
        this.kind = kind;
        this.state = state;
        this.callbacks = callbacks;
    }

    @Override
    public final Object invoke(Object arg) {
        // The position passed to setOrigin is the 1-based index in state.options, so the first
        // option is 1; an item that is not in the list gives indexOf -1 and so position 0.
        switch (this.kind) {
            case 0: {
                CineItem item = (CineItem) arg;
                // The origin is recorded before onMoreClick runs, so it is already set while the
                // click is handled.
                CatalogRepository.setOrigin("carrusel", true, this.state.options.indexOf(item) + 1);
                this.callbacks.onMoreClick.invoke(item);
                break;
            }
            case 1: {
                // Here the argument is an Integer index into state.entries, not an item; getOrNull
                // returns null for an index out of range, so such a click does nothing.
                CineItem canal = (CineItem) kotlin.collections.CollectionsKt.getOrNull(this.state.entries, (Integer) arg);
                if (canal != null) {
                    kotlin.jvm.functions.Function1 onPosterClick = this.callbacks.onPosterClick;
                    // onPosterClick may be null, in which case the click is ignored, while
                    // onMoreClick is always invoked in the other branches.
                    if (onPosterClick != null) {
                        onPosterClick.invoke(canal);
                    }
                }
                return kotlin.Unit.INSTANCE;
            }
            case 2: {
                CineItem filmItem = (CineItem) arg;
                CatalogRepository.setOrigin(this.state.title, true, this.state.options.indexOf(filmItem) + 1);
                this.callbacks.onMoreClick.invoke(filmItem);
                break;
            }
            default: {
                CineItem item = (CineItem) arg;
                String title = this.state.title;
                // A blank title, whether empty or only whitespace, falls back to the fixed origin
                // "buscar"; otherwise the row's own title is used.
                String originName = kotlin.text.StringsKt.isBlank(title) ? "buscar" : title;
                CatalogRepository.setOrigin(originName, true, this.state.options.indexOf(item) + 1);
                this.callbacks.onMoreClick.invoke(item);
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
