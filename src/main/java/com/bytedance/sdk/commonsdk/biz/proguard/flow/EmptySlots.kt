package com.bytedance.sdk.commonsdk.biz.proguard.flow

import com.bytedance.sdk.commonsdk.biz.proguard.coroutine.Continuation

/**
 * Shared zero-length array, usable as a no-waiters result without allocating.
 */
@JvmField
internal val EmptySlots = arrayOfNulls<Continuation<Unit>>(0)
