package com.bytedance.sdk.commonsdk.biz.proguard.adfilter

import android.app.Activity

/**
 * 应用前后台切换的监听
 */
interface BackgroundCallback {

    /**
     * 进入前台
     * @param topActivity
     */
    fun back2App(topActivity: Activity?)

    /**
     * 进入后台
     */
    fun leaveApp()
}
