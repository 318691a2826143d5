/*
 * Holds w and d strings plus a string-to-string dns map; toString labels its output Ulrpt.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class UrlReportModel(
    val w: String?,
    val d: String?,
    val dns: Map<String, String>?
) {
    override fun toString(): String {
        return "Ulrpt(w=$w, d=$d, dns=$dns)"
    }
}
