package o;

/** Obfuscated name of Okio's ForwardingSource: callers extend it and override a(sink, n), the read. */
public abstract class h_2 extends s_2 {
    public h_2(s_2 delegate) {
        super(delegate);
    }
}
