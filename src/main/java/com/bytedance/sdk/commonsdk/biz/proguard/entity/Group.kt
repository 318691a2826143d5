package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * An Entity branch for grouping types, such as Folder.
 */
interface Group : Entity
