package com.mathworks.jmi;

/**
 * Stand-in for the host's callback that the engine calls with a function's result.
 */
public interface MatlabListener {
    /**
     * Called when the function has run.
     */
    void matlabEvent(MatlabEvent event);
}
