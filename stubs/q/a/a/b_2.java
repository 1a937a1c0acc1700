package q.a.a;

/** Obfuscated name of Retrofit's RxJava 1 HttpException: the real one; code() is a(). */
public class b_2 extends retrofit2.HttpException {
    public b_2(q.k_2<?> response) {
        super(response.real);
    }

    public b_2(retrofit2.Response<?> response) {
        super(response);
    }

    /** code() */
    public int a() {
        return code();
    }

    /** message() */
    public String b() {
        return message();
    }

    /** response() */
    public q.k_2<?> c() {
        return new q.k_2<>(response());
    }
}
