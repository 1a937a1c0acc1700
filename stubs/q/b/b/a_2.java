package q.b.b;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Obfuscated name of Retrofit's SimpleXmlConverterFactory (the EIM and login-check services' XML bodies): hands on
 * to the real one.
 */
@SuppressWarnings("deprecation")
public final class a_2 extends retrofit2.Converter.Factory {
    private final retrofit2.converter.simplexml.SimpleXmlConverterFactory real =
            retrofit2.converter.simplexml.SimpleXmlConverterFactory.create();

    /** create() */
    public static a_2 a() {
        return new a_2();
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
