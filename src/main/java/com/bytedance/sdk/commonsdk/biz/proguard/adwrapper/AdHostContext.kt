/*
 * Combines AdHolder, AdGate and a ValueCallback for AdEventListener into one ad holder contract;
 * it has no show method, and implementers must supply a Context.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adwrapper

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdGate
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdHolder
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.ValueCallback
import com.bytedance.sdk.commonsdk.biz.proguard.listener.AdEventListener
import com.pelrizo.support.ad.base.AdRequest

/**
 * 广告持有者
 */
interface AdHostContext<T : AdRequest, Z> : AdHolder<T, Z>, AdGate , ValueCallback<AdEventListener> {

    override val context: Context
}
