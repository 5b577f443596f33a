package com.mathworks.path_api;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Stand-in for the host's path helpers.
 */
public final class PathUtils {

    /**
     * Holds only static members, so it is not instantiated.
     */
    private PathUtils() {
    }

    /**
     * Warns that the folder can't be added to the path.
     */
    public static void showInvalidPathEntryDialog(final Component parent, final String title) {
        JOptionPane.showMessageDialog(parent, "The folder can't be added to the path: it is not an existing folder.",
                title, JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Returns true when a path change gave back a warning message.
     */
    public static boolean changeNotificationWarningThrown(final Object result) {
        return result instanceof String;
    }
}
