package r.c;

/** Obfuscated name of RxJava 1's Func1. */
public interface e_2<T, R> extends rx.functions.Func1<T, R> {
}
