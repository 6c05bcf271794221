/*
 * Exposes the experimental JVM coroutine intrinsics class as an open type.
 */
package unnamed

import kotlin.coroutines.experimental.intrinsics.IntrinsicsKt__IntrinsicsJvmKt

open class IntrinsicsBridge : IntrinsicsKt__IntrinsicsJvmKt()
