// Stand-in for the kotlin stdlib's private ReverseOrderComparator that comparison/ComparisonHelpers copies.
package com.bytedance.sdk.commonsdk.biz.proguard.comparison

internal object ReverseOrderComparator : Comparator<Comparable<Any>> {
    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)
}
