package com.bytedance.sdk.commonsdk.biz.proguard.mutex

import com.bytedance.sdk.commonsdk.biz.proguard.symbols.Symbol

/**
 * Creates a [Mutex] instance.
 *
 * @param locked initial state of the mutex.
 */
public fun createMutex(locked: Boolean = false): Mutex = StateMutex(locked)
internal val UNLOCK_FAIL = Symbol("UNLOCK_FAIL")
internal val LOCKED_TOKEN = Symbol("LOCKED")
internal val UNLOCKED_TOKEN = Symbol("UNLOCKED")
/**
 * One shared marker per state, each wrapping the matching token declared above.
 */
internal val LOCKED_EMPTY = MutexEmpty(LOCKED_TOKEN)
internal val UNLOCKED_EMPTY = MutexEmpty(UNLOCKED_TOKEN)
