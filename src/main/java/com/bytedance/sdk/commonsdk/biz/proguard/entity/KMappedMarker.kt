package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * Root marker of the mapped Kotlin collection types below, as kotlin.jvm.internal.markers.KMappedMarker.
 */
interface KMappedMarker
