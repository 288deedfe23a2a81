/*
 * ExoPlayer renderers factory whose text renderer list holds one TextRenderer with legacy decoding
 * turned on, in place of the default text renderers.
 */
package app.stream;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;

public final class RendererFactory extends androidx.media3.exoplayer.DefaultRenderersFactory {
    @Override
    protected final void buildTextRenderers(Context context, androidx.media3.exoplayer.text.TextOutput output, Looper looper, int extensionRendererMode, ArrayList renderers) {
        context.getClass();
        looper.getClass();
        androidx.media3.exoplayer.text.TextRenderer renderer = new androidx.media3.exoplayer.text.TextRenderer(output, looper);
        renderer.experimentalSetLegacyDecodingEnabled(true);
        renderers.add(renderer);
    }

    public RendererFactory(Context context) {
        super(context);
    }
}
