// Stand-in for kotlinx.coroutines' internal MutexImpl, which mutex/MutexKt copies; it hands on to the public Mutex.
package com.bytedance.sdk.commonsdk.biz.proguard.mutex

internal class StateMutex(locked: Boolean) : Mutex {
    private val mutex = kotlinx.coroutines.sync.Mutex(locked)

    override suspend fun lock(owner: Any?) = mutex.lock(owner)

    override fun unlock(owner: Any?) = mutex.unlock(owner)
}
