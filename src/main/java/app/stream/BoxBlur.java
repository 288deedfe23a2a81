package app.stream;

/**
 * The two pixel buffers of the frosted bar and its box blur. A pass averages each pixel with the
 * radius pixels on both sides, along rows when horizontal is set, else along columns, reading src
 * and writing dst; edge pixels repeat past the border.
 */
public final class BoxBlur {
    public int[] pixels = new int[0];
    public int[] scratch = new int[0];

    public static void pass(int[] src, int[] dst, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            // Start with the window centred on the first pixel, edge pixels repeated.
            for (int k = -radius; k <= radius; k++) {
                int c = src[index(line, Math.min(Math.max(k, 0), length - 1), width, horizontal)];
                a += c >>> 24;
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] = ((a / window) << 24) | ((r / window) << 16) | ((g / window) << 8) | (b / window);
                int out = src[index(line, Math.max(i - radius, 0), width, horizontal)];
                int in = src[index(line, Math.min(i + radius + 1, length - 1), width, horizontal)];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xFF) - ((out >> 16) & 0xFF);
                g += ((in >> 8) & 0xFF) - ((out >> 8) & 0xFF);
                b += (in & 0xFF) - (out & 0xFF);
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }
}
