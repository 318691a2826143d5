/*
 * Immutable record of eight nullable string lists with no defaults, so each must be passed.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig2

data class AdKeyConfigDetail (
    val rk: List<String>?,
    val rv : List<String>?,
    val fv: List<String>?,
    val ss: List<String>?,
    val xx: List<String>?,
    val bn: List<String>?,
    val sa: List<String>?,
    val bd: List<String>?
)
