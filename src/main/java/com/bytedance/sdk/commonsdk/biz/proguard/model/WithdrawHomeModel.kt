/*
 * Holds withdraw page data for Gson: balances, withdraw options, a channel code and binding states
 * keyed by field name.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

data class WithdrawHomeModel(
    @SerializedName("coupons")val coupons:Int?,//红包券金额
    @SerializedName("money")val money:String?,//现金金额
    @SerializedName("list")val list:List<WithdrawItemModel>,//提现选项列表
    @SerializedName("withdrawChannel")val withdrawChannel:Int?,//提现渠道
    @SerializedName("bindState")val bindState:Map<String,Int>?//提现字段绑定状态
)
