package app.stream;

import android.view.View;

import coil.request.ErrorResult;
import coil.request.ImageRequest;

/**
 * Image-load callback for a crest of a recorded match. A crest that fails is remembered in
 * GenericShieldTransformation.trackedSet, and if the row still shows the same recording both
 * crests are hidden, since they are shown only together.
 */
public final class ShieldLoadCallback implements ImageRequest.Listener {
    public final String shieldUrl;
    public final MatchViewHolder holder;
    public final Recording recording;

    public ShieldLoadCallback(String shieldUrl, MatchViewHolder holder, Recording recording) {
        this.shieldUrl = shieldUrl;
        this.holder = holder;
        this.recording = recording;
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        if (GenericShieldTransformation.isExpectedError(result.getThrowable())) {
            GenericShieldTransformation.trackedSet.add(this.shieldUrl);
        }
        // The first crest view is tagged with the recording it was bound to.
        if (this.holder.shield1.getTag() == this.recording) {
            this.holder.shield1.setVisibility(View.GONE);
            this.holder.shield2.setVisibility(View.GONE);
        }
    }
}
