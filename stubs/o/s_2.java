package o;

import java.io.IOException;

/** Obfuscated name of Okio's Source: a real okio.Source handing on to the one it holds; read(sink, n) is a(...). */
public class s_2 implements okio.Source {
    public final okio.Source real;

    public s_2(okio.Source real) {
        this.real = real;
    }

    /** read(sink, byteCount) */
    public long a(c_2 sink, long byteCount) throws IOException {
        return real.read(sink.real, byteCount);
    }

    @Override
    public long read(okio.Buffer sink, long byteCount) throws IOException {
        return a(new c_2(sink), byteCount);
    }

    @Override
    public okio.Timeout timeout() {
        return real.timeout();
    }

    @Override
    public void close() throws IOException {
        real.close();
    }
}
