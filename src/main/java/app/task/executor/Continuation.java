package app.task.executor;

import bolts.Task;

/**
 * Represents an operation to be run following the completion of a {@link Task}.
 */
public interface Continuation<TTaskResult, TContinuationResult> {

    /**
     * @param task The preceding task
     * @return The result of the Continuation
     */
    TContinuationResult then(Task<TTaskResult> task) throws Exception;
}
