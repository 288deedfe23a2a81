package app.stream;

public final class RepositoryContinuation3 extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public String pendingFirst;
    public String pendingSecond;
    public int label;
    public Object result;
    public final ApiClient client;

    public RepositoryContinuation3(ApiClient apiClient, kotlin.coroutines.Continuation continuation) {
        super(continuation);
        this.client = apiClient;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Stores the resumed value and sets the sign bit of label, then calls sendDebug again with
        // this object.
        this.label |= Integer.MIN_VALUE;
        return this.client.sendDebug(null, null, this);
    }
}
