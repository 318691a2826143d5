package com.bytedance.sdk.commonsdk.biz.proguard.y4

/**
 * One permission's answer: granted, or refused (with whether the system would still ask again).
 */
class PermissionResult(val name: String, val granted: Boolean, val shouldShowRationale: Boolean)
