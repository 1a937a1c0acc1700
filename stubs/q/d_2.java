package q;

/** Obfuscated name of Retrofit 2's Callback: onResponse is a(call, response), onFailure a(call, t). */
public interface d_2<T> {
    void a(b_2<T> call, k_2<T> response);

    void a(b_2<T> call, Throwable t);
}
