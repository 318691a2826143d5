/*
 * Limits repeated failed ad requests for each sid and adType pair. updateRecord logs a timestamp
 * on each failure and clears the log on success. allow first drops records older than the fuse
 * time, then permits a request while the remaining count is below the fuse count. Both limits come
 * from the first breakFuseInfo entry whose sdkTag equals adType, otherwise from the global
 * settings.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

class FuseLimiter {
    private var records = mutableMapOf<String, MutableList<CBFuseModel>>()

    // 移除超过熔断时间的记录
    private fun purgeExpired(key: String, info: AdRequest) {
        records[key]?.let {
            val now = System.currentTimeMillis()
            val iter = it.iterator()
            while (iter.hasNext()) {
                // Elapsed time is truncated to whole seconds and must exceed the limit. With a
                // limit of 600, a record 600.9 seconds old is kept.
                if ((now - iter.next().timeTemp) / 1000 > getFuseTime(info)) {
                    iter.remove()
                }
            }
        }
    }

    private fun getFuseCount(info: AdRequest): Int {
        val cfg = AdManager.config.breakFuseInfo.invoke()
        cfg?.config?.forEach {
            if (info.adType == it.sdkTag) return it.adCodeFuseNt
        }
        // When no entry matches and there is no global value, the count defaults to 5.
        return AdManager.config.adCodeFuseNt.invoke() ?: 5
    }

    private fun getFuseTime(info: AdRequest): Long {
        val cfg = AdManager.config.breakFuseInfo.invoke()
        cfg?.config?.forEach {
            if (info.adType == it.sdkTag) return it.adCodeFuseTime
        }
        // The limit is compared in seconds, so the default of 600 means ten minutes.
        return AdManager.config.adCodeFuseTime.invoke() ?: 600
    }

    fun allow(info: AdRequest): Boolean {
        // The key joins sid and adType with no separator.
        val key = info.sid + info.adType
        purgeExpired(key, info)
        // Example: with a count of 5 and five recent failures, this returns false until the oldest
        // record ages out.
        return (records[key]?.size ?: 0) < getFuseCount(info)
    }

    fun updateRecord(info: AdRequest, showSuccess: Boolean) {
        val key = info.sid + info.adType
        // Success empties the list but keeps the key. Failure appends one record.
        if (showSuccess) records[key]?.clear() else
            records.getOrPut(key) { mutableListOf() }
                .add(CBFuseModel(key, System.currentTimeMillis()))
    }
}
