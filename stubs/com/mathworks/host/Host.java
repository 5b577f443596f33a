package com.mathworks.host;

import com.mathworks.pathtool.PathToolLauncher;

/**
 * Stand-in for the host program: it opens the path tool, as the host does.
 */
public final class Host {

    /**
     * Holds only the entry point, so it is not instantiated.
     */
    private Host() {
    }

    /**
     * Opens the path tool.
     */
    public static void main(final String[] args) {
        PathToolLauncher.invoke();
    }
}
