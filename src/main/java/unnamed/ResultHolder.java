package unnamed;

/**
 * Holds a value that may still be set after a CallbackRunnable is made; the runnable reads it when
 * it runs.
 */
public class ResultHolder {

    public Object value;
}
