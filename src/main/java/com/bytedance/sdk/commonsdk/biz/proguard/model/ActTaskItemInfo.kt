/*
 * Holds one task entry: id, name, two counts, description, optional reward and status. toString
 * prints the reward through its own toString.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class ActTaskItemInfo(
    val task_id: Int,
    val name: String?,
    val times: Int,
    val desc: String?,
    val reward: ActTaskRewardInfo?,
    val userTimes: Int,
    val status: Int
) {
    override fun toString(): String {
        return "ActTaskItemInfo(task_id=$task_id, name=$name, times=$times, desc=$desc, reward=$reward, userTimes=$userTimes, status=$status)"
    }
}
