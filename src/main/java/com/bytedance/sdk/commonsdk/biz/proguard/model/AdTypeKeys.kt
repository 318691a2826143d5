package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * The short ad keys of the slot kinds, as the ad config's key lists (AdKeyConfigDetail) name them.
 */
enum class AdTypeKeys(val key: String) {
    BANNER("bn"),
    FULL("fv"),
    INFO("xx"),
    INTERSTITIAL("sa"),
    REWARD("rv"),
    /**
     * Reward has two short keys, rv and rk.
     */
    REWARDRK("rk"),
    SPLASH("ss")
}
