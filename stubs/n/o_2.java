package n;

/** Obfuscated name of OkHttp 3's CertificatePinner: a holder of the real okhttp3.CertificatePinner. */
public final class o_2 {
    public final okhttp3.CertificatePinner real;

    public o_2(okhttp3.CertificatePinner real) {
        this.real = real;
    }
}
