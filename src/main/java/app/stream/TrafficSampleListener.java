package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * onSample of the player's TrafficSampler: gets (source, TrafficHelp.Measurement) after each look
 * at a source. Kind 12 writes a failed look (non-empty error) to the player's debug log; a source
 * that answered is only logged by the sampler itself.
 */
public final class TrafficSampleListener implements Function2 {
    public final PlayerActivity owner;
    public final int kind;

    public TrafficSampleListener(PlayerActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object source, Object sample) {
        TrafficHelp.Measurement measurement = (TrafficHelp.Measurement) sample;
        if (measurement.error.length() > 0) {
            this.owner.logDebug("SENSOR " + measurement.key + ": " + measurement.error + " · " + measurement.elapsedMs + "ms");
        }
        return Unit.INSTANCE;
    }
}
