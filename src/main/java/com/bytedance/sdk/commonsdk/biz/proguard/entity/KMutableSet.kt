package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * KMutableCollection subtype alongside KMutableList, with no extra members.
 */
interface KMutableSet : KMutableCollection
