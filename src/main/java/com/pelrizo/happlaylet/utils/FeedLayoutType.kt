/*
 * Lists five feed layout variants, each paired with a fixed integer code.
 */
package com.pelrizo.happlaylet.utils

enum class FeedLayoutType(val type: Int) {
    ORG_BLACK_TYPE(1),
    NEW_LIST_TYPE(2),
    NEW_MULTIPLE_TYPE(3),
    NEW_MULTIPLE_SIMPLE_TYPE(4),
    NEW_SIMPLE_TYPE(5);
}
