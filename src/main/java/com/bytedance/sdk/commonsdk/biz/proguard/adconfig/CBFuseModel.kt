/*
 * One timestamped entry that FuseLimiter stores for each counted failure.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

data class CBFuseModel(private val advertId: String, val timeTemp: Long)
