package o;

/** Obfuscated name of Okio's ByteString: a holder of the real okio.ByteString. */
public final class f_2 {
    public final okio.ByteString real;

    public f_2(okio.ByteString real) {
        this.real = real;
    }

    /** utf8() */
    public String a() {
        return real.utf8();
    }

    /** md5().hex() */
    public String b() {
        return real.md5().hex();
    }

    /** size() */
    public int h() {
        return real.size();
    }
}
