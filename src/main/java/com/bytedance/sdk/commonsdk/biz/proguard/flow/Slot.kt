/*
 * Slot contract for a pool: claim the slot, or take its waiting continuations.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.flow

import kotlin.coroutines.Continuation

public abstract class Slot<F> {
    public abstract fun tryAllocate(pool: F): Boolean
    public abstract fun takeWaiters(pool: F): Array<Continuation<Unit>?>
}
