/*
 * Holds six nullable string settings; toString uses the FilterPmtInfo label, not the class name.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model3

data class FilterOrgConfig(
    val xxl: String?,
    val cp: String?,
    val hf: String?,
    val kp: String?,
    val jlsp: String?,
    val qpsp: String?,
) {
    override fun toString(): String =
        "FilterPmtInfo(xxl=$xxl, cp=$cp, hf=$hf, kp=$kp, jlsp=$jlsp, qpsp=$qpsp)"
}
