package r.c;

/** RxJava 1's Action0 under the obfuscated package. */
public interface Action0 extends rx.functions.Action0 {
}
