/*
 * Plain, non-data holder of nullable ad values, so equality is by identity.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.adconfig2

class AdInfo (
    val id : Int? = null,
    val sid:String? = null,
    val ext: Map<String,Any?>? = null,
    val adnt : Int? = null,
    val pmt: Int? = null,
    val or: String? = null
)
