/*
 * String codes for ad forms, stored and ranked by AdCacheManager.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.provider

enum class AdFormType(val code: String) {
    BANNER("1"),
    SPLASH("2"),
    INFO("3"),
    FULL("4"),
    INTERSTITIAL("5"),
    REWARD("6")
}
