/*
 * Wraps android.util.Log under the DownloadManager tag, sending every level through one private
 * check of the debug flag.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.log

import android.util.Log

/** 下载模块日志，只在调试时输出 */
object DownloadLogger {
    private const val TAG = "DownloadManager"
    /**
     * debug starts false, so nothing is logged until setDebug(true) is called.
     */
    private var debug = false

    @JvmStatic
    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    @JvmStatic
    fun debug(msg: String) = log(Log.DEBUG, msg)

    @JvmStatic
    fun info(msg: String) = log(Log.INFO, msg)

    @JvmStatic
    fun warn(msg: String) = log(Log.WARN, msg)

    @JvmStatic
    fun error(msg: String) = log(Log.ERROR, msg)

    private fun log(priority: Int, msg: String) {
        if (debug) Log.println(priority, TAG, msg)
    }
}
