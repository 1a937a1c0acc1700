package r.c;

/** RxJava 1's Func1 under the obfuscated package. */
public interface Func1<T, R> extends rx.functions.Func1<T, R> {
}
