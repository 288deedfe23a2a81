/*
 * invoke dispatches on kind. Kind 0 moves to the next channel once, only if nextUrl is non-empty
 * and not yet requested, and returns Unit. Kinds 1 to 6 return activity values or the player.
 * Kinds 7 and 8 build new helper objects. Any other kind builds a TrafficSampler wired to the
 * activity's callbacks and to a kind 1 supplier for the request counter.
 */
package app.stream;

import androidx.lifecycle.LifecycleOwnerKt;

import com.dorvaro.mirror.PlayerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Devuelve un dato u objeto del reproductor según el tipo indicado.
 */
public final class PlayerSupplier implements Function0 {
    public final int kind;
    public final PlayerActivity owner;

    public PlayerSupplier(PlayerActivity owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                // nextRequested keeps repeated calls from asking for the next channel more than
                // once.
                if (owner.nextUrl.length() > 0 && !owner.nextRequested) {
                    owner.goToNextChannel("arriba");
                }
                return Unit.INSTANCE;
            }
            case 5:
                return owner.player;
            case 7:
                return new BlackBoxRecorder(owner, "pantalla");
            case 8:
                // The controller gets a kind 5 supplier, so each call reads owner.player as it is
                // at that moment.
                return new PipActionsController(owner, new PlayerSupplier(owner, 5));
            case 1:
                return owner.requestCounter.get();
            case 6:
                return owner.imageShown;
            case 2:
                return owner.stallDelayMs;
            case 3:
                return owner.stallDelayMs;
            case 4:
                return owner.stallDelayMs;
            default:
                // Each call builds a new TrafficSampler bound to the activity's lifecycle scope.
                return new TrafficSampler(
                        LifecycleOwnerKt.getLifecycleScope(owner), owner,
                        new PlayerCallback(owner, 0),
                        new u7.k_2(29),
                        new TrafficSampleListener(owner, 12),
                        new PlayerSupplier(owner, 1),
                        new ConfigProvider(11),
                        new PlayerCallback(owner, 1));
        }
    }
}
