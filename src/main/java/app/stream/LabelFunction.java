package app.stream;

import androidx.media3.common.Format;
import androidx.media3.common.Tracks;

import kotlin.jvm.functions.Function1;

/**
 * Text for one element in a log line, selected by kind. Kind 3 gives a track group's language
 * (its first format's), "?" when unknown, with "*" after it when the group is selected.
 */
public final class LabelFunction implements Function1 {
    public final int kind;

    public LabelFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 3:
            default: {
                Tracks.Group group = (Tracks.Group) obj;
                Format format = group.getTrackFormat(0);
                String language = format.language != null ? format.language : "?";
                return group.isSelected() ? language + "*" : language;
            }
        }
    }
}
