package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * Group subtype; it adds no members of its own.
 */
interface Folder : Group
