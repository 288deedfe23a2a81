package app.stream;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import coil.network.HttpException;
import coil.size.Size;
import coil.transform.Transformation;

/**
 * Rechaza los escudos y logos genéricos: una imagen de un solo color (el relleno que sirven
 * algunos sitios cuando no tienen el escudo) falla la carga como si no existiera. Las direcciones
 * que fallan así, o que el servidor no tiene, se recuerdan en {@link #trackedSet} para no volver a
 * pedirlas.
 */
public final class GenericShieldTransformation implements Transformation {
    public static final GenericShieldTransformation INSTANCE = new GenericShieldTransformation();

    /** Direcciones de escudos que ya se sabe que no sirven. */
    public static final Set trackedSet = Collections.newSetFromMap(new ConcurrentHashMap());

    /** Error de una imagen genérica, para distinguirlo de un fallo de red. */
    public static final class GenericImageException extends IllegalStateException {
        public GenericImageException() {
            super("escudo genérico");
        }
    }

    /** Fallos que significan que la imagen no existe o es genérica, no un corte de red pasajero. */
    public static boolean isExpectedError(Throwable error) {
        if (error instanceof GenericImageException) {
            return true;
        }
        if (error instanceof HttpException) {
            int code = ((HttpException) error).getResponse().code();
            return code == 404 || code == 410;
        }
        return false;
    }

    @Override
    public final String getCacheKey() {
        return "escudo-generico";
    }

    @Override
    public final Object transform(Bitmap input, Size size, kotlin.coroutines.Continuation continuation) {
        int width = input.getWidth();
        int height = input.getHeight();
        // Samples a 8x8 grid; a single colour everywhere means a placeholder, not a crest.
        int first = input.getPixel(0, 0);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (input.getPixel(x * (width - 1) / 7, y * (height - 1) / 7) != first) {
                    return input;
                }
            }
        }
        throw new GenericImageException();
    }
}
