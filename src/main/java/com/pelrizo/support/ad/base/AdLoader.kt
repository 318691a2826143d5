package com.pelrizo.support.ad.base

import android.content.Context
import com.bytedance.sdk.commonsdk.biz.proguard.bid.BidLossReason

interface AdLoader {

    /**
     * Reports whether show can be called for a loaded ad.
     */
    val isReady: Boolean

    fun load(request: AdRequest, lossReason: BidLossReason) {}

    fun show(request: AdRequest) {}

    fun setAdListener(adListener: (AdRequest?) -> Unit)

    /** The bid was won; [other] is the best of the rest. */
    fun reportWin(other: AdRequest?)

    /** The bid was lost to [winner], for [reason]. */
    fun reportLoss(winner: AdRequest?, reason: BidLossReason)

    /** The bid that comes after this winner, for networks that charge the second price; others ignore it. */
    fun setNextBid(next: AdRequest?) {}

    /**
     * Default does nothing; loaders override it only when they need setup with a Context.
     */
    fun init(context: Context) {

    }
}
