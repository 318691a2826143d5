/*
 * Swaps the request host for the one it should really reach. A redirect registered for the current
 * host wins; otherwise a tagged host from ApiClient.createService is looked up in
 * HostRegistry.hostInfos and replaced with the redirect target of its real host, or with the real
 * host itself. Only the host changes; scheme, port, path and query stay.
 */
package com.pelrizo.support.data;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 主机重定向拦截器
 * <p>
 * 根据配置将请求重定向到实际主机。
 */
class HostRedirectInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String oldHost = request.url().host();

        // 检查是否有主机重定向配置
        Map<String, LocalMapHostInfo> hostRedirects = HostRegistry.hostRedirects;
        // A direct hit covers requests whose host is already a registered source host.
        LocalMapHostInfo hostRedirect = hostRedirects.get(oldHost);

        // 如果有重定向配置，修改请求URL
        if (hostRedirect != null) {
            HttpUrl newUrl = request.url().newBuilder()
                    .host(hostRedirect.getTargetHost())
                    .build();
            Request newRequest = request.newBuilder()
                    .url(newUrl)
                    .build();
            return chain.proceed(newRequest);
        }

        // 检查是否有主机替换配置
        HostInfo hostInfo = HostRegistry.hostInfos.get(oldHost);
        if (hostInfo != null) {
            // 应用主机替换
            hostRedirect = hostRedirects.get(hostInfo.getHost());
            if (hostRedirect != null) {
                HttpUrl newUrl = request.url().newBuilder()
                        .host(hostRedirect.getTargetHost())
                        .build();
                Request newRequest = request.newBuilder()
                        .url(newUrl)
                        .build();
                return chain.proceed(newRequest);
            } else {
                // Without this step the tagged name, which is not the real host, would be used for
                // the connection.
                if (!TextUtils.isEmpty(hostInfo.getHost())) {
                    String host = hostInfo.getHost();
                    HttpUrl newUrl = request.url().newBuilder()
                            .host(host)
                            .build();
                    Request newRequest = request.newBuilder()
                            .url(newUrl)
                            .build();
                    return chain.proceed(newRequest);
                }
            }
        }

        // Hosts that are neither redirected nor tagged are left unchanged.
        return chain.proceed(request);
    }
}
