/*
 * Immutable set of network settings that ApiClient.init reads through package-private fields,
 * assembled with the nested Builder. build only checks that a context was given; the other
 * settings may stay null or at their defaults, and the lists and map are passed on as the same
 * objects the builder held.
 */
package com.pelrizo.support.data;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import okhttp3.Dns;
import okhttp3.Interceptor;

public final class ApiConfig {
    /**
     * May be null; ApiClient checks before adding them.
     */
    final List<Interceptor> interceptors;
    final List<Interceptor> networkInterceptors;
    final List<String> cacheablePaths;
    final Context context;
    final String userAgent;
    final GsonBuilder gsonBuilder;
    final ThirdIdProvider thirdIdProvider;
    /**
     * Defaults to an empty map from the builder; ApiClient passes it to CommonParamInterceptor
     * through a static field.
     */
    final HashMap<String, String> extraParams;
    final List<LocalMapHostInfo> hosts;
    /**
     * Always 0, 1 or 2, since the builder rejects other values.
     */
    final int env;
    final Dns dns;
    /**
     * Used only with forwardHost: ApiClient parses scheme + "://" + forwardHost and skips
     * forwarding when forwardHost is empty.
     */
    final String scheme;
    final String forwardHost;

    private ApiConfig(Builder builder) {
        this.context = builder.context;
        this.env = builder.env;
        this.interceptors = builder.interceptors;
        this.networkInterceptors = builder.networkInterceptors;
        this.gsonBuilder = builder.gsonBuilder;
        this.scheme = builder.scheme;
        this.forwardHost = builder.host;
        this.extraParams = builder.extraParams;
        this.thirdIdProvider = builder.thirdIdProvider;
        this.cacheablePaths = builder.cacheablePaths;
        this.hosts = builder.hosts;
        this.userAgent = builder.userAgent;
        this.dns = builder.dns;
    }

    public static final class Builder {
        private String scheme;
        private String host;
        private List<Interceptor> interceptors;
        private List<Interceptor> networkInterceptors;
        private Context context;
        private String userAgent;
        /**
         * Starts as an empty list so init's loop has nothing to do when no hosts are set; passing
         * null to hosts() would make that loop fail.
         */
        private List<LocalMapHostInfo> hosts = new ArrayList<>();
        private HashMap<String, String> extraParams = new HashMap<>();
        private ThirdIdProvider thirdIdProvider;
        private GsonBuilder gsonBuilder;
        private List<String> cacheablePaths = new ArrayList<>();
        private int env = 0;
        private Dns dns;

        /**
         * 设置上下文
         */
        public Builder context(Context context) {
            // Fails early with a NullPointerException instead of at build time.
            Objects.requireNonNull(context, "context == null");
            this.context = context;
            return this;
        }

        /**
         * 设置转发地址的协议（如 http），与 host 一起使用
         */
        public Builder scheme(String scheme) {
            this.scheme = scheme;
            return this;
        }

        /**
         * 设置转发主机（可带端口，如 127.0.0.1:8080）：所有接口的请求都发往这里
         */
        public Builder host(String host) {
            this.host = host;
            return this;
        }

        /**
         * 设置dns
         */
        public Builder dns(Dns dns) {
            this.dns = dns;
            return this;
        }

        /**
         * 设置环境：0 正式，1 预发，2 测试
         */
        public Builder env(int env) {
            // Any value other than 0, 1 or 2 throws NullPointerException with the message env
            // wrong.
            if (env == 0 || env == 1
                    || env == 2) {
                this.env = env;
            } else {
                throw new NullPointerException("env wrong");
            }
            return this;
        }

        /**
         * gson
         */
        public Builder gsonBuilder(GsonBuilder gsonBuilder) {
            this.gsonBuilder = gsonBuilder;
            return this;
        }

        /**
         * 自定义host列表
         */
        public Builder hosts(List<LocalMapHostInfo> hosts) {
            this.hosts = hosts;
            return this;
        }

        /**
         * 设置第三方设备ID提供者
         */
        public Builder thirdIdProvider(ThirdIdProvider thirdIdProvider) {
            // Null is rejected here, but never setting a provider is allowed;
            // CommonParamInterceptor then skips the third-party IDs.
            Objects.requireNonNull(thirdIdProvider, "thirdId == null");
            this.thirdIdProvider = thirdIdProvider;
            return this;
        }

        /**
         * Null or empty keeps OkHttp's default User-Agent, since ApiClient adds its replacement
         * only for a non-empty value.
         */
        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public ApiConfig build() {
            // Checked again because build() can be called without ever calling context().
            if (context == null) {
                throw new IllegalStateException("context == null");
            }
            return new ApiConfig(this);
        }
    }
}
