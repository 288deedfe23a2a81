package app.ui;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

import base.Host;

import fragment.Controller;
import fragment.FragmentHost;

import java.util.ArrayList;
import java.util.HashMap;

import state.StateProvider;

public final class BundleSaver implements StateProvider {
    public final int kind;
    public final Object target;

    @Override // state.StateProvider
    public final Bundle saveState() {
        // Kind 0 snapshots the result registry, kind 1 flushes pending work and stops the
        // lifecycle, and any other kind delegates to a Controller.
        switch (this.kind) {
            case 0:
                Host activity = (Host) this.target;
                Bundle bundle = new Bundle();
                ResultRegistry resultRegistry = activity.resultRegistry;
                HashMap keyToCode = resultRegistry.keyToCode;
                // The codes and the keys come from the values and keySet of the same unchanged
                // HashMap, so their iteration orders match and entry i of one list pairs with
                // entry i of the other.
                bundle.putIntegerArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_RCS", new ArrayList<>(keyToCode.values()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_REGISTERED_KEYS", new ArrayList<>(keyToCode.keySet()));
                bundle.putStringArrayList("KEY_COMPONENT_ACTIVITY_LAUNCHED_KEYS", new ArrayList<>(resultRegistry.launchedKeys));
                // A copy is saved so later puts or removes on the registry's live bundle do not
                // change what was stored.
                bundle.putBundle("KEY_COMPONENT_ACTIVITY_PENDING_RESULT", (Bundle) resultRegistry.pendingResultBundle.clone());
                return bundle;
            case 1:
                Host host = (Host) this.target;
                // The empty body repeats markState until it returns false; only then is ON_STOP
                // sent and an empty Bundle returned.
                while (Host.markState(((FragmentHost) host.fragmentController.fragmentHost).pending)) {
                }
                host.lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                return new Bundle();
            default:
                return ((Controller) this.target).saveState();
        }
    }

    public BundleSaver(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }
}
