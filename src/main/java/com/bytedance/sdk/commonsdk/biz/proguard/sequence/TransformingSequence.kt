/*
 * Lazily maps each source item with transformer as it is iterated. hasNext delegates to the
 * source, and no item is computed ahead or cached.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.sequence

import com.bytedance.sdk.commonsdk.biz.proguard.entity.KMappedMarker

class TransformingSequence<T, R>(
    private val sequence: Sequence<T>,
    private val transformer: (T) -> R
) : Sequence<R> {
    override fun iterator(): Iterator<R> = object : Iterator<R>, KMappedMarker {
        private val sourceIterator = sequence.iterator()
        override fun hasNext() = sourceIterator.hasNext()
        override fun next() = transformer(sourceIterator.next())
    }
}
