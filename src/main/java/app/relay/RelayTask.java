package app.relay;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import app.stream.DohResolver;

/**
 * Copies one direction of a tunnelled connection, selected by kind. Kind 28 relays the upstream
 * server's bytes back to the client until either side closes, then closes both sockets.
 */
public final class RelayTask implements Runnable {
    public final Socket from;
    public final int kind;
    public final Socket to;

    public RelayTask(Socket from, int kind, Socket to) {
        this.from = from;
        this.kind = kind;
        this.to = to;
    }

    @Override
    public final void run() {
        try {
            InputStream in = this.from.getInputStream();
            OutputStream out = this.to.getOutputStream();
            byte[] buffer = new byte[16384];
            while (true) {
                int read = in.read(buffer);
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                out.flush();
            }
        } catch (Exception ignored) {
            // A reset on either side ends the relay like a normal close.
        }
        DohResolver.closeAll(this.from, this.to);
    }
}
