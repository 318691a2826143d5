/*
 * Pairs a displayable ad wrapper with its ad key, its cacheTime and a mutable enable flag.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.reward

import com.bytedance.sdk.commonsdk.biz.proguard.adwrapper.AdActivityDisplay

data class RewardWrapperModel(
    val wrapper: AdActivityDisplay<*, *>,
    val adKey: String,
    val cacheTime: Long,
    var enable: Boolean = true
)
