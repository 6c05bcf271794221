/*
 * A read-only map type that adds a lookup by key and a copy operation.
 */
package unnamed

interface LookupMap<K, V> : Map<K, V> {
    fun lookup(key: K): V
    fun copyMap(): Map<K, V>
}
