package q.b.a;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/** Obfuscated name of Retrofit's GsonConverterFactory: hands on to the real one over the given Gson. */
public final class a_2 extends retrofit2.Converter.Factory {
    private final retrofit2.converter.gson.GsonConverterFactory real;

    private a_2(retrofit2.converter.gson.GsonConverterFactory real) {
        this.real = real;
    }

    /** create() */
    public static a_2 a() {
        return a(new com.google.gson.Gson());
    }

    /** create(gson) */
    public static a_2 a(com.google.gson.Gson gson) {
        return new a_2(retrofit2.converter.gson.GsonConverterFactory.create(gson));
    }

    @Override
    public retrofit2.Converter<okhttp3.ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                              retrofit2.Retrofit retrofit) {
        return real.responseBodyConverter(type, annotations, retrofit);
    }

    @Override
    public retrofit2.Converter<?, okhttp3.RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                                            Annotation[] methodAnnotations,
                                                                            retrofit2.Retrofit retrofit) {
        return real.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
