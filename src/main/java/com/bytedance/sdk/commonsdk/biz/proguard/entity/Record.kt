package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * An Entity kind kept separate from the Group branch.
 */
interface Record : Entity
