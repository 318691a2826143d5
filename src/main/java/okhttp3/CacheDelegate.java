/*
 * Wraps an OkHttp Cache with a given directory and size limit, and hands each lookup, store and
 * removal straight to it. clearAll empties the whole cache and drops any IOException that the
 * eviction throws.
 */
package okhttp3;

import java.io.File;
import java.io.IOException;

import okhttp3.internal.cache.CacheRequest;

/**
 * 接口响应的磁盘缓存：放在 okhttp3 包内，以使用 {@link Cache} 的包内读写方法（Cache 为 final，不能继承）。
 */
public final class CacheDelegate {
    private final Cache cache;

    public CacheDelegate(File directory, long maxSize) {
        cache = new Cache(directory, maxSize);
    }

    public Response get(Request request) {
        return cache.get(request);
    }

    public CacheRequest put(Response response) {
        return cache.put(response);
    }

    public void remove(Request request) throws IOException {
        cache.remove(request);
    }

    public void clearAll() {
        try {
            cache.evictAll();
        } catch (IOException ignored) {
        }
    }
}
