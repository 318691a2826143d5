package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 邀请好友列表数据
 */
data class Share2FriendItemData(
        @SerializedName("nick_name") val nickName: String?,
        @SerializedName("contribute") val contribute: String?,
        @SerializedName("create_time") val createTime: String?,
        /**
        state    状态
         */
        @SerializedName("state") val state: Int?,
)
