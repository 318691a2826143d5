/*
 * String codes for ad networks, stored and ranked by AdCacheManager.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.provider

enum class AdSourceType(val code: String) {
    PANGlE("tt"),
    GDT("gt"),
    KS("ks"),
    BD("bd")
}
