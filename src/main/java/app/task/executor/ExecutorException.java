package app.task.executor;

/**
 * Wraps an exception thrown by an executor.
 */
public class ExecutorException extends RuntimeException {

    /**
     * Instantiates a new ExecutorException wrapping the given underlying exception.
     */
    public ExecutorException(Exception e) {
        // The original exception is kept as the cause.
        super("An exception was thrown by an Executor", e);
    }
}
