/*
 * Exposes the backing MapBuilder's values as a collection. Size, emptiness, membership, clear,
 * iteration and single removals all go straight to the map, so changes made through either one
 * show in the other.
 */
package com.bytedance.sdk.commonsdk.biz.proguard.mapview

/**
 * Mutable view of the values of a [MapBuilder]; adding values is not supported.
 */

internal class MapValues<V>(private val map: MapBuilder<*, V>) : AbstractMutableCollection<V>() {

    override val size: Int get() = map.size

    override fun add(element: V): Boolean = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>): Boolean = throw UnsupportedOperationException()

    override fun clear() = map.clear()

    override fun contains(element: V): Boolean = map.containsValue(element)
    override fun isEmpty(): Boolean = map.isEmpty()

    override fun iterator(): MutableIterator<V> = map.valuesIterator()

    override fun remove(element: V): Boolean = map.removeValue(element)
    override fun removeAll(elements: Collection<V>): Boolean {
        // The map check runs first, even when elements is empty. The inherited removeAll then
        // removes matches through the iterator from valuesIterator.
        map.checkIsMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<V>): Boolean {
        map.checkIsMutable()
        return super.retainAll(elements)
    }

}
