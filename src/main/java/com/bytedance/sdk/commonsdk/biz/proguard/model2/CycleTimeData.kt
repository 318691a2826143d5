/*
 * Holds the nullable integer fields gt, ks, sm, tt and cycle; toString prints them under the label
 * Data.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model2

data class CycleTimeData(
    val gt: Int?,
    val ks: Int?,
    val sm: Int?,
    val tt: Int?,
    val cycle: Int?
) {
    override fun toString(): String {
        return "Data(gt=$gt, ks=$ks, sm=$sm, tt=$tt, cycle=$cycle)"
    }
}
