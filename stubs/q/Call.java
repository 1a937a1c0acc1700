package q;

/** Retrofit 2's Call under the obfuscated package: a b_2 (so a real retrofit2.Call). */
public interface Call<T> extends b_2<T> {
}
