package core;

import androidx.media3.datasource.DataSource;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an already opened DataSource as an InputStream. Kind 1 is the PNG chunk source, which
 * reads through the wrapping source itself; end of input is -1 as usual.
 */
public final class DataSourceStream extends InputStream {
    public final int kind;
    public final DataSource source;
    private final byte[] single = new byte[1];

    public DataSourceStream(int kind, DataSource source) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final int read() throws IOException {
        int n = read(this.single, 0, 1);
        return n <= 0 ? -1 : this.single[0] & 255;
    }

    @Override
    public final int read(byte[] buffer, int offset, int length) throws IOException {
        if (length == 0) {
            return 0;
        }
        int n = this.source.read(buffer, offset, length);
        // DataSource reports end of input as C.RESULT_END_OF_INPUT (-1), like InputStream.
        return n < 0 ? -1 : n;
    }
}
