package r;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Obfuscated name of RxJava 1's Observable: a real rx.Observable whose obfuscated members hand on to the real
 * operators and give back this type.
 */
public class e_2<T> extends rx.Observable<T> {

    protected e_2(rx.Observable.OnSubscribe<T> f) {
        super(f);
    }

    /** This observable as an e_2 (itself when it is one). */
    public static <T> e_2<T> wrap(final rx.Observable<T> o) {
        if (o instanceof e_2) return (e_2<T>) o;
        return new e_2<T>(o::unsafeSubscribe);
    }

    /** OnSubscribe: call(subscriber) gets a k_2. */
    public interface a_2<T> extends rx.functions.Action1<k_2<? super T>> {
    }

    static <T> rx.Observable.OnSubscribe<T> onSubscribe(final rx.functions.Action1<? super Subscriber<T>> f) {
        return child -> f.call(Subscriber.of(child));
    }

    /** create(onSubscribe) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> e_2<T> a(a_2<T> f) {
        return new e_2<T>(onSubscribe((rx.functions.Action1) f));
    }

    /** just(value) */
    public static <T> e_2<T> a(T value) {
        return wrap(rx.Observable.just(value));
    }

    /** from(array) */
    public static <T> e_2<T> a(T[] values) {
        return wrap(rx.Observable.from(values));
    }

    /** fromCallable(callable) */
    public static <T> e_2<T> a(Callable<? extends T> callable) {
        return wrap(rx.Observable.fromCallable(callable));
    }

    /** defer(factory) */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> e_2<T> a(rx.functions.Func0<? extends rx.Observable<? extends T>> factory) {
        return wrap(rx.Observable.defer((rx.functions.Func0) factory));
    }

    /** interval(period, unit) */
    public static e_2<Long> a(long period, TimeUnit unit) {
        return wrap(rx.Observable.interval(period, unit));
    }

    /** timer(delay, unit) */
    public static e_2<Long> b(long delay, TimeUnit unit) {
        return wrap(rx.Observable.timer(delay, unit));
    }

    /** error(throwable) */
    public static <T> e_2<T> b(Throwable t) {
        return wrap(rx.Observable.<T>error(t));
    }

    /** observeOn(scheduler) */
    public e_2<T> a(rx.Scheduler scheduler) {
        return wrap(observeOn(scheduler));
    }

    /** subscribeOn(scheduler) */
    public e_2<T> b(rx.Scheduler scheduler) {
        return wrap(subscribeOn(scheduler));
    }

    /** filter(predicate) */
    public e_2<T> b(rx.functions.Func1<? super T, Boolean> predicate) {
        return wrap(filter(predicate));
    }

    /** flatMap(func) */
    public <R> e_2<R> c(rx.functions.Func1<? super T, ? extends rx.Observable<? extends R>> func) {
        return wrap(flatMap(func));
    }

    /** map(func) */
    public <R> e_2<R> d(rx.functions.Func1<? super T, ? extends R> func) {
        return wrap(map(func));
    }

    /** mergeWith(other) */
    public e_2<T> c(rx.Observable<? extends T> other) {
        return wrap(mergeWith(other));
    }

    /** doOnNext(action) */
    public e_2<T> b(rx.functions.Action1<? super T> onNext) {
        return wrap(doOnNext(onNext));
    }

    /** doOnError(action) */
    public e_2<T> a(rx.functions.Action1<? super Throwable> onError) {
        return wrap(doOnError(onError));
    }

    /** doOnCompleted(action) */
    public e_2<T> a(final r.c.a_2 onCompleted) {
        return wrap(doOnCompleted(onCompleted::a));
    }

    /** delay(delay, unit) */
    public e_2<T> d(long delay, TimeUnit unit) {
        return wrap(delay(delay, unit));
    }

    /** retry(predicate) */
    public e_2<T> a(final r.c.f_2<Integer, Throwable, Boolean> predicate) {
        return wrap(retry(predicate::a));
    }

    /** timeout(timeout, unit) */
    public e_2<T> e(long timeout, TimeUnit unit) {
        return wrap(timeout(timeout, unit));
    }

    /** onBackpressureBuffer() */
    public e_2<T> d() {
        return wrap(onBackpressureBuffer());
    }

    /** subscribe(onNext) */
    public Subscription c(rx.functions.Action1<? super T> onNext) {
        return Subscription.of(subscribe(onNext));
    }

    /** subscribe(onNext, onError) */
    public Subscription a(rx.functions.Action1<? super T> onNext, rx.functions.Action1<Throwable> onError) {
        return Subscription.of(subscribe(onNext, onError));
    }

    /** subscribe(subscriber) */
    public Subscription b(rx.Subscriber<? super T> subscriber) {
        return Subscription.of(subscribe(subscriber));
    }

    /** subscribe(observer) */
    public Subscription a(rx.Observer<? super T> observer) {
        return Subscription.of(subscribe(observer));
    }

    /** subscribe() */
    public Subscription e() {
        return Subscription.of(subscribe());
    }
}
