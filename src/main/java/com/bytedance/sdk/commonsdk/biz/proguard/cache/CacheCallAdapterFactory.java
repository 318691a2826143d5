/*
 * Wraps Retrofit calls so that enqueue can answer from a local HTTP cache before, instead of, or
 * after the network, according to the CacheConfig annotation on the service method. The factory
 * turns each Call<T> return type into a CacheCall that shares one cache, two executors and the
 * bypass parameter names. CacheCall.enqueue either forwards straight to the wrapped call through
 * NetworkForwarder or schedules a CacheReadTask on the I/O executor. That task may post a cached
 * result, then enqueues the real call with a NetworkCallback that decides whether the network
 * result or failure is still delivered. User callbacks are posted through the callback executor,
 * except the cancel report in NetworkCallback.onResponse.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.cache;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Invocation;
import retrofit2.Response;
import retrofit2.Retrofit;
import com.pelrizo.support.utils.utils.DebugUtils;
import com.pelrizo.support.utils.utils.StringUtils;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.Executor;

import okhttp3.CacheDelegate;
import okhttp3.Request;

/**
 * Holds the pieces every adapted call receives; get builds one adapter per service method, and
 * adapt wraps each Call in a CacheCall.
 */
public class CacheCallAdapterFactory extends CallAdapter.Factory {

    private CacheDelegate cacheDelegate;
    /**
     * Query parameter names; a request carrying any of them with a non-empty value skips the cache
     * read entirely.
     */
    private String[] bypassParams;
    private final Executor callbackExecutor;
    /**
     * Runs CacheReadTask, so the cache lookup and the body conversion stay off the callback
     * executor.
     */
    private final Executor ioExecutor;

    public CacheCallAdapterFactory(CacheDelegate cacheDelegate, Executor callbackExecutor, Executor ioExecutor, String[] bypassParams) {
        this.cacheDelegate = cacheDelegate;
        this.callbackExecutor = callbackExecutor;
        this.ioExecutor = ioExecutor;
        this.bypassParams = bypassParams;
    }


    /**
     * Returning null for any return type other than Call lets Retrofit try its other adapter
     * factories; for Call<Foo> or Call<? extends Foo>, the upper bound of the first type argument
     * makes the response type Foo.
     */
    @Override
    public CallAdapter<?, Call<?>> get(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (getRawType(type) != Call.class) {
            return null;
        }
        if (!(type instanceof ParameterizedType)) {
            throw new IllegalArgumentException(
                    "Call return type must be parameterized as Call<Foo> or Call<? extends Foo>");
        }
        final Type responseType = getParameterUpperBound(0, (ParameterizedType) type);

        return new CallAdapter<Object, Call<?>>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Call<?> adapt(Call<Object> call) {
                // Each adapted call gets its own CacheCall, but all of them share this factory's
                // cache, executors and bypass names; the annotations are the service method's,
                // which CacheCall scans for CacheConfig.
                return new CacheCall<>(
                        callbackExecutor,
                        ioExecutor,
                        call,
                        responseType(),
                        annotations,
                        retrofit,
                        cacheDelegate,
                        bypassParams
                );
            }
        };
    }


    /**
     * Call wrapper whose enqueue applies a caching strategy; execute, cancel and the state queries
     * pass straight to the wrapped call, so a synchronous execute never reads the cache.
     */
    static class CacheCall<T> implements Call<T> {
        final Executor callbackExecutor;
        final Call<T> delegateCall;
        final Type responseType;
        final Retrofit retrofit;
        final Annotation[] annotations;
        /**
         * Both stay 0 when the method has no CacheConfig, and a strategy of 0 sends enqueue
         * straight to the network.
         */
        long maxAgeMillis;
        int cacheStrategy;
        final CacheDelegate cache;
        final Request request;
        private String[] bypassParams;
        private final Executor ioExecutor;

        public CacheCall(
                Executor callbackExecutor,
                Executor ioExecutor,
                Call<T> delegateCall,
                Type responseType,
                Annotation[] annotations,
                Retrofit retrofit,
                CacheDelegate cache,
                String[] bypassParams
        ) {
            this.callbackExecutor = callbackExecutor;
            this.ioExecutor = ioExecutor;
            this.delegateCall = delegateCall;
            this.responseType = responseType;
            this.annotations = annotations;
            this.retrofit = retrofit;
            this.cache = cache;
            this.bypassParams = bypassParams;
            // The request is captured once at construction; the bypass check and the cache lookup
            // both use this object.
            this.request = delegateCall.request();
            if (request != null) request.url();
            // Only the first CacheConfig found is used, and its validity time is converted to
            // milliseconds; for example, 5 with TimeUnit.MINUTES gives 300000.
            if (annotations != null) {
                for (int i = 0; i < annotations.length; i++) {
                    Annotation annotation = annotations[i];
                    if (annotation instanceof CacheConfig) {
                        CacheConfig cacheConfig = (CacheConfig) annotation;
                        this.cacheStrategy = cacheConfig.value();
                        this.maxAgeMillis = cacheConfig.timeUnit().toMillis(cacheConfig.validityTime());
                        break;
                    }
                }
            }
            // 判断 如果是CACHE_THEN_NETWORK_2 降级成CACHE_THEN_NETWORK
            if (cacheStrategy == 4) {
                Invocation invocation = request.tag(Invocation.class);
                boolean isSuspend = false;
                if (invocation != null) {
                    Method method = invocation.method();
                    Type[] types = method.getGenericParameterTypes();
                    for (Type type : types) {
                        Type rawType = getRawType(type);
                        if (rawType == kotlin.coroutines.Continuation.class) {
                            // 协程
                            isSuspend = true;
                            break;
                        }
                    }
                }
                if (isSuspend) {
                    DebugUtils.log("由于是协程方法 缓存策略CACHE_THEN_NETWORK_2 降级成 CACHE_THEN_NETWORK");
                    // CACHE_THEN_NETWORK
                    cacheStrategy = 2;
                }
            }

        }

        /**
         * Hands the cache lookup to the I/O executor; the network request is only enqueued later,
         * from inside that task.
         */
        private void scheduleCacheRead(final Callback<T> callback) {
            CacheReadTask cacheReadTask = new CacheReadTask(this, callback);
            ioExecutor.execute(cacheReadTask);
        }

        @Override
        public void cancel() {
            delegateCall.cancel();
        }

        /**
         * A null callback is replaced with a no-op one, so later deliveries need no null checks.
         * For example, with bypass names {"refresh"}, a GET to a URL with ?refresh=1 goes straight
         * to the network.
         */
        @Override
        public void enqueue(Callback<T> callback) {
            if (callback == null) callback = new NoopCallback<>();
            //当有设置不走缓存的参数时
            boolean needBypassCaching = false;
            if (bypassParams != null) {
                for (String bypassParam : bypassParams) {
                    String value = request.url().queryParameter(bypassParam);
                    if (StringUtils.isNotEmpty(value)) {
                        needBypassCaching = true;
                        break;
                    }
                }
            }
            // The cache path needs a GET, a strategy above 0 and no bypass parameter; anything
            // else, including every POST, uses NetworkForwarder and never touches the cache.
            if (!needBypassCaching && request.method().equals("GET") && cacheStrategy > 0) {
                scheduleCacheRead(callback);
            } else {
                delegateCall.enqueue(new NetworkForwarder(this, callback));
            }
        }


        @Override
        public Response<T> execute() throws IOException {
            return delegateCall.execute();
        }

        @Override
        public boolean isCanceled() {
            return delegateCall.isCanceled();
        }

        @Override
        public boolean isExecuted() {
            return delegateCall.isExecuted();
        }

        @Override
        public okio.Timeout timeout() {
            return delegateCall.timeout();
        }

        @Override
        public Request request() {
            return delegateCall.request();
        }

        /**
         * The clone wraps a cloned underlying call and rebuilds the strategy and validity from the
         * same annotations, so it can be enqueued on its own.
         */
        @Override
        public Call<T> clone() {
            return new CacheCall<>(callbackExecutor, ioExecutor, delegateCall.clone(), responseType, annotations, retrofit, cache, bypassParams);
        }

        /**
         * 缓存读
         */
        class CacheReadTask implements Runnable {

            final Callback callback;
            final CacheCall cacheCall;

            CacheReadTask(CacheCall cacheCall, Callback callback) {
                this.cacheCall = cacheCall;
                this.callback = callback;
            }

            /**
             * Runs on the I/O executor: it reads the cache, posts a fresh hit unless the strategy
             * is 8, stops for strategy 1, and otherwise enqueues the network request, passing on
             * whether a fresh hit was found.
             */
            @Override
            public void run() {
                boolean hasCachedData = false;
                boolean isCacheInvalidate = true;
                CacheHitNotifier cacheHitNotifier = null;
                okhttp3.Response cacheResponse = null;
                try {
                    // The lookup uses the request captured when the CacheCall was built.
                    okhttp3.Response httpCacheResponse = cacheCall.cache.get(cacheCall.request);
                    if (httpCacheResponse != null) {
                        // 有缓存
                        //判断缓存时间
                        long receiveTime = httpCacheResponse.receivedResponseAtMillis();
                        long now = System.currentTimeMillis();
                        long cacheFreshness = now - receiveTime;
                        DebugUtils.log("新鲜度: " + cacheFreshness);
                        //新鲜度
                        isCacheInvalidate = cacheFreshness > cacheCall.maxAgeMillis;
                        if (!isCacheInvalidate) {
                            // The body is converted with the converter Retrofit uses for this
                            // method's network responses, so a hit yields the declared type; a
                            // null result counts as no usable cache.
                            Object data = cacheCall.retrofit.responseBodyConverter(cacheCall.responseType, cacheCall.annotations)
                                    .convert(httpCacheResponse.body());
                            hasCachedData = data != null;
                            if (!hasCachedData) {
                                // 缓存无效
                                cacheHitNotifier = null;
                                DebugUtils.log("无效缓存");
                            } else {
                                // 缓存生效
                                Response<T> okResponse = Response.success((T) data);
                                // Built even when it is not posted now, because strategy 8 reuses
                                // it if the network later fails.
                                cacheHitNotifier = new CacheHitNotifier(okResponse);
                                //缓存策略：NETWORK_ELSE_CACHE 则不需要进行缓存callback
                                if (cacheStrategy == 8) {
                                    DebugUtils.log("缓存策略NETWORK_ELSE_CACHE 不进行缓存callback");
                                } else {
                                    DebugUtils.log("命中缓存: " + httpCacheResponse.toString());
                                    callbackExecutor.execute(cacheHitNotifier);
                                }
                                //缓存策略：CACHE_ELSE_NETWORK则不需要再请求网络了
                                if (cacheStrategy == 1) {
                                    DebugUtils.log("缓存策略CACHE_ELSE_NETWORK 有效时间内命中直接返回不再请求网络");
                                    return;
                                }
                                // Only a fresh, converted hit sets this, which makes
                                // haveEffectiveCache true below.
                                cacheResponse = httpCacheResponse;
                            }
                        } else {
                            DebugUtils.log("缓存过期");
                            httpCacheResponse.close();
                        }
                    } else {
                        DebugUtils.log("缓存没有找到");
                    }
                } catch (Exception e) {
                    DebugUtils.log("去读缓存出错");
                    e.printStackTrace();
                }
                // Reaching here means a network request goes out for every strategy except
                // strategy 1 after a fresh hit.
                boolean haveEffectiveCache = cacheResponse != null && !isCacheInvalidate;
                DebugUtils.log("开始网络请求");
                cacheCall.delegateCall.enqueue(new NetworkCallback(haveEffectiveCache, cacheHitNotifier));
            }


            /**
             * Decides, per strategy, whether the network outcome still reaches the caller after
             * the cache phase, posting deliveries to callbackExecutor.
             */
            class NetworkCallback implements Callback {
                final boolean haveEffectiveCache;
                final Runnable cacheHitNotifier;

                NetworkCallback(boolean haveEffectiveCache, Runnable cacheHitNotifier) {
                    this.haveEffectiveCache = haveEffectiveCache;
                    this.cacheHitNotifier = cacheHitNotifier;
                }

                @Override
                public void onFailure(Call call, final Throwable t) {
                    DebugUtils.log("请求失败" + t.getMessage());
                    // Strategy 2 has already answered from a fresh cache hit, so the failure is not delivered.
                    if (cacheCall.cacheStrategy == 2 && haveEffectiveCache) {
                        return;
                    }
                    // Strategy 8 held back its fresh hit earlier; a network failure releases it,
                    // so the caller gets the cached data instead of the error. Without a fresh
                    // hit, the failure is delivered.
                    if (cacheCall.cacheStrategy == 8 && cacheHitNotifier != null) {
                        DebugUtils.log("缓存策略NETWORK_ELSE_CACHE 请求失败使用缓存回调");
                        cacheCall.callbackExecutor.execute(cacheHitNotifier);
                    } else {
                        FailureNotifier failureNotifier = new FailureNotifier(t);
                        cacheCall.callbackExecutor.execute(failureNotifier);
                    }
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    DebugUtils.log("请求成功");
                    // Same rule as for failures: under strategy 2 a fresh hit was already
                    // delivered, so the network response is not passed on.
                    if ((cacheCall.cacheStrategy == 2 && haveEffectiveCache)
                    ) {
                        DebugUtils.log("缓存策略CACHE_THEN_NETWORK 有效时间内命中缓存更新后不再callback");
                        return;
                    }
                    // A canceled call is reported as an IOException directly on the current
                    // thread, not through callbackExecutor.
                    if (cacheCall.delegateCall.isCanceled()) {
                        callback.onFailure(cacheCall, new IOException("Canceled"));
                    } else {
                        ResponseNotifier responseNotifier = new ResponseNotifier(response);
                        cacheCall.callbackExecutor.execute(responseNotifier);
                    }

                }

                class ResponseNotifier implements Runnable {

                    final Response response;

                    ResponseNotifier(Response response) {
                        this.response = response;
                    }

                    @Override
                    public void run() {
                        // Responses with a code outside 200..299 reach the caller as onFailure
                        // with an IOException, not as onResponse.
                        if (response.isSuccessful()) {
                            DebugUtils.log("网络callback");
                            callback.onResponse(cacheCall, response);
                        } else {
                            callback.onFailure(cacheCall, new IOException("Http code not in the range [200..300) "));
                        }

                    }
                }

                class FailureNotifier implements Runnable {
                    final Throwable throwable;

                    FailureNotifier(Throwable throwable) {
                        this.throwable = throwable;
                    }

                    @Override
                    public void run() {
                        callback.onFailure(cacheCall, throwable);
                    }
                }

            }

            /*
             * 缓存成功回调
             * */
            class CacheHitNotifier implements Runnable {

                final Response response;

                CacheHitNotifier(Response response) {
                    this.response = response;
                }

                /**
                 * Delivers the converted cached body as a successful Response on callbackExecutor.
                 * It runs at most once: in the cache phase, or for strategy 8 only after a network
                 * failure.
                 */
                @Override
                public void run() {
                    DebugUtils.log("缓存callback");
                    callback.onResponse(cacheCall, response);
                }
            }

        }

        /**
         * Used when the cache is skipped. It posts every outcome to callbackExecutor and checks
         * for cancellation inside the posted task, so a cancel that lands before the task runs
         * still turns a response into a failure.
         */
        class NetworkForwarder implements Callback {

            final Callback callback;
            final CacheCall cacheCall;

            NetworkForwarder(CacheCall cacheCall, Callback callback) {
                this.cacheCall = cacheCall;
                this.callback = callback;
            }

            @Override
            public void onFailure(Call call, final Throwable t) {
                cacheCall.callbackExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(cacheCall, t);
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                cacheCall.callbackExecutor.execute(new ResponseDispatch(response));
            }

            class ResponseDispatch implements Runnable {

                final Response response;

                ResponseDispatch(Response response) {
                    this.response = response;
                }

                @Override
                public void run() {
                    if (cacheCall.delegateCall.isCanceled()) {
                        callback.onFailure(cacheCall, new IOException("Canceled"));
                    } else {
                        if (response.isSuccessful()) {
                            DebugUtils.log("网络callback");
                            callback.onResponse(cacheCall, response);
                        } else {
                            callback.onFailure(cacheCall, new IOException("Http code not in the range [200..300) "));
                        }
                    }
                }

            }
        }
    }


}
