package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * Marks a mutable iterable, kept separate from the iterator branch.
 */
interface KMutableIterable : KMappedMarker
