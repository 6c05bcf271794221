/*
 * Walks a ShortArray from its start, yielding one element per nextShort call.
 */
package unnamed

import java.util.NoSuchElementException

import kotlin.collections.ShortIterator

class ShortArrayIterator(val array: ShortArray) : ShortIterator() {
    /**
     * Position of the next element; it is public and mutable.
     */
    var index = 0

    override fun hasNext(): Boolean = index < array.size

    override fun nextShort(): Short {
        try {
            return array[index++]
        }
        catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the post-increment so a failed call leaves index at array.size, then reports
            // the end as NoSuchElementException.
            index--
            throw NoSuchElementException(e.message)
        }
    }
}
