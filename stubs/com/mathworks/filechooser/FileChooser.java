package com.mathworks.filechooser;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Stand-in for the host's file chooser: the Swing one, which keeps the answer of its save dialog.
 */
public class FileChooser extends JFileChooser {

    // The answer of the last save dialog
    private int state = CANCEL_OPTION;

    /**
     * Makes a chooser that starts in the given folder.
     */
    public FileChooser(final File folder) {
        super(folder);
    }

    /**
     * Shows the save dialog and keeps its answer.
     */
    public int showSaveDialog(final Component parent) {
        state = super.showSaveDialog(parent);
        return state;
    }

    /**
     * Returns the answer of the last save dialog.
     */
    public int getState() {
        return state;
    }
}
