package r;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * RxJava 1's Observable under the obfuscated package: an e_2 (so a real rx.Observable) whose static factories give
 * back this type.
 */
public class Observable<T> extends e_2<T> {

    protected Observable(rx.Observable.OnSubscribe<T> f) {
        super(f);
    }

    /** This observable as an r.Observable (itself when it is one). */
    public static <T> Observable<T> wrap(final rx.Observable<T> o) {
        if (o instanceof Observable) return (Observable<T>) o;
        return new Observable<T>(o::unsafeSubscribe);
    }

    /** OnSubscribe: call(subscriber) gets an r.Subscriber. */
    public interface OnSubscribe<T> extends rx.functions.Action1<Subscriber<? super T>> {
    }

    /** create(onSubscribe) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Observable<T> a(OnSubscribe<T> f) {
        return new Observable<T>(onSubscribe((rx.functions.Action1) f));
    }

    /** create(onSubscribe) */
    public static <T> Observable<T> create(OnSubscribe<T> f) {
        return a(f);
    }

    /** just(value) */
    public static <T> Observable<T> a(T value) {
        return wrap(rx.Observable.just(value));
    }

    /** from(array) */
    public static <T> Observable<T> a(T[] values) {
        return wrap(rx.Observable.from(values));
    }

    /** fromCallable(callable) */
    public static <T> Observable<T> a(Callable<? extends T> callable) {
        return wrap(rx.Observable.fromCallable(callable));
    }

    /** defer(factory) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Observable<T> a(rx.functions.Func0<? extends rx.Observable<? extends T>> factory) {
        return wrap(rx.Observable.defer((rx.functions.Func0) factory));
    }

    /** interval(period, unit) */
    public static Observable<Long> a(long period, TimeUnit unit) {
        return wrap(rx.Observable.interval(period, unit));
    }

    /** timer(delay, unit) */
    public static Observable<Long> b(long delay, TimeUnit unit) {
        return wrap(rx.Observable.timer(delay, unit));
    }

    /** timer(delay, unit) */
    public static Observable<Long> timer(long delay, TimeUnit unit) {
        return wrap(rx.Observable.timer(delay, unit));
    }
}
