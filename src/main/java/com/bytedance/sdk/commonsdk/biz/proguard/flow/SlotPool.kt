/*
 * Keeps a growable ring of reusable slots. allocate claims a free slot under the pool's lock, and
 * release frees one and resumes its waiters once the lock is dropped. size counts claimed slots,
 * and jobHandle, when present, is adjusted by one on each claim and release.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.flow

public abstract class SlotPool<S : Slot<*>> {
    protected var slots: Array<S?>? = null
        private set
    protected var size = 0
        private set
    private var nextIndex = 0
    private var jobHandle: JobHandle? = null

    protected abstract fun createSlot(): S

    protected abstract fun createSlotArray(size: Int): Array<S?>

    @Suppress("UNCHECKED_CAST")
    protected fun allocate(): S {
        val result = synchronized(this) {
            var slots = slots
            // The array starts with 2 entries and doubles once size reaches its length, for
            // example 2 to 4 to 8. copyOf keeps the existing slots.
            if (slots == null) {
                slots = createSlotArray(2)
                this.slots = slots
            } else if (size >= slots.size) {
                slots = slots.copyOf(2 * slots.size)
                this.slots = slots
            }
            var index = nextIndex
            var slot: S
            // The scan starts at nextIndex and wraps to 0, creating missing slots on demand, until
            // tryAllocate accepts one. nextIndex then points past that slot.
            while (true) {
                slot = slots[index]
                    ?: createSlot().also {
                        slots[index] = it
                    }
                index++
                if (index >= slots.size) index = 0
                if ((slot as Slot<Any>).tryAllocate(this)) break
            }
            nextIndex = index
            size++
            return@synchronized Pair(
                slot,
                jobHandle
            )
        }
        // increment the job handle of the slot pool should there be one
        result.second?.let { it.adjustActive(1) }
        return result.first
    }

    @Suppress("UNCHECKED_CAST")
    protected fun release(slot: S) {
        val (waiters, jobHandle) = synchronized(this) {
            size--
            if (size == 0) nextIndex = 0
            return@synchronized Pair(
                (slot as Slot<Any>).takeWaiters(this),
                jobHandle
            )
        }
        // Waiters are resumed outside the lock, so resumed code never runs while holding it.
        for (waiter in waiters) { // Now outside of synchronized section
            waiter?.resumeWith(Result.success(Unit))
        }
        // decrement the job handle counter if we have a job handle
        jobHandle?.let {
            it.adjustActive(-1)
        }
    }
}
