/*
 * Describes one withdraw option as Gson reads it: display order, position, visibility, remaining
 * count, tip, amount and daily count.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

data class WithdrawItemModel(
    @SerializedName("index")val index:Int?, //显示次序
    @SerializedName("pos")val pos:Int?, //位置
    @SerializedName("show")val show:Int?, //是否显示
    @SerializedName("remain_times")val remainTimes:Int?, //剩余次数
    @SerializedName("tips")val tips:String?, //提示
    @SerializedName("money")val money:String?, //钱
    @SerializedName("daily_count")val dailyCount:Int?, //每天提现次数
    @SerializedName("is_all")val isAll:Int?,
)
