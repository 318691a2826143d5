package com.pelrizo.happlaylet.utils

import android.app.Activity
import com.bytedance.sdk.commonsdk.biz.proguard.drama.MiniseriesWalletApi
import com.bytedance.sdk.djx.DJXSdk
import com.pelrizo.support.data.ApiClient
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Starts the SDKs the screens need once the app is up.
 */
object SdkInitHelper {

    /** Starts the drama SDK, which the drama tab, the detail screen and DramaRepository need. */
    fun init(activity: Activity) {
        DJXSdk.start(activity)
    }

    /** After the start-up ads: the server's risk-control supervisor config, kept by CommonNewPrefManager. */
    @OptIn(DelicateCoroutinesApi::class)
    fun initDelayed() {
        GlobalScope.launch {
            runCatching { ApiClient.createService(MiniseriesWalletApi::class.java).loadRiskControlSupervisorConfig() }
                .getOrNull()?.data?.config?.let { CommonNewPrefManager.setSupervisorConfig(it) }
        }
    }
}
