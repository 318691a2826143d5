package com.bytedance.sdk.commonsdk.biz.proguard.x4

/**
 * The answers to a permission request: onGranted the granted ones, onDenied the refused ones that may be asked again,
 * onDeniedForever the refused ones the system won't ask for again, then onFinished once the request has ended.
 */
interface PermissionResultCallback {
    /**
     * Every list and each item in it may be null, so check them before use.
     */
    fun onGranted(list: List<com.bytedance.sdk.commonsdk.biz.proguard.y4.PermissionResult?>?)
    fun onDenied(list: List<com.bytedance.sdk.commonsdk.biz.proguard.y4.PermissionResult?>?)
    fun onFinished()
    fun onDeniedForever(list: List<com.bytedance.sdk.commonsdk.biz.proguard.y4.PermissionResult?>?)
}
