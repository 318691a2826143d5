/*
 * Holds a nullable AppConfigModel, so readers must handle an absent model.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig

import com.bytedance.sdk.commonsdk.biz.proguard.model.AppConfigModel

data class AppConfig(val config: AppConfigModel?)
