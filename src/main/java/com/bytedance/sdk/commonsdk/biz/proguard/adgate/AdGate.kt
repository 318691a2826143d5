package com.bytedance.sdk.commonsdk.biz.proguard.adgate

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.support.ad.base.AdManager

interface AdGate {

    fun isValid(): Boolean {
        return true
    }

    fun onShow() {}

    /** Frees the loaded ad; hosts that hold SDK resources override it. */
    fun destroy() {}

    val context: Context

    fun load(block: (loaded: Boolean) -> Unit)

    /**
     * When this gate is also an AdHolder and the request is not allowed, the result finishes as
     * false before the load starts.
     */
    fun onResult(result: AdRequestTimeout) {
        if (this is AdHolder<*, *>) {
            val checkResult = AdManager.fuseLimiter.allow(ad)
            if (!checkResult) {
                AdEventLogger.logAdEvent(
                    AdManager.config.application,
                    "ads_wzr_event",
                    "当前代码位已被熔断_" + ad.adType + "_" + ad.adKey + "_" + ad.sid,
                )
                result.finish(false)
                return
            }
        }
        // The load result is recorded against the request before the result is finished, so the
        // record is updated even if a timeout already finished it.
        load {
            if (this is AdHolder<*, *>) {
                AdManager.fuseLimiter.updateRecord(ad, it)
            }
            result.finish(it)
        }
    }
}
