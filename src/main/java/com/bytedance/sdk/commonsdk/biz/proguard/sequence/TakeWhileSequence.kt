/*
 * Lazily yields items from a source sequence while predicate holds, and stops at the first item
 * that fails. The iterator keeps a one-item lookahead. hasNext pulls and tests the next source
 * item, and next hands that item out and resets state so the following call pulls again.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.sequence

import com.bytedance.sdk.commonsdk.biz.proguard.entity.KMappedMarker

class TakeWhileSequence<T>(
    private val sequence: Sequence<T>,
    private val predicate: (T) -> Boolean
) : Sequence<T> {
    override fun iterator(): Iterator<T> = object : Iterator<T>, KMappedMarker {
        private var nextItem: T? = null
        private val sourceIterator: Iterator<T> = sequence.iterator()
        private var state = -1 // -1 for unknown, 0 for done, 1 for continue

        // 只检查下一个元素，不满足条件即结束
        private fun calcNext() {
            if (sourceIterator.hasNext()) {
                val item = sourceIterator.next()
                if (predicate(item)) {
                    nextItem = item
                    state = 1
                    return
                }
            }
            // An exhausted source and a failing item both end the sequence. State 0 is never
            // reset, so the source is not read again.
            state = 0
        }

        override fun hasNext(): Boolean {
            if (state == -1) calcNext()
            return state == 1
        }

        override fun next(): T {
            if (state == -1) calcNext()
            if (state == 0) throw NoSuchElementException()
            val result = nextItem
            nextItem = null
            state = -1
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
    }
}
