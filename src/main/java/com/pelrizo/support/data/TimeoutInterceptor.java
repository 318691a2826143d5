/*
 * Sets connect, read and write timeouts per request, in milliseconds. It starts from the client's
 * values, overrides them with positive values from an ApiTimeout annotation on the Retrofit
 * service method, and lets the CONNECT-TIMEOUT, READ-TIMEOUT and WRITE-TIMEOUT headers override
 * both; those headers are removed before the request goes on.
 */
package com.pelrizo.support.data;

import android.text.TextUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 超时处理拦截器
 * <p>
 * 处理请求超时设置，支持通过注解和请求头自定义超时时间。
 * <p>
 * 优先级：请求头设置 > 注解设置 > 默认设置
 */
public class TimeoutInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Client defaults in milliseconds; with ApiClient's client these are 20000 connect and
        // 30000 read.
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();

        // 从请求头中获取超时设置
        String connectTimeoutHeader = request.header("CONNECT-TIMEOUT");
        String readTimeoutHeader = request.header("READ-TIMEOUT");
        String writeTimeoutHeader = request.header("WRITE-TIMEOUT");

        // 从注解中获取超时设置
        retrofit2.Invocation tag =
                request.tag(retrofit2.Invocation.class);
        ApiTimeout apiTimeout = null;
        // Retrofit tags each request it builds with an Invocation; requests built elsewhere have
        // none and skip the annotation step.
        if (tag != null) {
            apiTimeout = tag.method().getAnnotation(ApiTimeout.class);
        }

        // 合并设置：请求头 > 注解 > 默认
        if (!TextUtils.isEmpty(connectTimeoutHeader)) {
            // Header values are parsed as milliseconds; a header of 5000 wins over an annotation
            // of 8000, and a non-numeric value throws NumberFormatException out of intercept.
            connectTimeout = Integer.parseInt(connectTimeoutHeader);
        } else if (apiTimeout != null && apiTimeout.connectTimeout() > 0) {
            connectTimeout = apiTimeout.connectTimeout();
        }

        if (!TextUtils.isEmpty(readTimeoutHeader)) {
            readTimeout = Integer.parseInt(readTimeoutHeader);
        } else if (apiTimeout != null && apiTimeout.readTimeout() > 0) {
            readTimeout = apiTimeout.readTimeout();
        }

        if (!TextUtils.isEmpty(writeTimeoutHeader)) {
            writeTimeout = Integer.parseInt(writeTimeoutHeader);
        } else if (apiTimeout != null && apiTimeout.writeTimeout() > 0) {
            writeTimeout = apiTimeout.writeTimeout();
        }

        // 移除超时相关的请求头
        Request.Builder requestBuilder = request.newBuilder();
        // Removed so these control headers are not sent to the server.
        requestBuilder.removeHeader("CONNECT-TIMEOUT");
        requestBuilder.removeHeader("READ-TIMEOUT");
        requestBuilder.removeHeader("WRITE-TIMEOUT");

        // The new timeouts apply to the rest of the chain, which is why this interceptor is added
        // last.
        return chain
                .withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .proceed(requestBuilder.build());
    }
}
