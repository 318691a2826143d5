// Stand-in for kotlinx.coroutines' internal subscription counter, which flow/SlotPool copies.
package com.bytedance.sdk.commonsdk.biz.proguard.flow

import java.util.concurrent.atomic.AtomicInteger

class JobHandle {
    val active = AtomicInteger()

    fun adjustActive(delta: Int) {
        active.addAndGet(delta)
    }
}
