/*
 * Declares the contract for an ad holder that is shown inside a given Activity and takes an
 * AdEventListener through ValueCallback, adding both on top of AdHolder and AdGate.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adwrapper

import android.app.Activity
import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdGate
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdHolder
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.ValueCallback
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.pelrizo.support.ad.base.AdRequest

/**
 * 广告持有者｜在 Activity 中展示
 */
interface AdActivityHost<T : AdRequest, Z> : AdHolder<T, Z>, AdGate, ValueCallback<AdEventListener> {

    /**
     * Overridden here as a Context that every implementer must supply.
     */
    override val context: Context

    /**
     * Takes the Activity to display in as an argument, supplied each time the ad is shown.
     */
    fun show(activity: Activity)
}
