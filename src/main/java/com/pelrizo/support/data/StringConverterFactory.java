/*
 * Lets Retrofit send String parameters as text/plain bodies and read responses as raw strings; for
 * other types it returns null so the next factory is tried.
 */
package com.pelrizo.support.data;

import retrofit2.Converter;
import retrofit2.Retrofit;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

class StringConverterFactory extends Converter.Factory {
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        // Exact type match; other parameter types fall through to later factories.
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    // The string is sent as is, without the JSON quoting the Gson converter would
                    // otherwise apply.
                    return RequestBody.create(TEXT_MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
            Annotation[] annotations,
            Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        // Reads the whole body into memory; the finally block closes it even when
                        // reading fails.
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
        return null;
    }
}
