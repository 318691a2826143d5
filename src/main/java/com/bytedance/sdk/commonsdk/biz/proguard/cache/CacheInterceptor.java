/*
 * Stores GET responses into a CacheDelegate while the caller reads them, working as an OkHttp
 * interceptor on the network result. intercept first performs the request, then decides whether to
 * store it: only a GET without a bypass parameter, and, when the request came from a Retrofit
 * method, only if that method carries CacheConfig. writeCache opens a cache entry, and teeResponse
 * swaps in a body that copies each chunk read into that entry. The entry is closed at end of
 * stream and aborted on a read error or an early close. Any exception while setting this up
 * returns the untouched network response.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.cache;

import retrofit2.Invocation;
import com.pelrizo.support.utils.utils.DebugUtils;
import com.pelrizo.support.utils.utils.StringUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheDelegate;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.CacheStrategy;
import okhttp3.internal.http.HttpHeaders;
import okhttp3.internal.http.ExchangeCodec;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;
import okio.Timeout;

public class CacheInterceptor implements Interceptor {

    private CacheDelegate cache;
    private String[] bypassParams;

    public CacheInterceptor(CacheDelegate cache, String[] bypassParams) {
        this.cache = cache;
        this.bypassParams = bypassParams;
    }

    /**
     * 边读边写
     */
    private Response teeResponse(final CacheRequest cacheRequest, Response response) throws IOException {
        // With no cache entry, or an entry without a body, there is nothing to tee, so the
        // response is returned as is.
        if (cacheRequest == null) return response;
        Sink cacheBodyUnbuffered = cacheRequest.body();
        if (cacheBodyUnbuffered == null) return response;
        BufferedSource source = response.body().source();
        BufferedSink cacheBody = Okio.buffer(cacheBodyUnbuffered);
        Source fromResponseSource = new Source() {
            // Keeps the cache entry from being closed or aborted twice; whichever of end of
            // stream, read error or early close comes first sets it.
            boolean cacheRequestClosed;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead;
                try {
                    bytesRead = source.read(sink, byteCount);
                } catch (IOException e) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        cacheRequest.abort(); // Failed to write a complete cache response.
                    }
                    throw e;
                }
                if (bytesRead == -1) {
                    if (!cacheRequestClosed) {
                        cacheRequestClosed = true;
                        cacheBody.close(); // The cache response is complete!
                    }
                    return -1;
                }

                // Source.read appended bytesRead bytes to the end of sink, so copying from offset
                // size - bytesRead takes just the new chunk; for example, a sink holding 100 bytes
                // after reading 40 copies offsets 60 to 99.
                sink.copyTo(cacheBody.buffer(), sink.size() - bytesRead, bytesRead);
                cacheBody.emitCompleteSegments();
                return bytesRead;
            }

            @Override
            public void close() throws IOException {
                // Closing before the end tries to drain the rest within the discard timeout so the
                // entry is completed; if draining fails, the entry is aborted rather than left
                // partial.
                if (!cacheRequestClosed
                        && !Util.discard(this, ExchangeCodec.DISCARD_STREAM_TIMEOUT_MILLIS, TimeUnit.MILLISECONDS)) {
                    cacheRequestClosed = true;
                    cacheRequest.abort();
                }
                source.close();
            }

            @Override
            public Timeout timeout() {
                return source.timeout();
            }
        };

        // The new body keeps the original content type and length but reads through the tee, so
        // the entry is filled only as the caller consumes the body.
        return response.newBuilder()
                .body(new RealResponseBody(response.headers().get("Content-Type"), HttpHeaders.contentLength(response.headers()), Okio.buffer(fromResponseSource)))
                .build();
    }

    private CacheRequest writeCache(Response userResponse, Request networkRequest, CacheDelegate cache)
            throws IOException {
        // Returns the open cache entry, or null when there is no cache or the response is not
        // cacheable. In the latter case, a method that invalidates cached data has its entry
        // removed, and a failed removal is ignored.
        if (cache == null) return null;
        // Should we store this response in cache?
        if (!CacheStrategy.isCacheable(userResponse, networkRequest)) {
            if (HttpMethod.invalidatesCache(networkRequest.method())) {
                try {
                    cache.remove(networkRequest);
                } catch (IOException ignored) {
                    // The cache cannot be written.
                }
            }
            return null;
        }
        return cache.put(userResponse);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originRequest = chain.request();

        HttpUrl originUrl = originRequest.url();
        HttpUrl strippedUrl = originUrl.newBuilder().build();

        // The network call happens before any caching decision, so every request is sent whatever
        // the outcome.
        Response originResponse = chain.proceed(originRequest);
        boolean needCache = originRequest.method().equals("GET");
        //当有设置不走缓存的参数时
        if (bypassParams != null) {
            for (String key : bypassParams) {
                String value = originRequest.url().queryParameter(key);
                if (StringUtils.isNotEmpty(value)) {
                    needCache = false;
                    break;
                }
            }
        }
        // A Retrofit request is stored only if its service method has CacheConfig; a request
        // without an Invocation tag keeps the GET and bypass decision.
        if (needCache) {
            Invocation invocation = originRequest.tag(Invocation.class);
            if (invocation != null) {
                if (invocation.method().getAnnotation(CacheConfig.class) != null) {
                    needCache = true;
                } else {
                    needCache = false;
                }
            }
        }


        // Responses without a body are passed through unstored.
        if (!needCache || !HttpHeaders.hasBody(originResponse)) {
            return originResponse;
        }
        Response stripCacheResponse = null;
        try {
            Headers originHeaders = originResponse.headers();
            Headers.Builder headBuilder = originHeaders.newBuilder();
            // Every Vary header is dropped from the response that is stored and returned.
            headBuilder.removeAll("Vary");
            stripCacheResponse = originResponse.newBuilder().headers(headBuilder.build())
                    .request(stripCacheRequest(originRequest, strippedUrl).build())
                    .build();
            CacheRequest cacheRequest = writeCache(stripCacheResponse, originRequest, cache);
            if (cacheRequest != null) {
                DebugUtils.log("写入缓存成功");
            }
            return teeResponse(cacheRequest, stripCacheResponse);
        } catch (Exception e) {
            e.printStackTrace();
            return originResponse;
        }
    }

    private Request.Builder stripCacheRequest(Request request, HttpUrl strippedUrl) {
        return request.newBuilder().url(strippedUrl);
    }

}
