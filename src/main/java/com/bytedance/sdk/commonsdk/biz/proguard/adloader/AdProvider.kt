/*
 * Declares one hook, meant for worker threads, that builds an AdRequest from AdRequestInfo or
 * returns null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adloader

import androidx.annotation.WorkerThread
import com.bytedance.sdk.commonsdk.biz.proguard.adrequest.AdRequestInfo
import com.pelrizo.support.ad.base.AdRequest

interface AdProvider {
    @WorkerThread
    fun loadAd(
        adRequestInfo: AdRequestInfo,
    ): AdRequest?
}
