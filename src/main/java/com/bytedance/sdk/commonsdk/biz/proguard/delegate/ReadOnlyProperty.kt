/*
 * Lets an implementation act as a read-only `by` delegate through getValue.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.delegate

import kotlin.reflect.KProperty

interface ReadOnlyProperty<T, V> {
    operator fun getValue(thisRef: T, property: KProperty<*>): V
}
