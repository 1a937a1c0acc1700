package q;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Obfuscated name of Retrofit 2's CallAdapter: responseType() is a(), adapt(call) is a(call). */
public interface c_2<T> {
    Type a();

    <R> T a(b_2<R> call);

    /** CallAdapter.Factory: get(returnType, annotations, retrofit) is a(...); null when it can't adapt the type. */
    abstract class a_2 {
        public abstract c_2<?> a(Type returnType, Annotation[] annotations, l_2 retrofit);

        /** getParameterUpperBound(index, type) */
        protected static Type a(int index, java.lang.reflect.ParameterizedType type) {
            Type t = type.getActualTypeArguments()[index];
            return t instanceof java.lang.reflect.WildcardType ? ((java.lang.reflect.WildcardType) t).getUpperBounds()[0] : t;
        }

        /** getRawType(type) */
        protected static Class<?> a(Type type) {
            return com.google.gson.reflect.TypeToken.get(type).getRawType();
        }
    }
}
