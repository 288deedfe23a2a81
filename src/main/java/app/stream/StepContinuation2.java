package app.stream;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Holds the state of a suspended fetchPhotos call. result keeps the value it is resumed with.
 */
public final class StepContinuation2 extends ContinuationImpl {
    public Object result;
    public int label;
    public final CatalogRepository repository;

    public StepContinuation2(CatalogRepository repository, ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the frame as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchPhotos(null, null, null, this);
    }
}
