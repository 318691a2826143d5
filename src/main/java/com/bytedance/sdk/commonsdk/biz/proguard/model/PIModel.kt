/*
 * Describes one package by name, version, sign, size and class, all as nullable Strings.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class PIModel(
    val packageName: String?,
    val appName: String?,
    val versionName: String?,
    val versionCode: String?,
    val sign: String?,
    val appSize: String?,
    val className: String?,
)
