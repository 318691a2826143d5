/*
 * Three nullable strings held as given, with no defaults or checks.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class SnInfoModel(val appid: String?, val orgna: String?, val apKey: String?)
