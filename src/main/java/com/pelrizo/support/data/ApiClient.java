/*
 * Builds one shared Retrofit builder from an ApiConfig and hands out service implementations whose
 * base URL comes from each interface's @Host annotation and the chosen environment. init must run
 * first: it stores the context, extra parameters, ID provider, environment and forward URL in
 * static fields that createService and the interceptors read, and it builds the OkHttp client and
 * Retrofit builder only on its first call. createService puts the @Host flags into the base URL's
 * host name and registers a HostInfo under that name, so interceptors find per-service settings
 * from the request host alone and HostRedirectInterceptor can later swap in the real or forwarded
 * host.
 */
package com.pelrizo.support.data;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.commonsdk.biz.proguard.cache.CacheCallAdapterFactory;
import com.bytedance.sdk.commonsdk.biz.proguard.cache.CacheInterceptor;
import com.bytedance.sdk.commonsdk.biz.proguard.l4.NetworkHelper;
import com.bytedance.sdk.commonsdk.biz.proguard.l4.NetworkHelperInterceptor;
import com.bytedance.sdk.commonsdk.biz.proguard.m4.MainThreadExecutor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import okhttp3.CacheDelegate;
import okhttp3.Dispatcher;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * API客户端
 * <p>
 * 负责初始化网络配置并创建接口服务。
 */
public final class ApiClient {
    /**
     * Set by init; createService treats null as not initialised, and CommonParamInterceptor reads
     * it while being constructed.
     */
    protected static Context appContext;

    protected static ThirdIdProvider thirdIdProvider;

    /**
     * Extra key/value pairs appended to rebuilt POST form bodies; pairs with an empty key or value
     * are skipped there.
     */
    protected static HashMap<String, String> extraParams;
    /**
     * Copied from ApiConfig by init, whose builder only accepts 0, 1 or 2; createService picks the
     * annotation URL from it.
     */
    private static int env = 0;
    /**
     * Scheme, host and port that every service is sent to instead of its own host; null when no
     * forward host is set or it fails to parse.
     */
    private static HttpUrl forwardUrl;
    /**
     * Built on the first init and reused afterwards, so interceptors, DNS, user agent and Gson
     * settings from a later init call are not applied.
     */
    private static Retrofit.Builder retrofitBuilder;
    /**
     * Disk cache shared by CacheInterceptor and CacheCallAdapterFactory; created once, so
     * clearCache acts on the same instance the client uses.
     */
    private static CacheDelegate cacheDelegate;

    private static final ReentrantReadWriteLock SERVICE_CACHE_LOCK = new ReentrantReadWriteLock();

    /**
     * Created on the first init; putCache calls into it, so init must run before putCache.
     */
    private static NetworkHelper networkHelper;

    private static Gson gson = new Gson();

    /**
     * 创建API接口服务
     * <p>
     * 根据接口注解配置和当前环境选择主机地址。
     *
     * @param <T>          接口类型
     * @param serviceClass 接口类
     * @return 接口服务实现
     */
    public synchronized static <T> T createService(Class<T> serviceClass) {
        // Services can only be created after init has set the context and built the shared
        // Retrofit builder.
        if (appContext == null) {
            throw new IllegalStateException("没有调用init初始化");
        }
        // Each service interface must carry @Host itself, since the annotation is read from that
        // exact class at runtime.
        Host hostAnnotation = serviceClass.getAnnotation(Host.class);
        if (hostAnnotation == null) {
            throw new IllegalStateException(serviceClass.getName() + "需要定义@HOST");
        }

        // 1: 预发环境，2: 测试环境，其他: 正式环境
        String url;
        if (env == 1) {
            url = hostAnnotation.preUrl();
        } else if (env == 2) {
            url = hostAnnotation.testUrl();
        } else {
            url = hostAnnotation.releaseUrl();
        }

        // An empty URL for the chosen environment falls back to releaseUrl; HttpUrl.parse returns
        // null for text it cannot parse, which ends in the IllegalStateException below.
        HttpUrl httpUri = HttpUrl.parse(
                TextUtils.isEmpty(url) ? hostAnnotation.releaseUrl() : url);
        if (httpUri != null) {

            // HostInfo keeps the real host, which HostRedirectInterceptor later puts back in place
            // of the tagged host.
            HostInfo hostInfo = new HostInfo(httpUri.host(),
                    hostAnnotation.needSystemParam(),
                    hostAnnotation.needBdloen(),
                    hostAnnotation.signMethod()
            );
            // The tag is the real host plus the flag signature; for host h with needSystemParam
            // true, needBdloen false and signMethod 2 it is h.1_0_2, so services with different
            // flags on one host get different keys.
            String hostTag = httpUri.host() + "." + hostInfo.getSignature();
            // Every request built by this service carries the tagged host, which lets
            // CommonParamInterceptor look up its HostInfo without any other marker.
            HttpUrl baseUrl = httpUri.newBuilder().host(hostTag).build();
            // 转发：协议和端口取转发地址的，主机由 HostRedirectInterceptor 换成转发主机
            if (forwardUrl != null) {
                // Only scheme and port change here; the host stays tagged so per-service settings
                // can still be found before the redirect.
                baseUrl = baseUrl.newBuilder().scheme(forwardUrl.scheme()).port(forwardUrl.port()).build();
                // Maps the real host to the forward host; HostRedirectInterceptor finds this
                // through hostInfo.getHost() when the tagged host has no direct entry.
                HostRegistry.hostRedirects.put(httpUri.host(), new LocalMapHostInfo(forwardUrl.host(), httpUri.host(), null));
            }
            // Keyed by the tagged host; a second service with the same host and flags writes an
            // equal HostInfo over the first.
            HostRegistry.hostInfos.put(baseUrl.host(), hostInfo);
            // The builder is shared, so setting its base URL and building must not interleave with
            // another call; the method is synchronized for that.
            retrofitBuilder.baseUrl(baseUrl);
            return retrofitBuilder.build().create(serviceClass);
        }
        throw new IllegalStateException(serviceClass.getName() + "没有找到对应环境Host baseUrl");
    }

    /**
     * 创建Retrofit构建器
     * <p>
     * 配置OkHttpClient，添加拦截器，设置超时时间和转换器。
     */
    private static Retrofit.Builder buildRetrofit(Dispatcher dispatcher,
            NetworkHelper networkHelper, ApiConfig apiConfig) {
        // The cache lives in the app cache directory under retrofitcache with a limit of 50 * 1024
        // * 1024 = 52428800 bytes.
        File cacheDir = new File(appContext.getCacheDir(), "retrofitcache");
        if (cacheDelegate == null) {
            cacheDelegate = new CacheDelegate(cacheDir, 50 * 1024 * 1024);
        }

        // These 20 s connect and 30 s read timeouts are the defaults TimeoutInterceptor starts
        // from.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .dispatcher(dispatcher)
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(20, TimeUnit.SECONDS);
        if (apiConfig.dns != null) {
            builder.dns(apiConfig.dns);
        }

        // 添加缓存拦截器
        builder.addInterceptor(new CacheInterceptor(cacheDelegate,
                apiConfig.cacheablePaths.toArray(new String[0])));
        // 添加应用层拦截器
        if (apiConfig.interceptors != null) {
            // Caller interceptors run after CacheInterceptor and before the fixed chain added
            // next; there CommonParamInterceptor must precede HostRedirectInterceptor, since it
            // looks up HostInfo by the tagged host the redirect replaces, and TimeoutInterceptor
            // comes last so its timeouts cover everything after it.
            for (int i = 0; i < apiConfig.interceptors.size(); i++) {
                builder.addInterceptor(apiConfig.interceptors.get(i));
            }
        }

        // 添加通用参数拦截器
        builder.addInterceptor(new CommonParamInterceptor(networkHelper))
                // 添加签名拦截器
                .addInterceptor(new SignInterceptor())
                // 主机重定向拦截器
                .addInterceptor(new HostRedirectInterceptor())
                .addInterceptor(new NetworkHelperInterceptor(networkHelper))
                // 响应解密拦截器
                .addInterceptor(new ResponseDecryptInterceptor())
                // 超时处理拦截器
                .addInterceptor(new TimeoutInterceptor());
        // 添加自定义UA拦截器
        if (!TextUtils.isEmpty(apiConfig.userAgent)) {
            // As a network interceptor it runs after OkHttp adds its own default User-Agent, so
            // removing then adding replaces that default on every request sent.
            builder.addNetworkInterceptor(chain -> chain.proceed(
                    chain.request().newBuilder().removeHeader("User-Agent")
                            .addHeader("User-Agent", apiConfig.userAgent).build()));
        }
        // 添加网络拦截器
        if (apiConfig.networkInterceptors != null && apiConfig.networkInterceptors.size() > 0) {
            for (int i = 0; i < apiConfig.networkInterceptors.size(); i++) {
                builder.addNetworkInterceptor(apiConfig.networkInterceptors.get(i));
            }
        }

        MainThreadExecutor callbackExecutor = new MainThreadExecutor();
        // 使用Dispatcher的线程池
        ExecutorService executorService = dispatcher.executorService();
        // Shares the disk cache and cacheable path list with CacheInterceptor and runs work on the
        // dispatcher's thread pool rather than a new one.
        CacheCallAdapterFactory callAdapterFactory =
                new CacheCallAdapterFactory(cacheDelegate,
                        callbackExecutor, executorService, apiConfig.cacheablePaths.toArray(new String[0]));
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.callbackExecutor(callbackExecutor);
        retrofitBuilder.addCallAdapterFactory(callAdapterFactory);

        //添加gson解码
        GsonBuilder gsonBuilder = apiConfig.gsonBuilder;
        // A supplied GsonBuilder replaces the shared Gson before it is read below; without one,
        // GsonProvider creates its default on first read.
        if (gsonBuilder != null) {
            GsonProvider.setBuilder(gsonBuilder);
        }
        // Retrofit asks converter factories in the order added, so String and JSONObject types are
        // caught here before the Gson converter, which would accept any type.
        retrofitBuilder.addConverterFactory(new StringConverterFactory());
        retrofitBuilder.addConverterFactory(new JsonConverterFactory());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(GsonProvider.getGson()));
        retrofitBuilder.client(builder.build());
        return retrofitBuilder;
    }

    /**
     * Does nothing before init has created the cache.
     */
    public static void clearCache() {
        if (cacheDelegate != null) {
            cacheDelegate.clearAll();
        }
    }

    /**
     * Can be called again: the static fields are overwritten each time, but the OkHttp client and
     * Retrofit builder stay from the first call, and host redirects are added to the existing
     * ones.
     */
    public static void init(ApiConfig apiConfig) {
        appContext = apiConfig.context;
        extraParams = apiConfig.extraParams;
        thirdIdProvider = apiConfig.thirdIdProvider;
        env = apiConfig.env;
        forwardUrl = TextUtils.isEmpty(apiConfig.forwardHost) ? null
                : HttpUrl.parse(apiConfig.scheme + "://" + apiConfig.forwardHost);
        if (networkHelper == null) {
            networkHelper = new NetworkHelper(appContext);
        }
        // A new Dispatcher is made on every call but only used when the Retrofit builder is built
        // the first time.
        Dispatcher dispatcher = new Dispatcher();
        if (retrofitBuilder == null) {
            retrofitBuilder = buildRetrofit(dispatcher, networkHelper, apiConfig);
        }

        // Each entry is keyed by its source host; a later entry with the same source host replaces
        // the earlier one.
        for (int i = 0; i < apiConfig.hosts.size(); i++) {
            LocalMapHostInfo localHostInfo = apiConfig.hosts.get(i);
            HostRegistry.hostRedirects.put(localHostInfo.getSrcHost(), localHostInfo);
        }
    }

    /**
     * Passes the key and expiry time to the shared NetworkHelper; init must have run first.
     */
    public static void putCache(String cacheKey, long expireTime) {
        networkHelper.putExpireTime(cacheKey, expireTime);
    }

    /**
     * 注册主机重定向规则
     * <p>
     * 可以在运行时动态添加主机重定向规则
     */
    public static void registerHosts(List<LocalMapHostInfo> localHostInfos) {
        // Entries go into the map HostRedirectInterceptor reads on each request, so they also
        // affect services created earlier; a repeated source host replaces the earlier rule.
        for (int i = 0; i < localHostInfos.size(); i++) {
            LocalMapHostInfo localHostInfo = localHostInfos.get(i);
            HostRegistry.hostRedirects.put(localHostInfo.getSrcHost(), localHostInfo);
        }
    }

}
