package q;

/** Obfuscated name of Retrofit 2's Response: a holder of the real retrofit2.Response. */
public final class k_2<T> {
    public final retrofit2.Response<T> real;

    public k_2(retrofit2.Response<T> real) {
        this.real = real;
    }

    /** code() */
    public int a() {
        return real.code();
    }

    /** message() */
    public String b() {
        return real.message();
    }

    /** headers() */
    public okhttp3.Headers c() {
        return real.headers();
    }

    /** isSuccessful() */
    public boolean d() {
        return real.isSuccessful();
    }

    /** body() */
    public T e() {
        return real.body();
    }

    /** errorBody() */
    public okhttp3.ResponseBody f() {
        return real.errorBody();
    }

    /** raw() */
    public okhttp3.Response g() {
        return real.raw();
    }

    @Override
    public String toString() {
        return real.toString();
    }
}
