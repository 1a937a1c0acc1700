package r.c;

/** Obfuscated name of RxJava 1's Func2. */
public interface f_2<T1, T2, R> extends rx.functions.Func2<T1, T2, R> {
}
