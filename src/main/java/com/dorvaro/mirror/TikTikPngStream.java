package com.dorvaro.mirror;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import app.stream.StreamDecoder;

/**
 * Reads, as it downloads, a video chunk hidden in the pixels of a PNG ("TIKTIKPX"): the pixels
 * hold the 8-byte marker, a big-endian length and then that many bytes of gzip, whose content is
 * the MPEG-TS the player gets. The source starts right after the PNG signature. This is the
 * streaming form of StreamDecoder.extractEmbeddedData: 8-bit, non-interlaced RGB or RGBA only,
 * the alpha channel is skipped.
 *
 * Until startDecoding has succeeded every byte taken from the source is also kept in
 * captureStream, so a caller can rebuild the original bytes when the chunk is not one of these.
 */
public final class TikTikPngStream {
    public final InputStream source;
    public ByteArrayOutputStream captureStream = new ByteArrayOutputStream();
    private InputStream payload;
    private boolean closed;

    public TikTikPngStream(InputStream source) {
        this.source = source;
    }

    /**
     * Reads the header chunk and the start of the pixels. True when the pixels begin with the
     * marker, a positive length and a gzip stream whose first byte is the TS sync byte 0x47.
     */
    public final boolean startDecoding() {
        boolean started = decodeStart();
        if (!started) {
            // Not one of these: what the source already holds (the part its caller had read ahead)
            // joins the capture, so the caller's rebuilt bytes miss none before the rest it reads.
            try {
                byte[] held = new byte[Math.max(0, this.source.available())];
                int filled = 0;
                int n;
                while (filled < held.length && (n = readSource(held, filled, held.length - filled)) > 0) {
                    filled += n;
                }
            } catch (IOException e) {
                // What could not be read stays with the source.
            }
        }
        return started;
    }

    private boolean decodeStart() {
        try {
            byte[] head = readFully(8);
            int ihdrLength = readInt(head, 0);
            if (ihdrLength < 13 || !"IHDR".equals(new String(head, 4, 4, "US-ASCII"))) {
                return false;
            }
            byte[] ihdr = readFully(ihdrLength + 4);
            int width = readInt(ihdr, 0);
            int height = readInt(ihdr, 4);
            int bitDepth = ihdr[8] & 255;
            int colorType = ihdr[9] & 255;
            int interlace = ihdr[12] & 255;
            int bytesPerPixel = colorType == 2 ? 3 : colorType == 6 ? 4 : 0;
            if (bytesPerPixel == 0 || bitDepth != 8 || interlace != 0 || width <= 0 || height <= 0
                    || ((long) width * bytesPerPixel + 1L) * height > 67108864L) {
                return false;
            }
            PixelStream pixels = new PixelStream(new InflaterInputStream(new IdatStream()), width * bytesPerPixel, height, bytesPerPixel);
            byte[] header = new byte[12];
            if (pixels.readBlock(header) < 12) {
                return false;
            }
            for (int i = 0; i < 8; i++) {
                if (header[i] != StreamDecoder.pxMarker[i]) {
                    return false;
                }
            }
            int length = readInt(header, 8);
            if (length <= 0) {
                return false;
            }
            PushbackInputStream ts = new PushbackInputStream(new GZIPInputStream(new LimitedStream(pixels, length), 65536), 1);
            int first = ts.read();
            if (first != 0x47) {
                return false;
            }
            ts.unread(first);
            this.payload = ts;
            // From here on the source is the video itself; nothing more needs keeping.
            this.captureStream = null;
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    /** Reads decoded TS bytes; -1 at the end of the hidden stream. */
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (this.payload == null || this.closed) {
            return -1;
        }
        return this.payload.read(buffer, offset, length);
    }

    public final void close() {
        this.closed = true;
        this.payload = null;
    }

    private int readSource(byte[] buffer, int offset, int length) throws IOException {
        int n = this.source.read(buffer, offset, length);
        if (n > 0 && this.captureStream != null) {
            this.captureStream.write(buffer, offset, n);
        }
        return n;
    }

    private byte[] readFully(int length) throws IOException {
        byte[] out = new byte[length];
        int filled = 0;
        while (filled < length) {
            int n = readSource(out, filled, length - filled);
            if (n < 0) {
                throw new EOFException();
            }
            filled += n;
        }
        return out;
    }

    private static int readInt(byte[] data, int offset) {
        return ((data[offset] & 255) << 24) | ((data[offset + 1] & 255) << 16) | ((data[offset + 2] & 255) << 8) | (data[offset + 3] & 255);
    }

    /** The data of the IDAT chunks in file order; other chunks are skipped, IEND ends it. */
    private final class IdatStream extends InputStream {
        private int remaining;
        private boolean ended;

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n <= 0 ? -1 : one[0] & 255;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            while (this.remaining == 0) {
                if (this.ended) {
                    return -1;
                }
                nextChunk();
            }
            int n = readSource(buffer, offset, Math.min(length, this.remaining));
            if (n < 0) {
                throw new EOFException();
            }
            this.remaining -= n;
            if (this.remaining == 0) {
                readFully(4);
            }
            return n;
        }

        private void nextChunk() throws IOException {
            byte[] head = readFully(8);
            int length = readInt(head, 0);
            String type = new String(head, 4, 4, "US-ASCII");
            if (length < 0) {
                throw new IOException("trozo PNG roto");
            }
            if (type.equals("IEND")) {
                this.ended = true;
                return;
            }
            if (type.equals("IDAT") && length > 0) {
                this.remaining = length;
                return;
            }
            // Any other chunk, and an empty IDAT, is skipped with its CRC.
            readFully(length + 4);
        }
    }

    /** Rebuilds the PNG rows (filters 0 to 4) and hands out their colour bytes without alpha. */
    private static final class PixelStream extends InputStream {
        private final InputStream rows;
        private final int rowBytes;
        private final int bytesPerPixel;
        private int rowsLeft;
        private byte[] previous;
        private byte[] current;
        private final byte[] raw;
        private int position;
        private int available;
        private boolean isFirst = true;

        PixelStream(InputStream rows, int rowBytes, int height, int bytesPerPixel) {
            this.rows = rows;
            this.rowBytes = rowBytes;
            this.bytesPerPixel = bytesPerPixel;
            this.rowsLeft = height;
            this.previous = new byte[rowBytes];
            this.current = new byte[rowBytes];
            this.raw = new byte[rowBytes + 1];
        }

        int readBlock(byte[] out) throws IOException {
            int filled = 0;
            while (filled < out.length) {
                int n = read(out, filled, out.length - filled);
                if (n < 0) {
                    break;
                }
                filled += n;
            }
            return filled;
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n <= 0 ? -1 : one[0] & 255;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (length == 0) {
                return 0;
            }
            int copied = 0;
            while (copied < length) {
                if (this.position >= this.available) {
                    if (!nextRow()) {
                        break;
                    }
                }
                if (this.bytesPerPixel == 3) {
                    int n = Math.min(length - copied, this.available - this.position);
                    System.arraycopy(this.current, this.position, buffer, offset + copied, n);
                    this.position += n;
                    copied += n;
                } else {
                    // RGBA: every fourth byte is alpha and is not part of the data.
                    if (this.position % 4 != 3) {
                        buffer[offset + copied] = this.current[this.position];
                        copied++;
                    }
                    this.position++;
                }
            }
            return copied == 0 ? -1 : copied;
        }

        private boolean nextRow() throws IOException {
            if (this.rowsLeft == 0) {
                return false;
            }
            int filled = 0;
            while (filled < this.raw.length) {
                int n = this.rows.read(this.raw, filled, this.raw.length - filled);
                if (n < 0) {
                    return false;
                }
                filled += n;
            }
            byte[] swap = this.previous;
            this.previous = this.current;
            this.current = swap;
            boolean firstRow = this.isFirst;
            int filter = this.raw[0];
            for (int col = 0; col < this.rowBytes; col++) {
                int left = col >= this.bytesPerPixel ? this.current[col - this.bytesPerPixel] & 255 : 0;
                int up = firstRow ? 0 : this.previous[col] & 255;
                int upLeft = (!firstRow && col >= this.bytesPerPixel) ? this.previous[col - this.bytesPerPixel] & 255 : 0;
                int predictor = StreamDecoder.predictor(filter, left, up, upLeft);
                if (predictor < 0) {
                    throw new IOException("filtro PNG desconocido " + filter);
                }
                this.current[col] = (byte) ((this.raw[col + 1] & 255) + predictor);
            }
            this.isFirst = false;
            this.rowsLeft--;
            this.position = 0;
            this.available = this.rowBytes;
            return true;
        }
    }

    /** At most limit bytes of another stream. */
    private static final class LimitedStream extends InputStream {
        private final InputStream in;
        private long left;

        LimitedStream(InputStream in, long limit) {
            this.in = in;
            this.left = limit;
        }

        @Override
        public int read() throws IOException {
            if (this.left <= 0) {
                return -1;
            }
            int b = this.in.read();
            if (b >= 0) {
                this.left--;
            }
            return b;
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            if (this.left <= 0) {
                return -1;
            }
            int n = this.in.read(buffer, offset, (int) Math.min(length, this.left));
            if (n > 0) {
                this.left -= n;
            }
            return n;
        }
    }
}
