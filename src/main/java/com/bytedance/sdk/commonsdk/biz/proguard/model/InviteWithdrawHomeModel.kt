/*
 * Gson-mapped payload pairing a contribution amount with withdraw items, a channel number and a
 * bind-state map; all nullable.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

data class InviteWithdrawHomeModel(
        @SerializedName("contribution") val money: String?,
        @SerializedName("cashList") val list: List<InviteWithdrawItemModel>?,
        @SerializedName("withdrawChannel") val withdrawChannel: Int?,
        @SerializedName("bindState") val bindState: Map<String, Int>?
) {
    override fun toString(): String {
        return "InviteWithdrawHomeModel(money=$money, list=$list, withdrawChannel=$withdrawChannel, bindState=$bindState)"
    }
}
