package o;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

/** Obfuscated name of Okio's Okio: its static factories, handing on to okio.Okio. */
public final class l_2 {
    private l_2() {
    }

    /** buffer(source) */
    public static e_2 a(s_2 source) {
        return source instanceof e_2 ? (e_2) source : new e_2(okio.Okio.buffer((okio.Source) source));
    }

    /** buffer(sink) */
    public static d_2 a(r_2 sink) {
        return new d_2(okio.Okio.buffer(sink.real));
    }

    /** source(in) */
    public static s_2 a(InputStream in) {
        return new s_2(okio.Okio.source(in));
    }

    /** source(file) */
    public static s_2 a(File file) throws FileNotFoundException {
        return new s_2(okio.Okio.source(file));
    }

    /** sink(out) */
    public static r_2 a(OutputStream out) {
        return new r_2(okio.Okio.sink(out));
    }
}
