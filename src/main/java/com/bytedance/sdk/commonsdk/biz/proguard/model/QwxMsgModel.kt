/*
 * Holds one nullable content string, nested as QwxModel's text payload.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class QwxMsgModel(

    val content: String?

)
