/*
 * Holds user profile and reward balances read by Gson, with the same fields and JSON keys as
 * LoginModel minus tips.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

data class UserInfoModel(
    @SerializedName("id")val uid: String?,
    @SerializedName("euid")val euid: String?,
    @SerializedName("nick_name")val nickName:String?,//昵称
    @SerializedName("avatar")val avatar:String?,//头像
    @SerializedName("coupons_times")val couponsTimes:Int?,//红包/现金红包券抽奖次数
    @SerializedName("cash_coupons")val cashCoupons:String?,//现金红包券金额
    @SerializedName("red_coupons")val redCoupons:String?//红包金额
)
