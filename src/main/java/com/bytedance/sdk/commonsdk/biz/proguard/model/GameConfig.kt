/*
 * Holds a nullable list of strings under dbu, so callers must check for null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class GameConfig(
    val dbu: List<String>?
)
