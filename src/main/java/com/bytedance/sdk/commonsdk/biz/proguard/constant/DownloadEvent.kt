/*
 * Sixteen constants that cover both download lifecycle steps and listener registration, with no
 * data of their own.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.constant

/** 下载事件，由 DownloadListenerDispatcher.dispatch 分发 */
enum class DownloadEvent {
    ADD, BEFORE, START, AFTER, COMPLETE, CANCEL, FAIL, PAUSE, RESUME, UPDATE, UPDATE_NOW,
    REGISTER_GLOBAL, UNREGISTER_GLOBAL, REGISTER_SINGLE, UNREGISTER_SINGLE, DATA_SOURCE_INITIALIZED
}
