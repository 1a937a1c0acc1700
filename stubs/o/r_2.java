package o;

/** Obfuscated name of Okio's Sink: a holder of the real okio.Sink. */
public final class r_2 {
    public final okio.Sink real;

    public r_2(okio.Sink real) {
        this.real = real;
    }
}
