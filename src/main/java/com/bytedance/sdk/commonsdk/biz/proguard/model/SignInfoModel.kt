/*
 * Groups nullable SignSingleInfo entries with a title and an Int isSignIn value.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class SignInfoModel(
    val list: List<SignSingleInfo>?,
    val title: String?,
    val isSignIn: Int?
)
