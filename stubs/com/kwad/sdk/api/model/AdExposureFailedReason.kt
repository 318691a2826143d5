// Stand-in for the Kuaishou ad SDK's lost-bid report (com.kwad.sdk.api.model), filled by bidding4.KsBiddingAd;
// no ad server is here to receive it.
package com.kwad.sdk.api.model

class AdExposureFailedReason {
    var isClick = 0
    var isShow = 0

    fun setWinEcpm(ecpm: Int) = this
    fun setAdnType(type: Int) = this
    fun setAdnName(name: String) = this
}
