package com.bytedance.sdk.commonsdk.biz.proguard.comparison

/**
 * Companion members are not inherited, so these repeat the ComparisonHelpers functions under this
 * name.
 */
class AdValueComparator : ComparisonHelpersLeaf(){
    companion object {
        /**
         * Compares two nullable values with `null`-first ordering:
         * - `null` is considered less than any non-null value;
         * - non-null values are compared using their natural order.
         *
         * @return zero if values are equal, a negative number if a is less than b, a positive number if a is greater than b.
         */
        @JvmStatic
        fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = ComparisonHelpers.compareValues(a,b)

        @JvmStatic
        fun <T: Comparable<T>> reverseOrder(): Comparator<T> = ComparisonHelpers.reverseOrder()
    }
}
