package com.pelrizo.support.data;

import com.bytedance.sdk.commonsdk.biz.proguard.c6.h;
import com.bytedance.sdk.commonsdk.biz.proguard.c6.u;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

class JsonConverterFactory extends h.a {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public h<?, RequestBody> c(Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            u retrofit) {
        // Handles only JSONObject bodies; returning null lets the next converter try.
        if (JSONObject.class.equals(type)) {
            return new h<JSONObject, RequestBody>() {
                @Override
                public RequestBody convert(JSONObject value) throws IOException {
                    return RequestBody.create(JSON_MEDIA_TYPE, value.toString());
                }
            };
        }
        return null;
    }

    @Override
    public h<ResponseBody, ?> d(Type type,
            Annotation[] annotations,
            u retrofit) {
        if (JSONObject.class.equals(type)) {
            return new h<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody value) throws IOException {
                    try {
                        // Invalid JSON is wrapped in an IOException, and the body is closed either
                        // way.
                        return new JSONObject(value.string());
                    } catch (JSONException e) {
                        throw new IOException(e);
                    } finally {
                        value.close();
                    }
                }
            };
        }
        return null;
    }
}
