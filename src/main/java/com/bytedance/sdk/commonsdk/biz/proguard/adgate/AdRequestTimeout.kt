/*
 * Gives each ad request exactly one result. A main-thread timer reports false after the configured
 * timeout, or after 10 seconds when the config gives null. finish delivers the result at most
 * once.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adgate

import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.ad.base.AdRequest

class AdRequestTimeout(
    ad: AdRequest,
    result: ((Boolean) -> Unit),
) {

    private val callback: (Boolean) -> Unit = result
    // 标志变量，表示回调是否尚未触发
    private var pending = true

    private val handler = Handler(Looper.getMainLooper())

    init {
        handler.postDelayed(
            {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "ads_video_event",
                    "联盟广告请求超时_" + ad.adKey + "_" + ad.sid + "_" + ad.adType,
                )
                finish(false)
            },
            (AdManager.config.timeOut.invoke() ?: 10) * 1000L,
        )

    }

    /**
     * Cancels the timer and ignores every call after the first, so a late load after a timeout, or
     * a timeout after a load, never reaches the callback twice.
     */
    fun finish(success: Boolean) {
        handler.removeCallbacksAndMessages(null)
        if (!pending) {
            return
        }
        pending = false
        callback(success)
    }
}
