/*
 * Carries two nullable integer flags that Gson fills from the JSON keys forceBind and autoLogin. A
 * missing key leaves its field null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

data class PreLoginModel(
    @SerializedName("forceBind")
    val forceBind: Int?,
    @SerializedName("autoLogin")
    val autoLogin: Int?,
) {
    override fun toString(): String {
        return "PreLoginModel(forceBind=$forceBind, autoLogin=$autoLogin)"
    }
}
