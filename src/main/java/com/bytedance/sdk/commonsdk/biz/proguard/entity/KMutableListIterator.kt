package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * KMutableIterator subtype; it adds no members of its own.
 */
interface KMutableListIterator : KMutableIterator
