/*
 * Handles a tap on a list item for one of three screens, chosen by kind. Kind 0 picks a channel
 * option in CanalActivity and restarts its stream race with that option first. Kind 1 switches
 * GrabadoActivity to another recording part. Any other kind picks a source option in
 * MainActivity's highlight and races it the same way. The owner must be the activity that matches
 * the kind, and the payload must be a Channel, a Recording or a URL string to match.
 */
package app.stream;

import android.view.View;

import com.dorvaro.mirror.CanalActivity;
import com.dorvaro.mirror.GrabadoActivity;
import com.dorvaro.mirror.MainActivity;

import java.util.ArrayList;
import java.util.Set;

public final class ItemClickListener implements View.OnClickListener {
    public final int kind;
    public final androidx.appcompat.app.AppCompatActivity owner;
    public final int position;
    public final Object payload;

    public ItemClickListener(androidx.appcompat.app.AppCompatActivity host, int position, Object payload, int kind) {
        this.kind = kind;
        this.owner = host;
        this.position = position;
        this.payload = payload;
    }

    /**
     * Shortcut for the recording screen; it always sets kind 1.
     */
    public ItemClickListener(int position, GrabadoActivity host, Recording recording) {
        this.kind = 1;
        this.position = position;
        this.owner = host;
        this.payload = recording;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                CanalActivity activity = (CanalActivity) this.owner;
                Channel channel = (Channel) this.payload;
                int position = this.position;
                StreamRacer controller = activity.playerController;
                // Tapping the option that is already playing after a finished race does nothing;
                // otherwise the selection is stored even when no racer exists.
                if (controller == null || !controller.finished || position != activity.getSelectedIndex()) {
                    activity.selectedOption = position;
                    StreamRacer racer = activity.playerController;
                    if (racer != null) {
                        Set sourceTypes = StreamRacer.SOURCE_TYPES;
                        Iterable channels = activity.visibleChannels;
                        // the tapped option first, then the rest in order
                        ArrayList options = (ArrayList) kotlin.collections.CollectionsKt.plus((java.util.Collection) kotlin.collections.CollectionsKt.drop(channels, position), (Iterable) kotlin.collections.CollectionsKt.take(channels, position));
                        // A null channel races under an empty name.
                        String name = channel != null ? channel.name : null;
                        if (name == null) {
                            name = "";
                        }
                        racer.startRace(name, "canal-opcion", "", options);
                    }
                    activity.renderOptions(null);
                    return;
                }
                return;
            }
            case 1: {
                GrabadoActivity activity = (GrabadoActivity) this.owner;
                Recording part = (Recording) this.payload;
                int position = this.position;
                // Re-tapping the part already shown does nothing.
                if (position != activity.partIndex) {
                    activity.showGrabado(part, position);
                    return;
                }
                return;
            }
            default: {
                MainActivity activity = (MainActivity) this.owner;
                String url = (String) this.payload;
                int position = this.position;
                StreamRacer state = activity.highlightState;
                // Same guard as the channel case, but here the highlight is shown again either
                // way.
                if (state == null || !state.finished || position != activity.currentIndex()) {
                    activity.pendingRetryCount = position;
                    StreamRacer racer = activity.highlightState;
                    if (racer != null) {
                        Set sourceTypes = StreamRacer.SOURCE_TYPES;
                        Iterable filterOptions = activity.filterOptions;
                        ArrayList options = (ArrayList) kotlin.collections.CollectionsKt.plus((java.util.Collection) kotlin.collections.CollectionsKt.drop(filterOptions, position), (Iterable) kotlin.collections.CollectionsKt.take(filterOptions, position));
                        // The reason text uses a 1-based position, so the first option reads as 1.
                        racer.startRace(url, "caja-opcion", DelayFormatter.join("toc\u00f3 la opci\u00f3n ", position + 1), options);
                        // The race waits only for an option it can probe: the one tapped, when it can't be
                        // probed, plays at once and the others are left for when it fails.
                        if (racer.preferredIndex > 0) {
                            racer.preferredIndex = 0;
                            racer.playSourceAt(0, true);
                        }
                    }
                    // The filter row is updated even when no racer exists.
                    activity.updateFilterRow(position);
                    activity.showHighlight();
                    return;
                } else {
                    activity.showHighlight();
                    return;
                }
            }
        }
    }
}
