// Stand-in for the Baidu ad SDK's config, splash and native express ads (com.baidu.mobads.sdk.api), called by
// bidding3.BaiduAdProvider, baidu.* and ads.*. Each ad object has its own bidding token; a load, with a token or
// without, succeeds on the main thread. A shown splash fills its container with a placeholder and is presented,
// exposed and dismissed; a native express ad renders a placeholder view that reports its exposure when it joins a
// window, and its clicks.
package com.baidu.mobads.sdk.api

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.pelrizo.adstub.AdStandIn
import com.pelrizo.adstub.PlaceholderAdView

class BDAdConfig internal constructor() {
    class Builder {
        fun setAppName(name: String) = this
        fun setAppsid(appsid: String) = this
        fun setDebug(debug: Boolean) = this
        fun build(context: Context) = BDAdConfig()
    }

    fun init() {}
}

class RequestParameters internal constructor() {
    class Builder {
        fun build() = RequestParameters()
    }
}

interface SplashInteractionListener {
    fun onADLoaded()
    fun onAdFailed(msg: String?)
    fun onAdPresent()
    fun onAdExposed()
    fun onAdClick()
    fun onAdDismissed()
    fun onAdSkip()
    fun onLpClosed()
    fun onAdCacheSuccess()
    fun onAdCacheFailed()
}

class SplashAd(context: Context, adPlaceId: String, params: RequestParameters, private val listener: SplashInteractionListener) {
    val biddingToken: String = AdStandIn.newId()

    fun loadBiddingAd(token: String?) = load()

    fun load() {
        AdStandIn.play({ listener.onADLoaded() }, { listener.onAdCacheSuccess() })
    }

    fun show(container: ViewGroup) {
        AdStandIn.fill(container) { listener.onAdClick() }
        AdStandIn.play({ listener.onAdPresent() }, { listener.onAdExposed() }, { listener.onAdDismissed() })
    }
}

class BaiduNativeManager(private val context: Context, adPlaceId: String) {
    interface ExpressAdListener {
        fun onNativeLoad(responses: List<ExpressResponse?>)
        fun onNoAd(code: Int, msg: String?, response: ExpressResponse?)
        fun onNativeFail(code: Int, msg: String?, response: ExpressResponse?)
        fun onVideoDownloadSuccess()
        fun onVideoDownloadFailed()
        fun onLpClosed()
    }

    private val biddingToken = AdStandIn.newId()

    fun getExpressFeedBiddingToken(params: RequestParameters): String = biddingToken

    fun loadBidAdForExpress(token: String?, listener: ExpressAdListener?) = load(listener)

    fun loadExpressAd(params: RequestParameters, listener: ExpressAdListener?) = load(listener)

    private fun load(listener: ExpressAdListener?) {
        val response = ExpressResponse(context)
        AdStandIn.play({ listener?.onNativeLoad(listOf(response)) })
    }
}

class ExpressResponse internal constructor(context: Context) {
    interface ExpressInteractionListener {
        fun onAdClick()
        fun onAdExposed()
        fun onAdUnionClick()
        fun onAdRenderFail(view: View?, msg: String?, code: Int)
        fun onAdRenderSuccess(view: View?, width: Float, height: Float)
    }

    private val view = PlaceholderAdView(context)
    private var listener: ExpressInteractionListener? = null
    val expressAdView: View get() = view

    fun setInteractionListener(listener: ExpressInteractionListener) {
        this.listener = listener
        view.onShown = { listener.onAdExposed() }
        view.onClick = { listener.onAdClick() }
    }

    fun bindInteractionActivity(activity: Activity) {}

    fun render() {
        AdStandIn.play({ listener?.onAdRenderSuccess(view, 0f, 0f) })
    }
}
