package unnamed;

/**
 * Receives the value that CallbackRunnable hands on.
 */
public interface ResultConsumer {

    void onResult(Object result);
}
