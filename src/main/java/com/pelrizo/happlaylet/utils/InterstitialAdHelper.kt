/*
 * Gates and shows interstitial ads for five scenes, each with its own TriggerConfig and skip
 * counter. loadInterstitial must run first: it builds the InterstitialAdManager with a cache size
 * from remote config, and until then show calls just run their end callback. Each public show
 * method passes a scene id and config to showWithConfig. showWithConfig asks shouldShow (switch,
 * user count threshold, random rate, then skip interval) and, if allowed, shows now or after the
 * configured delay. Either way it shows only while PlayProtectPolicy.canShowInterstitial() holds.
 */
package com.pelrizo.happlaylet.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.config.TriggerConfig
import com.bytedance.sdk.commonsdk.biz.proguard.config.ccrcConfig
import com.bytedance.sdk.commonsdk.biz.proguard.config.dbpConfig
import com.bytedance.sdk.commonsdk.biz.proguard.config.rdssConfig
import com.bytedance.sdk.commonsdk.biz.proguard.config.swdwConfig
import com.bytedance.sdk.commonsdk.biz.proguard.config.whdwConfig
import com.bytedance.sdk.commonsdk.biz.proguard.interstitial.InterstitialAdManager
import kotlin.random.Random

@SuppressLint("StaticFieldLeak")
object InterstitialAdHelper {
    private var interstitialAd: InterstitialAdManager? = null

    private var pendingShow = false

    fun loadInterstitial(activity: Activity) {
        val cacheCount = getCacheCount()
        // Each call replaces the previously held manager reference.
        interstitialAd = InterstitialAdManager(activity, cacheCount)
    }

    fun showAtPlacement2(activity: Activity) {
        showWithConfig(activity, 2, swdwConfig)
    }

    fun showAtPlacement3(activity: Activity) {
        showWithConfig(activity, 3, dbpConfig)
    }

    /**
     * Uses scene id 5 with ccrcConfig, so it keeps a counter separate from showAtPlacement3.
     */
    fun showAtPlacement3Page(activity: Activity) {
        showWithConfig(activity, 5, ccrcConfig)
    }

    fun setPendingShow(pending: Boolean) {
        pendingShow = pending
    }

    fun showPendingInterstitial(activity: Activity) {
        // Cleared before showing, so one setPendingShow(true) gives at most one attempt, even when
        // shouldShow then declines.
        if (pendingShow) {
            pendingShow = false
            showWithConfig(activity, 1, rdssConfig)
        }
    }

    fun showAtPlacement5(activity: Activity) {
        showWithConfig(activity, 4, whdwConfig)
    }

    private fun showWithConfig(activity: Activity, sceneId: Int, config: TriggerConfig) {
        // 1. 校验是否命中展示规则
        if (!shouldShow(sceneId, config)) return
        // 2. 延时展示
        if (config.delayTime > 0.0) {
            // delayTime is in seconds, so 1.5 gives 1500 ms.
            val delayMillis = (config.delayTime * 1000).toLong()

            // Shown on the main thread once the delay has passed; the caller does not wait.
            Handler(Looper.getMainLooper()).postDelayed({
                // The policy is checked when the runnable fires, not when it is scheduled.
                if (PlayProtectPolicy.canShowInterstitial()) {
                    showInterstitial(activity, "") {}
                }
            }, delayMillis)
        } else {
            if (PlayProtectPolicy.canShowInterstitial()) {
                showInterstitial(activity, "") {}
            }
        }
    }

    // 场景计数器
    private var placement1Counter = 1
    /**
     * Scene 1 starts at 1 and scene 2 at 3, while scenes 3 to 5 start at 0. With num 3, scene 2
     * can show on its first passing call, while scene 3 skips three calls first.
     */
    private var placement2Counter = 3
    private var placement3Counter = 0
    private var placement4Counter = 0
    private var placement5Counter = 0

    /**
     * 核心校验：是否应该展示广告
     */
    private fun shouldShow(sceneId: Int, config: TriggerConfig): Boolean {
        // 1. 开关检查
        if (!config.enabled) return false

        // 2. 用户次数未达到配置要求时不展示
        if (config.redCount > UserInfoHelper.couponsTimes) return false
        // 3. 权重概率 (1-100)
        val prob = (1..100).random(Random)
        // rate acts as a percent: rate 30 passes when prob is 1 to 30, about 30% of calls; 100 or
        // more always passes, 0 or less never.
        if (prob > config.rate) return false

        // 4. 间隔次数控制
        when (sceneId) {
            1 -> {
                // Only calls that pass the switch, threshold and rate checks advance the counter.
                // With num 2 and a start of 0, the counter goes 0 to 1 to 2, and the third passing
                // call shows and resets it to 0.
                if (placement1Counter < config.num) {
                    placement1Counter++
                    return false
                }
                placement1Counter = 0
            }

            2 -> {
                if (placement2Counter < config.num) {
                    placement2Counter++
                    return false
                }
                placement2Counter = 0
            }

            3 -> {
                if (placement3Counter < config.num) {
                    placement3Counter++
                    return false
                }
                placement3Counter = 0
            }

            4 -> {
                if (placement4Counter < config.num) {
                    placement4Counter++
                    return false
                }
                placement4Counter = 0
            }

            5 -> {
                if (placement5Counter < config.num) {
                    placement5Counter++
                    return false
                }
                placement5Counter = 0
            }
        }

        // An unknown sceneId skips the interval check and returns true.
        return true
    }

    /**
     * 从云控读取缓存条数配置
     */
    private fun getCacheCount(): Int {
        // A missing, blank or non-numeric value falls back to 3, since toInt throws on non-numbers
        // and the catch returns 3.
        return try {
            val count = com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader.getString("ad_interstitial_cache_count")
            if (count.isNullOrBlank()) {
                3
            } else {
                count.toInt()
            }
        } catch (e: Throwable) {
            3
        }
    }

    /**
     * 加载广告
     */
    fun reloadAd() {
        // Does nothing before loadInterstitial has created a manager.
        interstitialAd?.interstitialAdLoad()
    }

    fun showInterstitial(activity: Activity, eventKey: String, endCallback: () -> Unit) {
        // If the safe call yields null, as it does with no manager, endCallback runs at once;
        // otherwise it runs from the manager's completion lambda.
        interstitialAd?.showInterstitialAd(activity) {
            endCallback()
        } ?: endCallback()
    }
}
