package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * 提取明细结果model
 */
data class RewardDetailInfoModel(
        val amount: String?,
        val tip_msg: String?,
        val cash_coupons: String?,
)
