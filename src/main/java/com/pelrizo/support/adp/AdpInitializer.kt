/*
 * Hooks the ad support layer into the application lifecycle. init first registers foreground and
 * background callbacks, then schedules a filter-config refresh on the main thread. Foreground and
 * background events are passed to the reward manager, the log reporter and the listener held in
 * AdpManager.config, so that config must be set before these events fire.
 */
package com.pelrizo.support.adp

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.AdFilterManager
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.BackgroundCallback
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.BackgroundMonitor
import com.bytedance.sdk.commonsdk.biz.proguard.appreport.AdLogReporter
import com.bytedance.sdk.commonsdk.biz.proguard.report.RewardAdManager
import com.pelrizo.support.ad.base.AdManager

object AdpInitializer {
    private fun applicationInitOnMainProcess(application: Application) {
        initBackgroundCallback(application)
        // Runs the first filter-config refresh 1200 ms after init, on the main looper, rather than
        // inside init itself.
        Handler(Looper.getMainLooper()).postDelayed({
            AdFilterManager.updateFilterConfig()
        }, 1200)
    }

    private fun initBackgroundCallback(application: Application) {
        //后台回调监听
        BackgroundMonitor.initBackgroundCallBack(application, object : BackgroundCallback {
            // On each return to the foreground, the filter config is refreshed again and AdManager
            // is reset after the listener has been notified.
            override fun back2App(topActivity: Activity?) {
                RewardAdManager.back2App()
                AdLogReporter.appForce(application)
                AdFilterManager.updateFilterConfig()
                AdpManager.listener?.onAppForeground(topActivity)
                AdManager.reset()
            }

            override fun leaveApp() {
                RewardAdManager.leaveApp()
                AdpManager.listener?.onAppBackground()
            }
        })
    }

    fun init(application: Application) {
        applicationInitOnMainProcess(application)
    }
}
