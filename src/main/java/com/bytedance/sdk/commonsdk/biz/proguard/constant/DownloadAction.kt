/*
 * Lists the four download requests as plain constants with no data.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.constant

/** 数据源加载完成前记下的操作 */
enum class DownloadAction {
    START, PAUSE, CANCEL, CHECK
}
