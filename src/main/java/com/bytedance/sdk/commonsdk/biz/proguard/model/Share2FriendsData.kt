package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

/**
 * 邀请好友列表数据
 */
data class Share2FriendsData(
        @SerializedName("list")
        val list: List<Share2FriendItemData>?,
        @SerializedName("validFriend")
        val validFriend: Map<String, String>,
)
