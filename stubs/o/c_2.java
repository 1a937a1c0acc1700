package o;

/** Obfuscated name of Okio's Buffer: a holder of the real okio.Buffer. */
public final class c_2 {
    public final okio.Buffer real;

    public c_2() {
        this(new okio.Buffer());
    }

    public c_2(okio.Buffer real) {
        this.real = real;
    }

    /** size() */
    public long a() {
        return real.size();
    }
}
