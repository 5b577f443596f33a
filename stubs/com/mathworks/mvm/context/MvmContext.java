package com.mathworks.mvm.context;

import com.mathworks.fileutils.MatlabPath;

/**
 * Stand-in for the host's engine context. It knows one command, restoredefaultpath: it sets the
 * path back to the folders in pathtool.defaultpath.
 */
public final class MvmContext {

    // The one context
    private static final MvmContext INSTANCE = new MvmContext();

    /**
     * Returns the engine context.
     */
    public static MvmContext get() {
        return INSTANCE;
    }

    /**
     * Runs the given command.
     */
    public void eval(final String command) {
        if (!"restoredefaultpath".equals(command)) {
            throw new IllegalArgumentException(command);
        }
        MatlabPath.setPath(MatlabPath.getDefaultPathEntries(), null);
    }
}
