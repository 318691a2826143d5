package com.bytedance.sdk.commonsdk.biz.proguard.dns

/**
 * Asks the main screen to switch to the bottom navigation item with this menu id.
 */
data class NavigationEvent(val id: Int)
