package com.bytedance.sdk.commonsdk.biz.proguard.model

/**
 * 砸金蛋操作结果
 */
data class ResultLotteryAction(
        val idx: Int?,//金蛋中奖位置
        val awardType: Int?,//金蛋中奖类型
        val awardNum: String?,//金蛋比例
        val awardDesc: String,//结果描述
)
