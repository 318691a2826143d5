package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 提现记录模型
 */
data class WithdrawRecordModel(
    @SerializedName("totalMultipleAmount")
    val totalMultipleAmount: String?,  // 提现多倍金额
    @SerializedName("totalAmount")
    val totalAmount: String?,         // 提现金额
    @SerializedName("totalTimes")
    val totalTimes: String?,          // 提现次数
    @SerializedName("list")
    val list: List<WithdrawRecordItemModel>?      // 提现记录列表
)
