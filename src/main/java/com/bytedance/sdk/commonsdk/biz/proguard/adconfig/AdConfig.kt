/*
 * Holds a nullable AdConfigDetail, so readers must handle a missing config.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import com.bytedance.sdk.commonsdk.biz.proguard.adconfig2.AdConfigDetail

data class AdConfig(val config: AdConfigDetail?)
