package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * Root marker type shared by every entity interface below.
 */
interface Entity
