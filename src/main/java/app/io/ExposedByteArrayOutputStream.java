/*
 * Exposes the stream's internal byte array without copying; only its first size() bytes hold
 * written data.
 */
package app.io;

import java.io.ByteArrayOutputStream;

public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    public final byte[] getBuffer() {
        byte[] buf = this.buf;
        buf.getClass();
        return buf;
    }

    public ExposedByteArrayOutputStream(int i) {
        super(i);
    }
}
