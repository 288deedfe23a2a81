/*
 * Supplies the shader for a ShapeDrawable: each resize builds a new vertical LinearGradient sized
 * to the new height, so the fade always spans the whole drawable.
 */
package app.stream;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;

public final class FadeShaderFactory extends ShapeDrawable.ShaderFactory {

    @Override
    public Shader resize(int width, int height) {
        int[] colors = new int[4];
        colors[0] = 329488;
        colors[1] = 855967504;
        colors[2] = -268105968;
        colors[3] = -100333808;
        float[] positions = new float[4];
        positions[0] = 0.0f;      // 0% opaco (0x050710 alfa 0)
        positions[1] = 0.38f;     // 38% semi
        positions[2] = 0.72f;     // 72% casi sólido
        positions[3] = 1.0f;      // 100% sólido
        Shader.TileMode tileMode = Shader.TileMode.CLAMP;
        // The gradient runs from y=0 down to the drawable's height; CLAMP repeats the end colours
        // outside that range.
        return new LinearGradient(0.0f, 0.0f, 0.0f, height, colors, positions, tileMode);
    }
}
