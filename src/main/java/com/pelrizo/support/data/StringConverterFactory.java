package com.pelrizo.support.data;

import com.bytedance.sdk.commonsdk.biz.proguard.c6.h;
import com.bytedance.sdk.commonsdk.biz.proguard.c6.u;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

class StringConverterFactory extends h.a {
    private static final MediaType TEXT_MEDIA_TYPE = MediaType.parse("text/plain");

    @Override
    public h<?, RequestBody> c(Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            u retrofit) {
        // Handles only String bodies, sent as text/plain; other types go to later converters.
        if (String.class.equals(type)) {
            return new h<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    return RequestBody.create(TEXT_MEDIA_TYPE, value);
                }
            };
        }
        return null;
    }

    @Override
    public h<ResponseBody, ?> d(Type type,
            Annotation[] annotations,
            u retrofit) {
        if (String.class.equals(type)) {
            return new h<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        // Reads the entire body into memory and then closes it.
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
