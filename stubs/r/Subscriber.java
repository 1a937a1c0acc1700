package r;

/** RxJava 1's Subscriber under the obfuscated package: a k_2, so a real rx.Subscriber. */
public abstract class Subscriber<T> extends k_2<T> {
    protected Subscriber() {
    }

    protected Subscriber(rx.Subscriber<?> subscriber) {
        super(subscriber);
    }

    /** The given real subscriber as an r.Subscriber sharing its subscriptions. */
    static <T> Subscriber<T> of(final rx.Subscriber<? super T> child) {
        if (child instanceof Subscriber) {
            @SuppressWarnings("unchecked") Subscriber<T> s = (Subscriber<T>) child;
            return s;
        }
        return new Subscriber<T>(child) {
            @Override
            public void onCompleted() {
                child.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                child.onError(e);
            }

            @Override
            public void onNext(T t) {
                child.onNext(t);
            }
        };
    }
}
