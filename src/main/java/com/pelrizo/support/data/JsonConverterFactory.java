/*
 * Lets Retrofit send JSONObject parameters as JSON bodies and read responses as JSONObject; for
 * any other type both methods return null so Retrofit tries the next converter factory.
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

import org.json.JSONException;
import org.json.JSONObject;

class JsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
            Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations,
            Retrofit retrofit) {
        // Matches the exact type only, so a JSONObject subclass is left to later factories.
        if (JSONObject.class.equals(type)) {
            return new Converter<JSONObject, RequestBody>() {
                @Override
                public RequestBody convert(JSONObject value) throws IOException {
                    // The object's toString output becomes the body, sent as application/json in
                    // UTF-8.
                    return RequestBody.create(JSON_MEDIA_TYPE, value.toString());
                }
            };
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
            Annotation[] annotations,
            Retrofit retrofit) {
        if (JSONObject.class.equals(type)) {
            return new Converter<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody value) throws IOException {
                    try {
                        // Reads the whole body into memory as one string before parsing.
                        return new JSONObject(value.string());
                    } catch (JSONException e) {
                        // Wrapping the parse error as IOException makes Retrofit report a
                        // malformed body as a failed call.
                        throw new IOException(e);
                    } finally {
                        // Closes the body whether parsing succeeds or fails.
                        value.close();
                    }
                }
            };
        }
        return null;
    }
}
