/*
 * One task entry: id, package name and sign, each a nullable string.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

import com.google.gson.annotations.SerializedName

data class UploadTaskInfo(
    val id: String?,
    @SerializedName("package")
    val packageName: String?,
    val sign: String?
) {
    override fun toString(): String {
        return "UploadTaskInfo(id=$id, packageName=$packageName, sign=$sign)"
    }
}
