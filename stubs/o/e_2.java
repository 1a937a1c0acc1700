package o;

import java.io.IOException;
import java.io.InputStream;

/** Obfuscated name of Okio's BufferedSource: a source holding the real okio.BufferedSource. */
public class e_2 extends s_2 {
    public final okio.BufferedSource buffered;

    public e_2(okio.BufferedSource real) {
        super(real);
        this.buffered = real;
    }

    /** read(byte[]) */
    public int a(byte[] sink) throws IOException {
        return buffered.read(sink);
    }

    /** inputStream() */
    public InputStream g() {
        return buffered.inputStream();
    }

    /** skip(n) */
    public void i(long byteCount) throws IOException {
        buffered.skip(byteCount);
    }

    /** readByteString() */
    public f_2 p() throws IOException {
        return new f_2(buffered.readByteString());
    }

    /** readUtf8() */
    public String q() throws IOException {
        return buffered.readUtf8();
    }
}
