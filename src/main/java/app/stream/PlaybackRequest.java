/*
 * Keeps every argument of a direct playback start, so that invoking it later calls the activity's
 * startPlayback again with the same link, referer, channel data, backup, key, extras, source and
 * recording flag; the kind field picks the branch, and every kind takes that same replay.
 */
package app.stream;

import com.dorvaro.mirror.PlayerActivity;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A direct stream attempt kept with all its request fields, so the player can start it again.
 * Kind 1 starts the same link again with the same settings.
 */
public final class PlaybackRequest implements Function0 {
    public final PlayerActivity activity;
    public final String url;
    public final String referer;
    public final String channelName;
    public final String category;
    public final String logoUrl;
    public final String backupUrl;
    public final String streamKey;
    public final JSONObject extras;
    public final String sourceName;
    public final boolean isRecording;
    /**
     * Any value, 1 or another, reaches the same replay in invoke.
     */
    public final int kind;

    public PlaybackRequest(PlayerActivity activity, String url, String referer, String channelName, String category,
                           String logoUrl, String backupUrl, String streamKey, JSONObject extras, String sourceName,
                           boolean isRecording, int kind) {
        this.activity = activity;
        this.url = url;
        this.referer = referer;
        this.channelName = channelName;
        this.category = category;
        this.logoUrl = logoUrl;
        this.backupUrl = backupUrl;
        this.streamKey = streamKey;
        this.extras = extras;
        this.sourceName = sourceName;
        this.isRecording = isRecording;
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 1:
            default:
                // The argument after streamKey is always null here, so a replay never carries one;
                // the other fields pass through unchanged.
                this.activity.startPlayback(this.url, this.referer, this.channelName, this.category, this.logoUrl,
                        this.backupUrl, this.streamKey, null, this.extras, this.sourceName, this.isRecording);
                // Function0 must return a value, so the replay yields Unit.
                return Unit.INSTANCE;
        }
    }
}
