/*
 * Mutable holder, not a data class, so it lacks generated equals, hashCode and toString.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

class UrlResponseData {
    var url: String? = null
    var status_code: String? = null
    var response_head: String? = null
    var response: String? = null
}
