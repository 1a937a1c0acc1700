package r;

/** RxJava 1's Subscription under the obfuscated package (an l_2): holds the real one. */
public interface Subscription extends l_2 {
    static Subscription of(final rx.Subscription real) {
        return new Subscription() {
            @Override
            public void unsubscribe() {
                real.unsubscribe();
            }

            @Override
            public boolean isUnsubscribed() {
                return real.isUnsubscribed();
            }
        };
    }
}
