package com.bytedance.sdk.commonsdk.biz.proguard.m4

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor

/**
 * Runs the API calls' callbacks on the main thread.
 */
class MainThreadExecutor : Executor {
    private val handler = Handler(Looper.getMainLooper())

    override fun execute(command: Runnable) {
        // post queues the command even when called from the main thread, so it always runs later
        // and never inline.
        handler.post(command)
    }
}
