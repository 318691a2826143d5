/*
 * Pairs a nullable message type with a non-null text payload held in QwxMsgModel.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class QwxModel(

    val msgtype: String?,

    val text: QwxMsgModel

)
