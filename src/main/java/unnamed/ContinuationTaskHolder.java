package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * The state of a continueWithTask step that ContinuationRunnable runs: the continuation, and the
 * source whose task completes with the outcome of the task that the continuation returns.
 */
public class ContinuationTaskHolder implements OnSuccessListener<Object>, OnFailureListener, OnCanceledListener {

    public final Continuation continuation;
    public final TaskCompletionSource<Object> resultSource;

    public ContinuationTaskHolder(Continuation continuation, TaskCompletionSource<Object> resultSource) {
        this.continuation = continuation;
        this.resultSource = resultSource;
    }

    @Override
    public void onSuccess(Object result) {
        resultSource.setResult(result);
    }

    @Override
    public void onFailure(Exception exception) {
        resultSource.setException(exception);
    }

    /** This version of the tasks library has no public cancel on a completion source: it fails. */
    @Override
    public void onCanceled() {
        resultSource.setException(new java.util.concurrent.CancellationException());
    }
}
