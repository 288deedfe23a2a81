package i8;

import android.widget.ImageView;
import android.widget.TextView;

import app.highlight.HighlightUtils;
import app.stream.ChannelLogos;

import coil.request.ErrorResult;
import coil.request.ImageRequest;

/**
 * Listener of the highlight's channel-logo request. When the logo fails to load, the bundled logo
 * (intrinsic) is shown if the channel has one; otherwise the channel name is shown as text.
 */
public final class m_2 implements ImageRequest.Listener {
    public final int intrinsic;
    public final ImageView logoView;
    public final ImageView fillerView;
    public final String channelKey;
    public final TextView textView;
    public final TextView fillerText;

    public m_2(int intrinsic, ImageView logoView, ImageView fillerView, String channelKey, TextView textView, TextView fillerText) {
        this.intrinsic = intrinsic;
        this.logoView = logoView;
        this.fillerView = fillerView;
        this.channelKey = channelKey;
        this.textView = textView;
        this.fillerText = fillerText;
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        if (ChannelLogos.isPlayLogo(this.intrinsic)) {
            HighlightUtils.showTextFallback(this.logoView, this.fillerView, this.channelKey, this.textView, this.fillerText);
            return;
        }
        this.logoView.setImageResource(this.intrinsic);
        this.fillerView.setImageResource(this.intrinsic);
    }
}
