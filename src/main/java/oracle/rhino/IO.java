package oracle.rhino;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Stream copying for the bindings.
 */
final class IO {
    private IO() {
    }

    static void copyReader(Reader reader, StringBuilder sb) throws IOException {
        char[] buf = new char[4096];
        for ( int n; (n = reader.read(buf)) != -1; ) sb.append(buf, 0, n);
    }

    /**
     * Copies every byte, then closes both streams.
     */
    static void copyStreams(InputStream is, OutputStream os) throws IOException {
        try ( is; os ) {
            copyStreamsNoClose(is, os);
        }
    }

    /**
     * Copies every byte and flushes; neither stream is closed, so os may be System.out.
     */
    static void copyStreamsNoClose(InputStream is, OutputStream os) throws IOException {
        is.transferTo(os);
        os.flush();
    }
}
