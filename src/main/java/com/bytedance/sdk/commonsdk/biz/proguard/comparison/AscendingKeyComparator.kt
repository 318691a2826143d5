/*
 * Orders items by ascending selected key, with null keys first.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.comparison

class AscendingKeyComparator<T>(private val keySelector: (T) -> Comparable<*>?) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues(keySelector(o1), keySelector(o2))
    }
}
