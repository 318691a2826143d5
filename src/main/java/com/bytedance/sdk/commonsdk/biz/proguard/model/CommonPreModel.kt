package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

/**通用model
 * @param countDown 提现倒计时
 * @param isFirst 是否首次提现
 * */
data class CommonPreModel(
        @SerializedName("count_down") val countDown: Int?,
        val kpoint: Int?,
        @SerializedName("kpoint_txt") val kPointTxt: String?,
        @SerializedName("kpoint_type") val kPointType: String?,
        @SerializedName("point_key") val pointKey: String?,
        @SerializedName("is_first") val isFirst: Int?,
        val wtext:String?,
)
