/*
 * For one reward-video attempt, logs how long after construction the exposure and the fallback
 * load end happened. Each is logged as a coarse bucket number appended to the event text. Each
 * report method fires once per instance, guarded by its own flag, and both measure from the same
 * start time.
 */
package com.pelrizo.happlaylet.utils

import com.bytedance.sdk.commonsdk.biz.proguard.codec.AdEventLogger
import com.pelrizo.happlaylet.CustomApplication

/**
 * 激励视频曝光间隔上报
 *
 * 从实例创建起计算经历秒数，并按档位上报事件名称。
 *
 * 规则: 0-1 秒 → 档位1
 *        1-2 秒 → 档位2
 *        2-4 秒 → 档位3
 *        4-10 秒 → 档位4
 *        其他 → 档位5
 *
 * 同一实例下，曝光 / 兜底加载结束分别只上报一次。
 */
class RewardExposureTracker {

    private val startTimeMillis = System.currentTimeMillis()
    private var exposureReported = false
    private var fallbackLoadReported = false

    fun reportExposure() {
        if (exposureReported) return
        exposureReported = true
        AdEventLogger.logAdEvent(CustomApplication.getContext(), "show_reward_interval", "激励视频曝光间隔" + elapsedBucket(startTimeMillis))
    }

    fun reportFallbackLoadEnd() {
        if (fallbackLoadReported) return
        fallbackLoadReported = true
        AdEventLogger.logAdEvent(CustomApplication.getContext(), "show_reward_interval", "激励视频兜底加载结束间隔" + elapsedBucket(startTimeMillis))
    }

    companion object {
        fun elapsedBucket(startTimeMs: Long): Int {
            // Elapsed milliseconds divided by 1000f; 1500 ms gives 1.5 s, which is bucket 2.
            return toBucket((System.currentTimeMillis() - startTimeMs) / 1000f)
        }

        private fun toBucket(seconds: Float): Int {
            val value = seconds.toDouble()
            return when {
                // Ranges are closed and checked in order, so a boundary goes to the lower bucket:
                // exactly 1.0 s is 1 and 4.0 s is 3. A negative time from a clock change gives 5.
                value in 0.0..1.0 -> 1
                value in 1.0..2.0 -> 2
                value in 2.0..4.0 -> 3
                value in 4.0..10.0 -> 4
                else -> 5
            }
        }
    }
}
