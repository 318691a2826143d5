// Stand-in for the Kuaishou ad SDK's lost-bid report (com.kwad.sdk.api.model), filled by bidding4.KsBiddingAd;
// no ad server is here to receive it, so it holds what it was given.
package com.kwad.sdk.api.model

class AdExposureFailedReason {
    var isClick = 0
    var isShow = 0

    var winEcpm = 0
        private set
    var adnType = 0
        private set
    var adnName: String? = null
        private set

    fun setWinEcpm(ecpm: Int) = apply { winEcpm = ecpm }
    fun setAdnType(type: Int) = apply { adnType = type }
    fun setAdnName(name: String) = apply { adnName = name }
}
