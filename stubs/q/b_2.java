package q;

import java.io.IOException;

/**
 * Obfuscated name of Retrofit 2's Call: a real retrofit2.Call with the obfuscated members a() execute, d() clone,
 * e() request, a(callback) enqueue, b() cancel.
 */
public interface b_2<T> extends retrofit2.Call<T> {
    /** execute() */
    k_2<T> a() throws IOException;

    /** clone() */
    b_2<T> d();

    /** request() */
    okhttp3.Request e();

    /** enqueue(callback) */
    void a(d_2<T> callback);

    /** cancel() */
    void b();
}
