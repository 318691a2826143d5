package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * A KMappedMarker branch for iterator types, such as KMutableListIterator.
 */
interface KMutableIterator : KMappedMarker
