/*
 * Decorates Retrofit's RxJava 1 adapters so that replies carrying certain status codes go back
 * through an AuthHandler and may be sent once more. get wraps whatever adapter the delegate
 * returns in a static RetryingCall, which flatMaps each value from the delegate's Observable. An
 * MgtBaseResult whose code is 600 or 100, or an MgtUrlConfig whose code is 1001, is passed to
 * executeOrEmit; every other value, including null, is emitted unchanged. executeOrEmit follows
 * the same steps as in CheckingCallAdapterFactory. It calls checker.handle on the original
 * request, and if that returns true it runs a clone of the call synchronously and emits that
 * response in place of the original.
 */
package com.ixrarel.mobile.apiframework.interceptor;

import com.ixrarel.mobile.apiframework.auth.AuthHandler;
import com.ixrarel.mobile.apiframework.model.mgt.MgtBaseResult;
import com.ixrarel.mobile.apiframework.model.mgt.MgtUrlConfig;
import com.ixrarel.mobile.net.okhttp.OkHttpRequest;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.Retrofit;

import rx.Subscriber;

public class RetryCallAdapterFactory extends retrofit2.CallAdapter.Factory {

    private RxJavaCallAdapterFactory delegate;
    private AuthHandler checker;

    public RetryCallAdapterFactory(RxJavaCallAdapterFactory delegate) {
        this.delegate = delegate;
    }

    public void setChecker(AuthHandler checker) {
        this.checker = checker;
    }

    @Override
    public retrofit2.CallAdapter<?, ?> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        retrofit2.CallAdapter<?, ?> callAdapter = delegate.get(type, annotations, retrofit);
        // The current checker is copied into the adapter here, so setChecker must be called before
        // Retrofit asks this factory for adapters.
        return new RetryingCall(callAdapter, checker);
    }

    /**
     * Static, unlike CheckingCall, because the retry rule is fixed in filterResult instead of
     * being asked of the enclosing factory.
     */
    private static class RetryingCall<R, T> implements retrofit2.CallAdapter<R, T> {

        retrofit2.CallAdapter<R, T> delegate;
        AuthHandler checker;

        public RetryingCall(retrofit2.CallAdapter<R, T> delegate, AuthHandler checker) {
            this.delegate = delegate;
            this.checker = checker;
        }

        @Override
        public Type responseType() {
            return delegate.responseType();
        }

        @Override
        public T adapt(final retrofit2.Call<R> executor) {
            // A result that is not an Observable, such as an rx.Single, passes through without the
            // code check.
            Object result = delegate.adapt(executor);
            if (result instanceof rx.Observable) {
                return (T) filterResult((rx.Observable) result, executor);
            } else {
                return (T) result;
            }
        }

        // Results carrying one of these codes are retried.
        private <R> rx.Observable<R> filterResult(rx.Observable<R> result, final retrofit2.Call<R> executor) {
            // Worked cases: an MgtBaseResult with code 600 or 100 goes to executeOrEmit, and one
            // with code 0 is re-emitted as is. An MgtUrlConfig with 1001 goes to executeOrEmit,
            // but one with 600 is re-emitted, since 600 is tested only for MgtBaseResult.
            return result.flatMap(new rx.functions.Func1<R, rx.Observable<R>>() {
                @Override
                public rx.Observable<R> call(R value) {
                    // The MgtBaseResult test comes first, so a value that is an instance of both
                    // types is judged only by the 600 and 100 rule.
                    if (value != null && value instanceof MgtBaseResult) {
                        int code = ((MgtBaseResult) value).getCode();
                        if (code == 600
                                || code == 100) {
                            return executeOrEmit(value, executor);
                        } else {
                            return rx.Observable.just(value);
                        }
                    } else if (value != null && value instanceof MgtUrlConfig) {
                        if (((MgtUrlConfig) value).getCode() == 1001) {
                            return executeOrEmit(value, executor);
                        } else {
                            return rx.Observable.just(value);
                        }
                    } else {
                        // Null and every type other than the two above are emitted unchanged.
                        return rx.Observable.just(value);
                    }
                }
            });
        }

        // Re-issues the call once the checker passes; otherwise emits the original value.
        private <TR> rx.Observable<TR> executeOrEmit(final TR value, final retrofit2.Call<TR> call) {
            // Work is deferred until subscription and then blocks the subscribing thread for both
            // the checker and the retried request.
            return rx.Observable.create(new rx.Observable.OnSubscribe<TR>() {

                @Override
                public void call(Subscriber<? super TR> subject) {

                    // When the checker returns false, the original value is emitted, so the
                    // subscriber receives the reply that still carries 600, 100 or 1001.
                    if (checker.handle(new OkHttpRequest(call.request()), true)) {
                        if (subject.isUnsubscribed()) {
                            return;
                        }

                        // The delegate already consumed the original Call, and a Retrofit Call
                        // runs only once, hence the clone.
                        retrofit2.Call<TR> newCall = call.clone();

                        try {
                            retrofit2.Response<TR> response = newCall.execute();
                            if (subject.isUnsubscribed()) {
                                return;
                            }

                            // The retried body is emitted even if it carries a retry code again.
                            // It does not pass back through filterResult, so at most one extra
                            // request is made per value.
                            if (response.isSuccessful()) {
                                subject.onNext(response.body());
                            } else {
                                subject.onError(new retrofit2.adapter.rxjava.HttpException(response));
                                return;
                            }
                        } catch (Throwable t) {
                            // Fatal errors propagate; other throwables, including I/O failures,
                            // become onError unless the subscriber has already unsubscribed.
                            rx.exceptions.Exceptions.throwIfFatal(t);
                            if (subject.isUnsubscribed()) {
                                return;
                            }
                            subject.onError(t);
                            return;
                        }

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
