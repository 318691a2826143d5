/*
 * Pairs a nullable id with a nullable name, both plain strings.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class SimplePIModel(val id: String?, val name: String?)
