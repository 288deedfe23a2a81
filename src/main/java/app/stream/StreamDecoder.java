package app.stream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;

/**
 * Finds a stream payload hidden in downloaded bytes: either after a marker
 * in the raw bytes, or inside the pixels of a PNG image.
 */
public abstract class StreamDecoder {
    public static final byte[] PNG_SIGNATURE;
    public static final byte[] pxMarker;
    public static final byte[] rawMarker;
    public static final byte[] tsGzMarker;

    static {
        // This is compared against the first 8 bytes of the input in extractEmbeddedData.
        PNG_SIGNATURE = new byte[]{-119, 80, 78, 71, 13, 10, 26, 10};
        pxMarker = "TIKTIKPX".getBytes(kotlin.text.Charsets.ISO_8859_1);
        rawMarker = "TIKTIKRAW".getBytes(kotlin.text.Charsets.ISO_8859_1);
        tsGzMarker = "TIKTIKTSGZ".getBytes(kotlin.text.Charsets.ISO_8859_1);
    }

    /**
     * Returns the first start where all of pattern matches data, or -1. Only starts where the
     * whole pattern fits within limit bytes are tried. pattern must not be empty, because its
     * first byte is read before the loop.
     */
    public static int indexOf(int limit, byte[] data, byte[] pattern) {
        byte first = pattern[0];
        for (int start = 0; pattern.length + start <= limit; start++) {
            if (data[start] == first) {
                kotlin.ranges.IntProgression range = kotlin.ranges.RangesKt.until(1, pattern.length);
                if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
                    Iterator it = range.iterator();
                    int nextInt;
                    do {
                        kotlin.ranges.IntProgressionIterator intIterator = (kotlin.ranges.IntProgressionIterator) it;
                        if (!intIterator.hasNext()) {
                            return start;
                        }
                        nextInt = intIterator.nextInt();
                    } while (data[start + nextInt] == pattern[nextInt]);
                    continue;
                }
                return start;
            }
        }
        return -1;
    }

    /**
     * The PNG filter's predictor for one byte (0 none, 1 left, 2 up, 3 average, 4 Paeth), from the
     * bytes already rebuilt; -1 for an unknown filter type.
     */
    public static int predictor(int filter, int left, int up, int upLeft) {
        if (filter == 0) {
            return 0;
        } else if (filter == 1) {
            return left;
        } else if (filter == 2) {
            return up;
        } else if (filter == 3) {
            return (left + up) >>> 1;
        } else if (filter == 4) {
            // Paeth predictor
            int pa = Math.abs(up - upLeft);
            int pb = Math.abs(left - upLeft);
            int pc = Math.abs(left + up - upLeft * 2);
            // Ties go to left, then up, then upLeft.
            if (pa > pb || pa > pc) {
                return pb > pc ? upLeft : up;
            }
            return left;
        }
        return -1;
    }

    /**
     * Returns true when the first prefix.length bytes of data equal prefix. The length argument,
     * not data.length, bounds the check, so data must hold at least prefix.length bytes.
     */
    public static boolean startsWith(int length, byte[] data, byte[] prefix) {
        if (length < prefix.length) {
            return false;
        }
        kotlin.ranges.IntProgression range = new kotlin.ranges.IntRange(0, prefix.length - 1);
        if (!(range instanceof Collection) || !((Collection) range).isEmpty()) {
            Iterator it = range.iterator();
            while (((kotlin.ranges.IntProgressionIterator) it).hasNext()) {
                int nextInt = ((kotlin.ranges.IntProgressionIterator) it).nextInt();
                if (data[nextInt] != prefix[nextInt]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Reads the four bytes at offset..offset+3, which the caller must keep in range. For bytes 00
     * 00 01 02, big-endian gives 258 and little-endian gives 0x02010000.
     */
    public static int readInt(int offset, boolean bigEndian, byte[] data) {
        List order;
        if (bigEndian) {
            order = kotlin.collections.CollectionsKt.listOf(new Integer[]{Integer.valueOf(offset), Integer.valueOf(offset + 1), Integer.valueOf(offset + 2), Integer.valueOf(offset + 3)});
        } else {
            order = kotlin.collections.CollectionsKt.listOf(new Integer[]{Integer.valueOf(offset + 3), Integer.valueOf(offset + 2), Integer.valueOf(offset + 1), Integer.valueOf(offset)});
        }
        return (data[((Number) order.get(3)).intValue()] & 255) | ((data[((Number) order.get(0)).intValue()] & 255) << 24) | ((data[((Number) order.get(1)).intValue()] & 255) << 16) | ((data[((Number) order.get(2)).intValue()] & 255) << 8);
    }

    /**
     * Returns true when the MPEG-TS sync byte 0x47 sits at offset and then every 188 bytes, for
     * the given number of packets. The last packet's start must lie below length. For example,
     * offset 0 with 3 packets needs length above 376.
     */
    public static boolean isTsAligned(int offset, int length, int packets, byte[] data) {
        if (((packets - 1) * 188) + offset < length) {
            for (int packet = 0; packet < packets; packet++) {
                if (data[(packet * 188) + offset] != 71) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /** RIFF/WEBP checked at their header positions. */
    public static boolean isWebp(byte[] data, int length) {
        if (length >= 16) {
            return new String(data, 0, 4, kotlin.text.Charsets.US_ASCII).equals("RIFF") && new String(data, 8, 4, kotlin.text.Charsets.US_ASCII).equals("WEBP");
        }
        return false;
    }

    /**
     * Output is capped at 67108864 bytes (64 MiB), and null is returned once the cap is passed.
     * The check runs after each write, so up to one more 64 KiB buffer is held first. Malformed
     * gzip throws IOException.
     */
    public static byte[] gunzip(byte[] data, int offset, int length) throws IOException {
        GZIPInputStream gZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(data, offset, length), 65536);
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(4194304);
            byte[] buffer = new byte[65536];
            while (true) {
                int read = gZIPInputStream.read(buffer);
                if (read < 0) {
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                    kotlin.io.CloseableKt.closeFinally(gZIPInputStream, null);
                    return byteArray;
                }
                byteArrayOutputStream.write(buffer, 0, read);
                if (byteArrayOutputStream.size() > 67108864) {
                    kotlin.io.CloseableKt.closeFinally(gZIPInputStream, null);
                    return null;
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } catch (Throwable th2) {
                kotlin.io.CloseableKt.closeFinally(gZIPInputStream, th);
                throw th2;
            }
        }
    }

    /** extractEmbeddedData under the name PngDataSource uses. */
    public static byte[] extractFromPng(byte[] data) throws IOException {
        return extractEmbeddedData(data);
    }

    /** extractPayload under the name PngDataSource uses. */
    public static byte[] extractEmbedded(byte[] data) throws IOException {
        return extractPayload(data);
    }

    /** The binary payload of the stream, or null: raw MPEG-TS after the RAW marker, else gunzip after the TSGZ marker. */
    public static byte[] extractPayload(byte[] data) throws IOException {
        // The RAW form needs at least one byte after its marker, and that byte must be 0x47.
        // Otherwise the TSGZ marker is searched from the start of data.
        int rawIndex = indexOf(data.length, data, rawMarker);
        if (rawIndex >= 0 && rawMarker.length + rawIndex < data.length && data[rawMarker.length + rawIndex] == 71) {
            return kotlin.collections.ArraysKt.copyOfRange(data, rawIndex + rawMarker.length, data.length);
        }
        int gzIndex = indexOf(data.length, data, tsGzMarker);
        if (gzIndex >= 0) {
            int start = tsGzMarker.length + gzIndex;
            // This can return null when the unpacked size passes the gunzip cap.
            return gunzip(data, start, data.length - start);
        }
        return null;
    }

    /**
     * Decodes a non-interlaced 8-bit RGB/RGBA PNG and returns the gzip payload
     * stored in its pixels after the TIKTIKPX marker and a length, or null when
     * anything does not match or the result does not start with 0x47.
     */
    public static byte[] extractEmbeddedData(byte[] data) throws IOException {
        byte[] pixels;
        if (startsWith(data.length, data, PNG_SIGNATURE)) {
            ByteArrayOutputStream idat = new ByteArrayOutputStream(data.length);
            int colorType = -1;
            int interlace = -1;
            int pos = 8;
            int width = 0;
            int bitDepth = 0;
            int height = 0;
            while (true) {
                // Each chunk is a 4-byte big-endian length, a 4-byte type, the data, then a 4-byte
                // CRC, so it takes length plus 12 bytes. The CRC is never checked.
                int chunkData = pos + 8;
                if (chunkData <= data.length) {
                    int chunkLength = readInt(pos, true, data);
                    // A negative length stops the scan. The long sum keeps lengths near
                    // Integer.MAX_VALUE from overflowing. A chunk that does not fit ends the loop,
                    // and decoding goes on with whatever was gathered.
                    if (chunkLength >= 0 && pos + 12L + chunkLength <= data.length) {
                        String type = new String(data, pos + 4, 4, kotlin.text.Charsets.US_ASCII);
                        int hashCode = type.hashCode();
                        // The hash only narrows the type, and equals decides. Data from every IDAT
                        // chunk is appended in file order.
                        if (hashCode == 2242190) {
                            if (type.equals("IDAT")) {
                                idat.write(data, chunkData, chunkLength);
                            }
                            pos += chunkLength + 12;
                            continue;
                        }
                        if (hashCode != 2243538) {
                            // IHDR fields are read at fixed offsets in the chunk data, and bytes
                            // 18 and 19 are skipped. A later IHDR overrides an earlier one.
                            if (hashCode == 2246125 && type.equals("IHDR") && chunkLength >= 13) {
                                width = readInt(chunkData, true, data);
                                height = readInt(pos + 12, true, data);
                                bitDepth = data[pos + 16] & 255;
                                colorType = data[pos + 17] & 255;
                                interlace = data[pos + 20] & 255;
                            }
                            pos += chunkLength + 12;
                            continue;
                        }
                        if (!type.equals("IEND")) {
                            pos += chunkLength + 12;
                            continue;
                        }
                    }
                }
                decode:
                {
                    int bytesPerPixel;
                    if (colorType == 2) {
                        bytesPerPixel = 3;
                    } else if (colorType == 6) {
                        bytesPerPixel = 4;
                    } else {
                        break decode;
                    }
                    // The size bound uses long arithmetic, so a large width or height cannot
                    // overflow, and it keeps rawSize within int. For example, 1000×1000 RGB needs
                    // (3000+1)×1000 = 3001000 bytes.
                    if (bitDepth == 8 && interlace == 0 && width > 0 && height > 0 && ((long) width * bytesPerPixel + 1L) * height <= 67108864L) {
                        int rowBytes = width * bytesPerPixel;
                        int stride = rowBytes + 1;
                        int rawSize = height * stride;
                        byte[] raw = new byte[rawSize];
                        Inflater inflater = new Inflater();
                        int filled;
                        try {
                            inflater.setInput(idat.toByteArray());
                            filled = 0;
                            while (filled < rawSize) {
                                int inflated = inflater.inflate(raw, filled, rawSize - filled);
                                // The loop stops when inflate makes no progress. Too little data
                                // then leaves filled below rawSize, and the result is null. Bytes
                                // beyond rawSize are ignored.
                                if (inflated == 0 && (inflater.finished() || inflater.needsInput() || inflater.needsDictionary())) {
                                    break;
                                }
                                filled += inflated;
                            }
                        } catch (DataFormatException e) {
                            inflater.end();
                            break decode;
                        } catch (Throwable th) {
                            inflater.end();
                            throw th;
                        }
                        if (filled >= rawSize) {
                            inflater.end();
                            int size = height * rowBytes;
                            pixels = new byte[size];
                            for (int row = 0; row < height; row++) {
                                int rawRow = row * stride;
                                int rawData = rawRow + 1;
                                int rowStart = row * rowBytes;
                                // Each row starts with one filter byte. left, up and upLeft come
                                // from pixels already rebuilt, and count as 0 outside the image.
                                byte filter = raw[rawRow];
                                for (int col = 0; col < rowBytes; col++) {
                                    int left = col >= bytesPerPixel ? pixels[rowStart + col - bytesPerPixel] & 255 : 0;
                                    int up = row > 0 ? pixels[rowStart - rowBytes + col] & 255 : 0;
                                    int upLeft = (row > 0 && col >= bytesPerPixel) ? pixels[rowStart - rowBytes + col - bytesPerPixel] & 255 : 0;
                                    int predictor = predictor(filter, left, up, upLeft);
                                    if (predictor < 0) {
                                        // An unknown filter type makes the whole result null.
                                        break decode;
                                    }
                                    // The byte cast keeps the sum modulo 256.
                                    pixels[rowStart + col] = (byte) ((raw[rawData + col] & 255) + predictor);
                                }
                            }
                            if (bytesPerPixel == 3) {
                                break;
                            }
                            // Drop the alpha channel.
                            byte[] rgb = new byte[size / 4 * 3];
                            int out = 0;
                            // Keeps the bytes whose index mod 4 is not 3, so 2 pixels (8 bytes)
                            // become 6 bytes.
                            for (int k = 0; k < size; k++) {
                                if (k % 4 != 3) {
                                    rgb[out] = pixels[k];
                                    out++;
                                }
                            }
                            pixels = rgb;
                            break;
                        }
                        inflater.end();
                    }
                }
                pixels = null;
                break;
            }
        } else {
            pixels = null;
        }
        if (pixels != null && pixels.length >= 12 && startsWith(pixels.length, pixels, pxMarker)) {
            // Pixel layout: an 8-byte marker, a big-endian length at offset 8, then the gzip
            // stream from offset 12, which must begin with bytes 31 and 139.
            int payloadLength = readInt(8, true, pixels);
            // The long sum stops a huge length from wrapping past the bounds check.
            if (payloadLength > 0 && payloadLength + 12L <= pixels.length && (pixels[12] & 255) == 31 && (pixels[13] & 255) == 139) {
                byte[] stream = gunzip(pixels, 12, payloadLength);
                // Only a non-empty result that starts with the TS sync byte 0x47 is returned.
                return stream != null && stream.length != 0 && stream[0] == 71 ? stream : null;
            }
        }
        return null;
    }
}
