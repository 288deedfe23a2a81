/*
 * Reads a short channel name stored inside an APK's signing block, returning null whenever the
 * file does not have the expected layout. It scans the tail of the file for the ZIP
 * end-of-central-directory record and takes the central directory offset from it. It then checks
 * the 24-byte block footer just before that offset against the magic text, and reads the block
 * body. Finally it walks the body's id-value pairs for one fixed id. The value is returned only
 * when it is 1 to 16 ASCII letters or digits. IO errors propagate after the file is closed.
 */
package app.stream;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public abstract class ApkChannelReader {
    public static final byte[] signatureBlockMagic;
    public static final byte[] marker;
    public static final kotlin.text.Regex channelNamePattern;

    public static String readChannelName(File file) throws IOException {
        RandomAccessFile reader = new RandomAccessFile(file, "r");
        try {
            long fileLength = reader.length();
            // The window holds at most the 22-byte record plus the largest 16-bit trailing length
            // (65535). A file shorter than 22 bytes cannot hold the record at all.
            int searchLength = (int) Math.min(fileLength, 65557L);
            if (searchLength < 22) {
                reader.close();
                return null;
            }

            byte[] tail = new byte[searchLength];
            reader.seek(fileLength - searchLength);
            reader.readFully(tail);

            // Look for the end of central directory record from the end of the file
            ByteBuffer tailBuffer = ByteBuffer.wrap(tail).order(ByteOrder.LITTLE_ENDIAN);
            int eocdOffset = searchLength - 22;
            while (eocdOffset >= 0) {
                // A candidate is accepted only if its signature matches and its trailing length
                // field ends exactly at the end of the file. For example, in a 100-byte window, a
                // record at offset 78 with length 0 gives 78 + 22 + 0 = 100.
                if (tailBuffer.getInt(eocdOffset) == 101010256 && eocdOffset + 22 + (tailBuffer.getShort(eocdOffset + 20) & 65535) == searchLength) {
                    break;
                }
                eocdOffset--;
            }

            if (eocdOffset < 0) {
                reader.close();
                return null;
            }

            // Masking reads the 32-bit field as unsigned, so offsets above 2 GiB do not turn
            // negative.
            long centralDirOffset = tailBuffer.getInt(eocdOffset + 16) & 4294967295L;
            if (centralDirOffset < 32 || centralDirOffset > fileLength) {
                reader.close();
                return null;
            }

            // The signing block footer sits right before the central directory
            byte[] footer = new byte[24];
            reader.seek(centralDirOffset - 24);
            reader.readFully(footer);

            // Footer bytes 8 to 23 must equal the 16-byte magic, while bytes 0 to 7 hold the block
            // size read next.
            if (!Arrays.equals(kotlin.collections.ArraysKt.copyOfRange(footer, 8, 24), signatureBlockMagic)) {
                reader.close();
                return null;
            }

            ByteBuffer footerBuffer = ByteBuffer.wrap(footer).order(ByteOrder.LITTLE_ENDIAN);
            long blockTotalSize = footerBuffer.getLong(0);
            // The size is capped at 1 MiB to bound the allocation. The extra 8 bytes make sure the
            // leading size field also lies inside the file.
            if (blockTotalSize < 24 || blockTotalSize > 1048576 || (centralDirOffset - blockTotalSize) - 8 < 0) {
                reader.close();
                return null;
            }

            // Only the pairs are read, from centralDirOffset minus the size up to the footer. For
            // example, a directory at 10000 with size 124 reads 100 bytes starting at 9876, and
            // the footer occupies bytes 9976 to 9999.
            int blockContentSize = (int) (blockTotalSize - 24);
            byte[] blockContent = new byte[blockContentSize];
            reader.seek(centralDirOffset - blockTotalSize);
            reader.readFully(blockContent);

            // Walk the id-value pairs of the signing block
            ByteBuffer blockBuffer = ByteBuffer.wrap(blockContent).order(ByteOrder.LITTLE_ENDIAN);
            int offset = 0;
            // Each pair is an 8-byte length, a 4-byte id and the value, with the length covering
            // id plus value. At least 12 bytes are needed to read both headers.
            while (offset + 12 <= blockContentSize) {
                long pairSize = blockBuffer.getLong(offset);
                // A length below 4 or one running past the body stops the scan, and the method
                // then returns null.
                if (pairSize < 4 || offset + 8 + pairSize > blockContentSize) {
                    break;
                }

                if (blockBuffer.getInt(offset + 8) == 1162889539) {
                    int payloadOffset = offset + 12;
                    // For example, a pair length of 10 yields a 6-byte value starting 12 bytes
                    // into the pair.
                    int payloadSize = (int) (pairSize - 4);
                    String channelName = new String(blockContent, payloadOffset, payloadSize, kotlin.text.Charsets.ISO_8859_1);
                    // ISO-8859-1 turns each byte into one char, so the pattern checks the raw
                    // bytes. A non-matching value ends the search with null rather than scanning
                    // further pairs.
                    String result = channelNamePattern.matches(channelName) ? channelName : null;
                    reader.close();
                    return result;
                }

                // The next pair starts 8 bytes (the length field) plus the pair length further on.
                offset += (int) (pairSize + 8);
            }

            reader.close();
            return null;
        } catch (Throwable th) {
            // The reader is closed on any exception before it is rethrown.
            kotlin.io.CloseableKt.closeFinally(reader, th);
            throw th;
        }
    }

    static {
        byte[] bytes = "APK Sig Block 42".getBytes(kotlin.text.Charsets.ISO_8859_1);
        bytes.getClass();
        signatureBlockMagic = bytes;
        // Both fields refer to the same array.
        marker = bytes;
        channelNamePattern = new kotlin.text.Regex("^[A-Za-z0-9]{1,16}$");
    }
}
