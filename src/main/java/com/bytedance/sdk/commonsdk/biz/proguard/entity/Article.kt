package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * Document subtype; it adds no members of its own.
 */
interface Article : Document
