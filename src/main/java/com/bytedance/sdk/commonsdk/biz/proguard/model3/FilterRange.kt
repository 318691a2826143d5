/*
 * Pairs nullable min and max strings; toString labels them FilterValueScope.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model3

data class FilterRange(
    val min: String?,
    val max: String?
) {
    override fun toString(): String = "FilterValueScope(min=$min, max=$max)"
}
