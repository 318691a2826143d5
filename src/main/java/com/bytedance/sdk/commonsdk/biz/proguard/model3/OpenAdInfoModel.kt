/*
 * Mutable holder of three nullable strings: pgm, scheme and adtype.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model3

data class OpenAdInfoModel(
    var pgm: String?,
    var scheme: String?,
    var adtype: String?
)
