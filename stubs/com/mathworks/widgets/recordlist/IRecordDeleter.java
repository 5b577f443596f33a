package com.mathworks.widgets.recordlist;

/**
 * Stand-in for the host's deleter of record list rows.
 */
public interface IRecordDeleter {
    /**
     * Returns true when the given rows may be deleted.
     */
    boolean areRecordsDeletable(int[] selectedRows);

    /**
     * Deletes the given rows, telling the observer.
     */
    void deleteRecords(int[] selectedRows, IDeletionObserver observer);
}
