package com.bytedance.sdk.commonsdk.biz.proguard.comparison

open class ComparisonHelpers {
    companion object {
        /**
         * Compares two nullable values with `null`-first ordering:
         * - `null` is considered less than any non-null value;
         * - non-null values are compared using their natural order.
         *
         * @return zero if values are equal, a negative number if a is less than b, a positive number if a is greater than b.
         */
        @JvmStatic
        fun <T : Comparable<*>> compareValues(a: T?, b: T?): Int = when {
            // Two nulls or the same instance give 0. Non-null values of different types go
            // unchecked to a's compareTo and may throw ClassCastException.
            a === b -> 0
            a == null -> -1
            b == null -> 1
            else -> (a as Comparable<Any>).compareTo(b)
        }

        /**
         * The stdlib's one shared reverse-order comparator, so no instance is created per call.
         */
        @JvmStatic
        fun <T: Comparable<T>> reverseOrder(): Comparator<T> = kotlin.comparisons.reverseOrder()
    }
}
