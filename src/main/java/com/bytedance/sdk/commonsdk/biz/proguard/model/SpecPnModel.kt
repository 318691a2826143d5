/*
 * Unlike the other models here, all three strings are declared non-nullable.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class SpecPnModel(val x: String, val y: String, val time: String)
