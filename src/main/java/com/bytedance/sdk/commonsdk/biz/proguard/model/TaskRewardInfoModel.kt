/*
 * Holds the coupons value as a nullable, unparsed string, with a logging toString.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class TaskRewardInfoModel(val coupons: String?){
    override fun toString(): String {
        return "TaskRewardInfoModel(coupons=$coupons)"
    }
}
