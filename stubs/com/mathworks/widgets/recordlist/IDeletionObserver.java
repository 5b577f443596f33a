package com.mathworks.widgets.recordlist;

/**
 * Stand-in for the host's observer of a deletion.
 */
public interface IDeletionObserver {
    /**
     * Called before the rows are deleted; the deletion goes on when this answers 0.
     */
    int deletionStarted(int[] selectedRows);

    /**
     * Called when the deletion has finished, with its status and message.
     */
    void deletionCompleted(int status, String message);
}
