/*
 * Wraps a nullable list of UploadTaskInfo entries, printed in full by toString.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.model

data class IssueTaskInfoModel(val task: List<UploadTaskInfo>?) {
    override fun toString(): String {
        return "IssueTaskInfoModel(task=$task)"
    }
}
