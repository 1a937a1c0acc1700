package o;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;

/** Obfuscated name of Okio's BufferedSink: a holder of the real okio.BufferedSink. */
public final class d_2 implements Closeable {
    public final okio.BufferedSink real;

    public d_2(okio.BufferedSink real) {
        this.real = real;
    }

    /** outputStream() */
    public OutputStream d() {
        return real.outputStream();
    }

    /** write(byte[]) */
    public d_2 c(byte[] source) throws IOException {
        real.write(source);
        return this;
    }

    /** writeUtf8(string) */
    public d_2 b(String string) throws IOException {
        real.writeUtf8(string);
        return this;
    }

    /** flush() */
    public void flush() throws IOException {
        real.flush();
    }

    @Override
    public void close() throws IOException {
        real.close();
    }
}
