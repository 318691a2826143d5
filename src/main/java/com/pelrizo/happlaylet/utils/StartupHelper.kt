/*
 * Runs the app's ad setup on launch. It applies an optional reward load config and preloads anchor
 * data, and from that preload's callback it starts interstitial, SDK and reward ad setup. Once
 * reward ads finish initialising, the ad caches are preloaded and a second round of setup runs
 * five seconds later on the main thread. The initialized flag is set only inside the callback, so
 * a call made before it fires starts the preload again.
 */
package com.pelrizo.happlaylet.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AnchorAdPreloader
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardLoadConfig
import com.google.gson.Gson
import com.pelrizo.support.ad.base.AdManager
import com.pelrizo.support.adp.AdpManager

/**
 * 启动时的广告相关初始化，只执行一次。
 */
object StartupHelper {

    private var initialized = false

    fun initOnLaunch(activity: Activity) {
        if (initialized) return

        // 远程配置 reward_config_new_1122 非空时解析并设置，解析失败忽略
        com.bytedance.sdk.commonsdk.biz.proguard.config.GameConfigReader.getString("reward_config_new_1122")?.takeIf { it.isNotBlank() }?.let { cfg ->
            runCatching {
                // Gson parse errors are caught by runCatching, so a malformed config leaves
                // setRewardLoadConfig uncalled.
                AdpManager.setRewardLoadConfig(
                    Gson().fromJson(cfg, RewardLoadConfig::class.java)
                )
            }
        }

        // 去掉最后一项后再预拉取锚点数据
        val anchorWhitelist = AdManager.typeChecker.getRvList()
        // The last whitelist entry is dropped, so [a, b, c] fetches [a, b], and a null or one-item
        // list passes an empty list.
        val anchorsToFetch = (anchorWhitelist?.toMutableList() ?: mutableListOf()).also {
            if (it.isNotEmpty()) it.removeLast()
        }
        AnchorAdPreloader.preAnchorData(activity, anchorsToFetch, true) {
            // Makes a later callback return once an earlier one has set the flag.
            if (isInitialized()) return@preAnchorData
            InterstitialAdHelper.loadInterstitial(activity)

            SdkInitHelper.init(activity)

            RewardAdHelper.initAd(activity) {
                AdCacheManager.preload(activity)
                // 延迟 5 秒再做后续初始化
                Handler(Looper.getMainLooper()).postDelayed({
                    runDelayedInit()
                }, 5000L)
            }

            // Set right after RewardAdHelper.initAd is called, without waiting for its callback.
            setInitialized(true)
        }
    }

    fun isInitialized(): Boolean = initialized

    fun setInitialized(value: Boolean) {
        initialized = value
    }

    private fun runDelayedInit() {
        InterstitialAdHelper.reloadAd()
        SdkInitHelper.initDelayed()
    }
}
