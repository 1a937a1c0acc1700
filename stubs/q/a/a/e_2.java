package q.a.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Obfuscated name of Retrofit's RxJava 1 call adapter factory: hands each Observable-returning method on to the real
 * retrofit2.adapter.rxjava.RxJavaCallAdapterFactory (for rx.Observable of the same item type) and gives back an
 * rx.Observable whose HTTP errors are b_2.
 */
public final class e_2 extends q.c_2.a_2 {
    private final retrofit2.adapter.rxjava.RxJavaCallAdapterFactory real;

    private e_2(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory real) {
        this.real = real;
    }

    /** create() */
    public static e_2 a() {
        return new e_2(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create());
    }

    /** createWithScheduler(scheduler) */
    public static e_2 a(rx.Scheduler scheduler) {
        return new e_2(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.createWithScheduler(scheduler));
    }

    @Override
    public q.c_2<?> a(Type returnType, Annotation[] annotations, q.l_2 retrofit) {
        Class<?> raw = q.c_2.a_2.a(returnType);
        if (!rx.Observable.class.isAssignableFrom(raw) || !(returnType instanceof ParameterizedType)) return null;
        final Type item = ((ParameterizedType) returnType).getActualTypeArguments()[0];
        Type rxType = new ParameterizedType() {
            @Override
            public Type[] getActualTypeArguments() {
                return new Type[]{item};
            }

            @Override
            public Type getRawType() {
                return rx.Observable.class;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
        @SuppressWarnings("unchecked")
        final retrofit2.CallAdapter<Object, Object> adapter =
                (retrofit2.CallAdapter<Object, Object>) real.get(rxType, annotations, retrofit.real);
        if (adapter == null) return null;
        return new q.c_2<Object>() {
            @Override
            public Type a() {
                return adapter.responseType();
            }

            @Override
            @SuppressWarnings("unchecked")
            public <R> Object a(q.b_2<R> call) {
                rx.Observable<Object> o = (rx.Observable<Object>) adapter.adapt((retrofit2.Call<Object>) (retrofit2.Call<?>) call);
                return o.onErrorResumeNext(t -> rx.Observable.error(
                        t instanceof retrofit2.HttpException && !(t instanceof b_2)
                                ? new b_2(((retrofit2.HttpException) t).response()) : t));
            }
        };
    }
}
