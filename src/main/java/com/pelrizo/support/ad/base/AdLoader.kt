package com.pelrizo.support.ad.base

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.bid.b

interface AdLoader {

    /**
     * Reports whether show can be called for a loaded ad.
     */
    val isReady: Boolean

    fun load(request: AdRequest, lossReason: b)

    fun show(request: AdRequest)

    fun setAdListener(adListener: (AdRequest) -> Unit)

    /**
     * Default does nothing; loaders override it only when they need setup with a Context.
     */
    fun init(context: Context) {

    }
}
