/*
 * One withdraw option parsed by Gson from keys such as remain_times and cash_num; any field is
 * null when its key is absent.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

data class InviteWithdrawItemModel(
        @SerializedName("index")val index: Int?,
        @SerializedName("pos")val pos: Int?,
        @SerializedName("show")val show: Int?,
        @SerializedName("remain_times")val remainTimes: Int?,
        @SerializedName("tips")val tips: String?,
        @SerializedName("cash_num")val money: String?,
        @SerializedName("daily_count")val dailyCount: Int?
) {
    override fun toString(): String {
        return "InviteWithdrawItemModel(index=$index, pos=$pos, show=$show, remainTimes=$remainTimes, tips=$tips, money=$money, dailyCount=$dailyCount)"
    }
}
