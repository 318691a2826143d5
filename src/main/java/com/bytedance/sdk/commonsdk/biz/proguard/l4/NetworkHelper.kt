package com.bytedance.sdk.commonsdk.biz.proguard.l4

import android.content.Context
import java.util.concurrent.ConcurrentHashMap

/**
 * The network helper: the expiry time given to each cache key.
 */
class NetworkHelper(context: Context) {
    /**
     * A ConcurrentHashMap, so threads may write at the same time. A later put for the same key
     * replaces the earlier time.
     */
    val expireTimes = ConcurrentHashMap<String, Long>()

    fun putExpireTime(cacheKey: String, expireTime: Long) {
        expireTimes[cacheKey] = expireTime
    }
}
