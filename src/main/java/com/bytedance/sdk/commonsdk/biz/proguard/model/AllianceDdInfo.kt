/*
 * Records one entry: a non-null ad string, package and app names, size, modification time and file
 * path.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class AllianceDdInfo(
    val ad: String,
    val packageName: String?,
    val appName: String?,
    val appSize: Long,
    val modifiedTime: Long,
    val filePath: String?
) {
    override fun toString(): String {
        return "AllianceDdInfo(ad=$ad, packageName=$packageName, appName=$appName, appSize=$appSize, modifiedTime=$modifiedTime, filePath=$filePath)"
    }
}
