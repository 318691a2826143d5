/*
 * Swaps the keys to order items descending, so null keys come last.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.comparison

class DescendingKeyComparator<T>(private val keySelector: (T) -> Comparable<*>?) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(keySelector(o2), keySelector(o1))
    }
}
