package com.bytedance.sdk.commonsdk.biz.proguard.activity

import android.app.Activity

/**
 * Activity
 */
interface ActivityHolder {
    /**
     * 获取 Activity
     */
    val activity: Activity?

    fun authorize()
}
