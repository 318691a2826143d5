/*
 * Combines AdHolder and AdGate into an ad holder contract that exposes the ad as a View.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adwrapper

import android.content.Context
import android.view.View
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdGate
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdHolder
import com.pelrizo.support.ad.base.AdRequest

/**
 * 广告持有者｜提供广告视图
 */
interface AdViewHost<T : AdRequest, Z> : AdHolder<T, Z>, AdGate {

    override val context: Context

    /**
     * Callers read this View to place the ad themselves.
     */
    val adView: View
}
