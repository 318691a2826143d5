package com.bytedance.sdk.commonsdk.biz.proguard.mapview

import java.io.Serializable

/**
 * Mutable set over the keys of a [MapBuilder]; build() makes it read-only.
 */
internal class SetBuilder<E>(private val map: MapBuilder<E, *>) : AbstractMutableSet<E>(),
    Serializable {

    /**
     * Constructs a set backed by a new, empty map.
     */
    constructor() : this(MapBuilder())

    /**
     * Constructs a set backed by a new, empty map of capacity [initialCapacity].
     */
    constructor(initialCapacity: Int) : this(MapBuilder(initialCapacity))

    override val size: Int get() = map.size
    override fun contains(element: E): Boolean = map.containsKey(element)
    /**
     * Removing through this iterator removes the key from the backing map.
     */
    override fun iterator(): MutableIterator<E> = map.keysIterator()

    override fun add(element: E): Boolean {
        // A negative index from addKey means the key was already present, so the set is unchanged.
        return map.addKey(element) >= 0
    }

    override fun addAll(elements: Collection<E>): Boolean {
        // The mutability check runs first so a read-only map fails even when elements is empty.
        map.checkIsMutable()
        return super.addAll(elements)
    }

    /**
     * The map's clear does its own mutability check.
     */
    override fun clear() = map.clear()
    override fun isEmpty(): Boolean = map.isEmpty()

    override fun remove(element: E): Boolean {
        // A negative result from removeKey means the key was absent.
        return map.removeKey(element) >= 0
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        // As in addAll, the check runs first, so a built set fails even when nothing would change.
        map.checkIsMutable()
        return super.retainAll(elements)
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        // The same rule applies here: a built set fails even for an empty or absent collection.
        map.checkIsMutable()
        return super.removeAll(elements)
    }

    /**
     * Builds the backing map and returns this set.
     */
    fun build(): Set<E> {
        // After build the backing map is read-only, so later changes through this set fail the
        // mutability check.
        map.build()
        return this
    }
}
