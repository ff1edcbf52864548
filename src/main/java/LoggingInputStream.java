import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Passes the server's reply through unchanged and logs each byte read to standard output in
 * hex, so that the bytes of a multi-byte (e.g. Japanese) reply can be checked.
 */
class LoggingInputStream extends FilterInputStream {

    LoggingInputStream(InputStream in) {
        super(in);
    }

    public int read() throws IOException {
        int b = super.read();
        // The end-of-stream value -1 is not printed. Hex is not zero-padded, so 0x0a prints as
        // "a".
        if (b >= 0) System.out.print(Integer.toHexString(b) + " ");
        return b;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        int n = super.read(buf, off, len);
        // Masking with 0xff undoes sign extension, e.g. byte -125 prints "83", not "ffffff83".
        // When n is -1 at end of stream, nothing is printed.
        for (int i = 0; i < n; i++) System.out.print(Integer.toHexString(buf[off + i] & 0xff) + " ");
        return n;
    }
}
