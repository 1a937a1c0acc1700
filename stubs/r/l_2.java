package r;

/** Obfuscated name of RxJava 1's Subscription. */
public interface l_2 extends rx.Subscription {
}
