/*
 * Wraps Retrofit's RxJava 1 call adapter so that every emitted response is tested by a
 * shouldHandle predicate that subclasses define. get obtains the delegate's adapter and wraps it
 * in CheckingCall, whose adapt lets the delegate build the Observable and then flatMaps each
 * emitted value. Values the predicate rejects pass through unchanged. Accepted ones go to
 * executeOrEmit, which asks the AuthHandler to handle the original request; if it returns true, a
 * clone of the call runs synchronously and its response is emitted instead. The checker must be
 * set before get runs, because each CheckingCall copies the field when it is created.
 */
package com.ixrarel.mobile.apiframework.interceptor;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Retrofit;

import rx.Subscriber;

public abstract class CheckingCallAdapterFactory extends retrofit2.CallAdapter.Factory {

    /**
     * Supplies the adapters that actually turn calls into Observables; this factory only decorates
     * what they return.
     */
    private RxJavaCallAdapterFactory delegate;
    /**
     * Must be non-null by the time a CheckingCall handles a value, because executeOrEmit calls it
     * directly.
     */
    private AuthHandler checker;

    public CheckingCallAdapterFactory(RxJavaCallAdapterFactory delegate) {
        this.delegate = delegate;
    }

    /**
     * Only adapters created after this call see the new checker; earlier ones keep the value
     * copied at their creation.
     */
    public void setChecker(AuthHandler checker) {
        this.checker = checker;
    }


    @Override
    public retrofit2.CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        retrofit2.CallAdapter<?, ?> callAdapter = delegate.get(type, annotations, retrofit);
        // a type that the delegate does not adapt (a plain call) goes on to the next factory
        return callAdapter == null ? null : new CheckingCall(callAdapter, checker);
    }

    /**
     * Called once for each emitted value, on the thread that emits it. Returning true sends the
     * value through the checker and a possible re-issue, and an implementation may also trigger
     * side effects here, as SessionCheckingAdapterFactory does.
     */
    public abstract boolean shouldHandle(Object result);


    /**
     * Non-static so that filterResult can call the enclosing factory's shouldHandle.
     */
    private class CheckingCall<R, T> implements retrofit2.CallAdapter<R, T> {

        retrofit2.CallAdapter<R, T> delegate;
        AuthHandler checker;

        public CheckingCall(retrofit2.CallAdapter<R, T> delegate, AuthHandler checker) {
            this.delegate = delegate;
            this.checker = checker;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public T adapt(final retrofit2.Call<R> executor) {
            // The delegate adapter performs the real call. A result that is not an Observable,
            // such as an rx.Single, is returned untouched and never checked.
            Object result = delegate.adapt(executor);
            if (result instanceof rx.Observable) {
                return (T) filterResult((rx.Observable) result, executor);
            } else {
                return (T) result;
            }
        }

        /**
         * Retrofit's body Observable emits one value, so the flatMap swaps that one value for
         * either itself or the re-issued result.
         */
        public <R> rx.Observable<R> filterResult(rx.Observable<R> result, final retrofit2.Call<R> executor) {
            return result.flatMap(new rx.functions.Func1<R, rx.Observable<R>>() {
                @Override
                public rx.Observable<R> call(R value) {
                    // If shouldHandle returns false, the value is re-emitted through just. If it
                    // returns true, the returned Observable is lazy, so the checker and the retry
                    // run only when flatMap subscribes to it.
                    return (shouldHandle(value))
                            ? executeOrEmit(value, executor)
                            : rx.Observable.just(value);
                }
            });
        }

        // Re-issues the call once the checker passes; otherwise emits the original value.
        private <TR> rx.Observable<TR> executeOrEmit(final TR value, final retrofit2.Call<TR> call) {
            // Observable.create defers all work to subscription, and execute below blocks, so the
            // checker and the retried request run on whatever thread subscribes.
            return rx.Observable.create(new rx.Observable.OnSubscribe<TR>() {

                @Override
                public void call(Subscriber<? super TR> subject) {

                    // The checker sees the original request, wrapped as OkHttpRequest. A false
                    // result falls through to emitting the original value.
                    if (checker.handle(new OkHttpRequest(call.request()), true)) {
                        // Checked again after each blocking step, because the subscriber may have
                        // unsubscribed while the checker or the request ran.
                        if (subject.isUnsubscribed()) {
                            return;
                        }

                        // A Retrofit Call can run only once, and the delegate already executed the
                        // original, so a clone is sent instead.
                        retrofit2.Call<TR> newCall = call.clone();

                        try {
                            retrofit2.Response<TR> response = newCall.execute();
                            if (subject.isUnsubscribed()) {
                                return;
                            }

                            // Only the retried response reaches the subscriber. A 2xx body
                            // replaces the original value, while any other status becomes an
                            // HttpException and the original value is dropped.
                            if (response.isSuccessful()) {
                                subject.onNext(response.body());
                            } else {
                                subject.onError(new retrofit2.adapter.rxjava.HttpException(response));
                                return;
                            }
                        } catch (Throwable t) {
                            // Fatal JVM errors are rethrown rather than delivered; any other
                            // throwable, including an I/O failure from execute, goes to onError.
                            rx.exceptions.Exceptions.throwIfFatal(t);
                            if (subject.isUnsubscribed()) {
                                return;
                            }
                            subject.onError(t);
                            return;
                        }

                        // Reached only after a successful onNext, because each error branch
                        // returns early and no terminal event follows onError.
                        if (subject.isUnsubscribed()) {
                            return;
                        }
                        subject.onCompleted();
                    } else {
                        if (!subject.isUnsubscribed()) {
                            subject.onNext(value);
                            subject.onCompleted();
                        }
                    }

                }
            });
        }

    }
}
