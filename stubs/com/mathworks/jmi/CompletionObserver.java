package com.mathworks.jmi;

/**
 * Stand-in for the host's callback that a finished request calls.
 */
public interface CompletionObserver {
    /**
     * Called when the request has finished, with its status and result.
     */
    void completed(int status, Object result);
}
