/*
 * Defers handing a result holder's value to a callback until some executor runs this task.
 */
package unnamed;

public final class CallbackRunnable implements Runnable {
    public final ResultConsumer callback;
    public final ResultHolder result;

    public CallbackRunnable(ResultConsumer callback, ResultHolder result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public final void run() {
        // The value is read when run executes, not when the task is built.
        callback.onResult(result.value);
    }
}
