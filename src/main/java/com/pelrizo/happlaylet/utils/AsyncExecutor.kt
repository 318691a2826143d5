/*
 * Runs background Runnables on one shared thread pool that is built on first use.
 */
package com.pelrizo.happlaylet.utils

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object AsyncExecutor {

    private val executor by lazy {
        ThreadPoolExecutor(6, 12, 20L, TimeUnit.SECONDS, LinkedBlockingQueue())
    }

    fun submitTask(task: Runnable) {
        // Any exception thrown by the task stays inside the discarded Future.
        executor.submit(task)
    }
}
