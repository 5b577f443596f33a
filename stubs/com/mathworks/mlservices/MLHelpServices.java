package com.mathworks.mlservices;

import javax.swing.JOptionPane;

/**
 * Stand-in for the host's help browser: it names the topic in a message dialog.
 */
public final class MLHelpServices {

    /**
     * Holds only static members, so it is not instantiated.
     */
    private MLHelpServices() {
    }

    /**
     * Returns the name of the given help map file.
     */
    public static String getMapfileName(final String product, final String map) {
        return product + "/" + map + ".map";
    }

    /**
     * Shows the given topic of the map file.
     */
    public static void displayTopic(final String mapFile, final String topic) {
        JOptionPane.showMessageDialog(null, "Help topic " + topic + " in " + mapFile);
    }
}
