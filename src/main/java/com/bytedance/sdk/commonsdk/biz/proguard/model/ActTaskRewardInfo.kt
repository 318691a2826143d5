/*
 * Describes a task reward by type, amount and label, all nullable strings.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class ActTaskRewardInfo(
    val type: String?,
    val num: String?,
    val show_label: String?
) {
    override fun toString(): String {
        return "ActTaskRewardInfo(type=$type, num=$num, show_label=$show_label)"
    }
}
