package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * The ad slot kinds, each with the ad key the ad config uses for it.
 */
enum class AdSlotType(val key: String) {
    /**
     * These are the long keys; AdTypeKeys holds the two-letter ones for the same slots.
     */
    SPLASH("splash"),
    INFO("info"),
    FULL("full"),
    INTERSTITIAL("interstitial"),
    REWARD("reward"),
    BANNER("banner")
}
