/*
 * Pairs an integer mask with an integer value.
 */
package unnamed

interface MaskedValue {
    val mask: Int
    val value: Int
}
