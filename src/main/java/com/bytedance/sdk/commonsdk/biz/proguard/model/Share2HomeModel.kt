/*
 * Holds three nullable strings whose JSON keys are fixed by @SerializedName, so renaming the
 * properties keeps the same keys.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

data class Share2HomeModel(@SerializedName("income") val income: String?, @SerializedName("friendNum") val friendNum: String?, @SerializedName("eligibleFriendNum") val eligibleFriendNum: String?)
