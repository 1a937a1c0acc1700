package r.c;

/** RxJava 1's Func0 under the obfuscated package. */
public interface Func0<R> extends rx.functions.Func0<R> {
}
