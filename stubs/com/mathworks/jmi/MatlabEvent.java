package com.mathworks.jmi;

/**
 * Stand-in for the host's event that carries a function's result.
 */
public final class MatlabEvent {

    // What the function gave back
    private final Object result;

    /**
     * Makes the event of the given result.
     */
    public MatlabEvent(final Object result) {
        this.result = result;
    }

    /**
     * Returns what the function gave back.
     */
    public Object getResult() {
        return result;
    }
}
