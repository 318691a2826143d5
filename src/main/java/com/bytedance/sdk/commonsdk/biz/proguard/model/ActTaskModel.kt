/*
 * Wraps a nullable task list. toString prints each item or null.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class ActTaskModel(val taskList: List<ActTaskItemInfo>?) {
    override fun toString(): String {
        return "ActTaskModel(taskList=$taskList)"
    }
}
