package r;

/** Obfuscated name of RxJava 1's Subscriber: a real rx.Subscriber. */
public abstract class k_2<T> extends rx.Subscriber<T> {
    protected k_2() {
    }

    protected k_2(rx.Subscriber<?> subscriber) {
        super(subscriber);
    }
}
