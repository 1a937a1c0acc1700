/*
 * Sits in front of the next response converter in the chain: empty bodies become null, String
 * results are read as raw text, and every other type goes to that next converter. Request bodies
 * are left to the default, which returns null.
 */
package com.ixrarel.mobile.apiframework.converter;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class ResponseConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // nextResponseBodyConverter skips this factory, so a factory that can handle the type must
        // be registered after it.
        final Converter<ResponseBody, ?> delegate = retrofit.nextResponseBodyConverter(this, type, annotations);
        return new Converter<ResponseBody, Object>() {
            @Override public Object convert(ResponseBody value) throws IOException {
                // Only a known length of 0 counts as empty; OkHttp's unknown length of -1 still
                // goes on to be read.
                if (value.contentLength() == 0) return null;
                if (type == String.class) {
                    String str = value.string();
                    value.close();
                    return str;
                } else {
                    return delegate.convert(value);
                }
            }
        };
    }



    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit){
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
