/*
 * Continuation for CatalogRepository.fetchCarousel: when resumed, it stores the result in value
 * and calls fetchCarousel again with itself, passing null for the other two arguments.
 */
package app.stream;

public final class ResumeContinuation3 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public int label;
    public final CatalogRepository repository;
    public Object value;

    public ResumeContinuation3(CatalogRepository repository, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.repository = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.value = result;
        // Sign bit marks the call as a resumption
        this.label |= Integer.MIN_VALUE;
        return this.repository.fetchCarousel(null, null, this);
    }
}
