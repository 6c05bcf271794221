/*
 * Runs a task continuation against a source task and links the task it returns to the shared
 * state. An exception thrown by the continuation fails state.resultSource, and a null return goes
 * to state.onFailure. Otherwise state is registered as the success, failure and cancel listener of
 * the returned task.
 */
package unnamed;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;

public final class ContinuationRunnable implements Runnable {

    public final ContinuationTaskHolder state;
    public final Task sourceTask;

    public ContinuationRunnable(ContinuationTaskHolder continuationTaskHolder, Task task) {
        this.state = continuationTaskHolder;
        this.sourceTask = task;
    }

    @Override
    public final void run() {
        Task task;
        try {
            task = (Task) this.state.continuation.then(this.sourceTask);
        } catch (RuntimeExecutionException e) {
            // Unwraps the cause so the result fails with the underlying exception; a cause that is
            // not an Exception falls back to the wrapper.
            if (e.getCause() instanceof Exception) {
                this.state.resultSource.setException((Exception) e.getCause());
            } else {
                this.state.resultSource.setException(e);
            }
            return;
        } catch (Exception e2) {
            this.state.resultSource.setException(e2);
            return;
        }
        if (task == null) {
            this.state.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // Runnable::run as the executor runs each listener directly on the thread that completes
        // the task.
        task.addOnSuccessListener(Runnable::run, this.state);
        task.addOnFailureListener(Runnable::run, this.state);
        task.addOnCanceledListener(Runnable::run, this.state);
    }
}
