// Stand-in for the kotlin stdlib's internal MapBuilder, which mapview/SetBuilder and MapValues copy: a map that
// can be sealed read-only, over a LinkedHashMap.
package com.bytedance.sdk.commonsdk.biz.proguard.mapview

/** New builders come from the function below, which fixes the value type for callers that name only the key type. */
internal fun <K> MapBuilder(initialCapacity: Int = 8): MapBuilder<K, Any?> = MapBuilder.create(initialCapacity)

internal class MapBuilder<K, V> private constructor(initialCapacity: Int) {
    companion object {
        fun <K, V> create(initialCapacity: Int) = MapBuilder<K, V>(initialCapacity)
    }

    private val map = LinkedHashMap<K, V?>(initialCapacity)
    private var isReadOnly = false

    val size: Int get() = map.size

    fun isEmpty(): Boolean = map.isEmpty()
    fun containsKey(key: K): Boolean = map.containsKey(key)
    fun containsValue(value: V): Boolean = map.containsValue(value)

    fun build(): Map<K, V?> {
        checkIsMutable()
        isReadOnly = true
        return map
    }

    fun checkIsMutable() {
        if (isReadOnly) throw UnsupportedOperationException()
    }

    fun clear() {
        checkIsMutable()
        map.clear()
    }

    /** The key's index when it was added, or -1 when it was there already. */
    fun addKey(key: K): Int {
        checkIsMutable()
        // An existing key gives -1 here, wherever it sits. The stdlib builder gives -(index + 1),
        // so the key's index can still be recovered.
        if (map.containsKey(key)) return -1
        map[key] = null
        return map.size - 1
    }

    /** The key's index when it was removed, or -1 when it was absent. */
    fun removeKey(key: K): Int {
        checkIsMutable()
        val index = map.keys.indexOf(key)
        if (index >= 0) map.remove(key)
        return index
    }

    fun removeValue(value: V): Boolean {
        checkIsMutable()
        val key = map.entries.firstOrNull { it.value == value } ?: return false
        map.remove(key.key)
        return true
    }

    fun keysIterator(): MutableIterator<K> = guarded(map.keys.iterator())

    fun valuesIterator(): MutableIterator<V> {
        @Suppress("UNCHECKED_CAST")
        return guarded(map.values.iterator() as MutableIterator<V>)
    }

    private fun <T> guarded(iterator: MutableIterator<T>) = object : MutableIterator<T> by iterator {
        override fun remove() {
            checkIsMutable()
            iterator.remove()
        }
    }
}
