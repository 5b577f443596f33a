package com.mathworks.mwswing;

import javax.swing.JOptionPane;

/**
 * Stand-in for the host's option pane: the Swing one, whose static dialogs it inherits.
 */
public class MJOptionPane extends JOptionPane {
}
