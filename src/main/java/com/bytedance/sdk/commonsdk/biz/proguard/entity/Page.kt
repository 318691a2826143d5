package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * Document subtype alongside Article, with no extra members.
 */
interface Page : Document
