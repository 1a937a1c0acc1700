package r;

/** Obfuscated name of RxJava 1's Observer. */
public interface f_2<T> extends rx.Observer<T> {
}
