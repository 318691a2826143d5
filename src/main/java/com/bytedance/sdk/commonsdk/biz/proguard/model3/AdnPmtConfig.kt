/*
 * Holds one optional FilterOrgConfig per key; toString prints them under the FilterAdnPmtModel
 * label.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model3

data class AdnPmtConfig(
    val gt: FilterOrgConfig?,
    val bd: FilterOrgConfig?,
    val tt: FilterOrgConfig?,
    val ks: FilterOrgConfig?,
) {
    override fun toString(): String = "FilterAdnPmtModel(gt=$gt, bd=$bd, tt=$tt, ks=$ks)"
}
