/*
 * Resumption frame for TrafficSampler.measure: label holds its progress, and the other public
 * fields hold its values between suspensions. invokeSuspend stores the resumed value in result,
 * sets label's top bit and calls measure again with a null argument and this object.
 */
package app.stream;

public final class StreamRefreshContinuation extends kotlin.coroutines.jvm.internal.ContinuationImpl {
    public final TrafficSampler owner;
    public Object pending;
    public long endTime;
    public long lastUpdate;
    public long retryTime;
    public long startTime;
    public String url;
    public Object result;
    public int label = 0;

    public StreamRefreshContinuation(TrafficSampler trafficSampler, kotlin.coroutines.jvm.internal.ContinuationImpl continuation) {
        super(continuation);
        this.owner = trafficSampler;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return this.owner.measure(null, this);
    }
}
