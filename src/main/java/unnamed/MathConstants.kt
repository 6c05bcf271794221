/*
 * Holds double-precision constants derived from machine epsilon, exposed to Java as static fields.
 */
package unnamed

import kotlin.math.ln
import kotlin.math.sqrt
import kotlin.math.ulp

object MathConstants {
    @JvmField
    val LN2 = ln(2.0)

    @JvmField
    val EPSILON = 1.0.ulp

    @JvmField
    val SQRT_EPSILON = sqrt(EPSILON)

    @JvmField
    val SQRT_SQRT_EPSILON = sqrt(SQRT_EPSILON)

    @JvmField
    val INV_SQRT_EPSILON = 1.0 / SQRT_EPSILON

    @JvmField
    val INV_SQRT_SQRT_EPSILON = 1.0 / SQRT_SQRT_EPSILON
}
