package com.mathworks.pathtool;

import javax.swing.SwingUtilities;

/**
 * Launches the path browser on the event dispatch thread.
 */
public final class PathToolLauncher {
    /**
     * Holds only a static entry point, so it is not instantiated.
     */
    private PathToolLauncher() {
    }

    /**
     * Launches the path browser on the event dispatch thread.
     */
    public static void invoke() {
        // Runs later on the event dispatch thread, so Swing is only touched there; invoke returns
        // at once.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                PathBrowser.launchPathBrowser();
            }
        });
    }
}
