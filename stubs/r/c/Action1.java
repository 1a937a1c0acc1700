package r.c;

/** RxJava 1's Action1 under the obfuscated package. */
public interface Action1<T> extends rx.functions.Action1<T> {
}
