package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * KMutableCollection subtype; it adds no members of its own.
 */
interface KMutableList : KMutableCollection
