package com.bytedance.sdk.commonsdk.biz.proguard.entity

/**
 * A Record that is also a document, for Article and Page.
 */
interface Document : Record
