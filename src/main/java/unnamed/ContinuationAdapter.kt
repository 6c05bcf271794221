/*
 * Wraps an experimental-coroutines continuation so code using the current Continuation API can
 * resume it.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.experimental.migration.toCoroutineContext

class ContinuationAdapter<T>(val delegate: kotlin.coroutines.experimental.Continuation<T>) : Continuation<T> {
    /**
     * The context is converted once, at construction.
     */
    override val context: CoroutineContext = delegate.context.toCoroutineContext()
    override fun resumeWith(result: Result<T>) {
        // A success resumes the delegate with the value, and a failure resumes it with the
        // exception.
        result.onSuccess { value ->
            delegate.resume(value)
        }.onFailure { exception ->
            delegate.resumeWithException(exception)
        }
    }
}
