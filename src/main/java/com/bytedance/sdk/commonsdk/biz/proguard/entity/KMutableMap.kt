package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * Marks a mutable map; its nested Entry type is itself a KMappedMarker.
 */
interface KMutableMap : KMappedMarker {

    /**
     * Entry is nested so map entries carry the marker separately from the map itself.
     */
    interface Entry : KMappedMarker
}
