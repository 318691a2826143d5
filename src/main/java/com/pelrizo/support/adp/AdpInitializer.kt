package com.pelrizo.support.adp

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.d
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.f
import com.bytedance.sdk.commonsdk.biz.proguard.adfilter.g
import com.pelrizo.support.ad.base.AdManager

object AdpInitializer {
    private fun applicationInitOnMainProcess(application: Application) {
        initSometime(application)
        Handler(Looper.getMainLooper()).postDelayed({
            d.updateFilterConfig()
        }, 1200)
    }

    private fun initSometime(application: Application) {
        //后台回调监听
        f.initBackgroundCallBack(application, object : g {
            override fun back2App(topActivity: Activity?) {
                com.bytedance.sdk.commonsdk.biz.proguard.z3.f.back2App()
                com.bytedance.sdk.commonsdk.biz.proguard.h4.d.appForce(application)
                d.updateFilterConfig()
                AdpManager.listener?.onAppForeground(topActivity)
                AdManager.reset()
            }

            override fun leaveApp() {
                com.bytedance.sdk.commonsdk.biz.proguard.z3.f.leaveApp()
                AdpManager.listener?.onAppBackground()
            }
        })
    }

    fun init(application: Application) {
        applicationInitOnMainProcess(application)
    }
}
