package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import com.bytedance.sdk.commonsdk.biz.proguard.model.AdConfigData

/**
 * Wraps AdConfigData, which may be null when no config is present.
 */
data class AdConfig(val config: AdConfigData?)
