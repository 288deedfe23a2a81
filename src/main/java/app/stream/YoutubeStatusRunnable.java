/*
 * Timeout runnable for a YouTubeEmbed: while the embed's web view still exists it destroys the
 * embed and reports a failure, coded "youtube_sin_imagen" for id 0 and "youtube_parado" for any
 * other id.
 */
package app.stream;

import app.media.ui.YouTubeEmbed;

public final class YoutubeStatusRunnable implements Runnable {
    public final int id;
    public final YouTubeEmbed holder;

    public YoutubeStatusRunnable(YouTubeEmbed holder, int taskId) {
        this.id = taskId;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.id) {
            case 0: {
                if (this.holder.web != null) {
                    this.holder.destroy();
                    this.holder.callbacks.onFailure("youtube_sin_imagen");
                }
                return;
            }
            default: {
                if (this.holder.web != null) {
                    this.holder.destroy();
                    this.holder.callbacks.onFailure("youtube_parado");
                }
            }
        }
    }
}
