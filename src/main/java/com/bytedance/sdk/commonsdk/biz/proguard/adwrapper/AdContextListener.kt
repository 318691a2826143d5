/*
 * Combines AdHolder and AdGate into one ad holder contract whose implementers must supply a
 * Context.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adwrapper

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdGate
import com.bytedance.sdk.commonsdk.biz.proguard.adgate.AdHolder
import com.pelrizo.support.ad.base.AdRequest

/**
 * 广告持有者
 */
interface AdContextListener<T : AdRequest, Z> : AdHolder<T, Z>, AdGate {

    override val context: Context
}
