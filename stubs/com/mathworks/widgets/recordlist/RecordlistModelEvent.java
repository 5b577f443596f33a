package com.mathworks.widgets.recordlist;

/**
 * Stand-in for the host's record list event: tells the views that the records have changed.
 */
public class RecordlistModelEvent {
}
