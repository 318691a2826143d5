package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * A mutable iterable that is also a collection, for KMutableList and KMutableSet.
 */
interface KMutableCollection : KMutableIterable
