package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 提现记录项
 */
data class WithdrawRecordItemModel(
    @SerializedName("accountTime")
    val accountTime: String?,  // 入账时间
    @SerializedName("applyTime")
    val applyTime: String?,   // 申请时间
    @SerializedName("channel")
    val channel: String,      // 支付渠道
    @SerializedName("status")
    val status: String?,      // 提现状态
    @SerializedName("amount")
    val amount: String?,      // 金额
    @SerializedName("multipleAmount")
    val multipleAmount: String?  // 多倍金额
)
