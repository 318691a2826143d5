// Stand-in for the GDT (优量汇) ad SDK's entry and manager (com.qq.e.comm.managers), called by bidding2.GdtAdLoader,
// bidding2.GdtInfoAd and happlaylet/utils/GdtInstallOpenHelper. Start succeeds once an app id was given; the
// buyer id is made once per run and the SDK info joins the app id and the slot id. No ad here downloads an app, so
// the install-or-open dialog has nothing to offer (0) and is not shown.
package com.qq.e.comm.managers

import android.content.Context
import com.pelrizo.adstub.AdStandIn

object GDTAdSdk {
    internal var appId: String? = null

    interface OnStartListener {
        fun onStartSuccess()
        fun onStartFailed(e: Exception)
    }

    fun initWithoutStart(context: Context, appId: String) {
        this.appId = appId
    }

    fun start(listener: OnStartListener) {
        AdStandIn.play({
            if (appId.isNullOrBlank()) listener.onStartFailed(IllegalStateException("未初始化")) else listener.onStartSuccess()
        })
    }

    fun getGDTAdManger(): GDTAdManager = GDTAdManager
}

object GDTAdManager {
    private val buyerId = AdStandIn.newId()

    fun getBuyerId(params: Map<String, Any?>): String = buyerId

    fun getSDKInfo(posId: String): String = "${GDTAdSdk.appId}_$posId"

    /** 0: no app to install or open; 1 and 2 would be the install and the open dialog. */
    fun showOpenOrInstallAppDialog(listener: OpenOrInstallAppDialogListener): Int = 0
}
