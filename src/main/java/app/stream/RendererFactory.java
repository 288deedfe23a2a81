package app.stream;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;

public final class RendererFactory extends q1.l_2 {
    @Override
    public final void a(Context context, q1.x_2 output, Looper looper, ArrayList renderers) {
        // Context and looper must be non-null, because getClass() throws on null.
        context.getClass();
        looper.getClass();
        e2.f_2 renderer = new e2.f_2(output, looper);
        renderer.X = true;
        renderers.add(renderer);
    }

    public RendererFactory(Context context) {
        super(context);
    }
}
