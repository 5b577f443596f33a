package com.mathworks.pathtool;

import com.mathworks.filechooser.FileChooser;
import com.mathworks.fileutils.MatlabPath;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.widgets.recordlist.Recordlist;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The path tool's window: the path list beside one button for each PathModel operation. One window
 * is open at a time.
 */
public final class PathBrowser extends JFrame {

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.mathworks.pathtool.resources.RES_PathBrowser");

    // The open window, or null while none is open
    private static PathBrowser sInstance = null;

    private final PathModel model = new PathModel();

    private final Recordlist list = new Recordlist(model);

    // Runs the operation of the pressed button, whose action command is its bundle key
    private final ActionListener buttonListener = new ActionListener() {
        public void actionPerformed(final ActionEvent event) {
            runButton(event.getActionCommand());
        }
    };

    private final JButton moveToTop = makeButton("button.movetop");
    private final JButton moveUp = makeButton("button.moveup");
    private final JButton moveDown = makeButton("button.movedown");
    private final JButton moveToBottom = makeButton("button.movebottom");
    private final JButton remove = makeButton("button.remove");
    private final JButton save = makeButton("button.save");

    /**
     * Builds the window over a new, enabled path model.
     */
    private PathBrowser() {
        super(RESOURCE_BUNDLE.getString("pathbrowser.title"));
        final JPanel edits = new JPanel(new GridLayout(0, 1, 0, 4));
        edits.add(makeButton("button.add"));
        edits.add(makeButton("button.addsubfolders"));
        edits.add(moveToTop);
        edits.add(moveUp);
        edits.add(moveDown);
        edits.add(moveToBottom);
        edits.add(remove);
        final JPanel left = new JPanel(new BorderLayout());
        left.add(edits, BorderLayout.NORTH);
        final JPanel bottom = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(save);
        bottom.add(makeButton("button.close"));
        bottom.add(makeButton("button.revert"));
        bottom.add(makeButton("button.default"));
        getContentPane().add(left, BorderLayout.WEST);
        getContentPane().add(new JScrollPane(list), BorderLayout.CENTER);
        getContentPane().add(bottom, BorderLayout.SOUTH);

        model.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                modelAction(event.getActionCommand());
            }
        });
        model.addListDataListener(new ListDataListener() {
            public void intervalAdded(final ListDataEvent event) {
            }

            public void intervalRemoved(final ListDataEvent event) {
            }

            public void contentsChanged(final ListDataEvent event) {
                setCursor(Cursor.getDefaultCursor());
                save.setEnabled(!model.isOriginalPath());
                updateMoveButtons();
            }
        });
        list.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(final ListSelectionEvent event) {
                updateMoveButtons();
            }
        });
        addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent event) {
                close();
            }
        });
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        model.enable();
        save.setEnabled(!model.isOriginalPath());
        updateMoveButtons();
        setSize(640, 420);
        setLocationRelativeTo(null);
    }

    /**
     * Opens the path browser, or brings it to the front when it is open.
     */
    static void launchPathBrowser() {
        if (sInstance == null) {
            sInstance = new PathBrowser();
        }
        sInstance.setVisible(true);
        sInstance.toFront();
    }

    /**
     * Returns the open path browser, the parent of the path model's dialogs, or null.
     *
     * @return the window
     */
    static JFrame getInstanceFrame() {
        return sInstance;
    }

    /**
     * Makes a button with the text of the given bundle key as its label and action command.
     */
    private JButton makeButton(final String key) {
        final JButton button = new JButton(RESOURCE_BUNDLE.getString(key));
        button.setActionCommand(key);
        button.addActionListener(buttonListener);
        return button;
    }

    /**
     * Runs the operation of the button with the given bundle key.
     */
    private void runButton(final String key) {
        if ("button.add".equals(key) || "button.addsubfolders".equals(key)) {
            final String[] paths = chooseFolders();
            if (paths == null) {
                return;
            }
            setBusy();
            if ("button.add".equals(key)) {
                model.prepend(paths);
            } else {
                model.prependRecursively(paths);
            }
        } else if ("button.movetop".equals(key)) {
            setBusy();
            model.prepend(getSelectedFolders());
        } else if ("button.moveup".equals(key)) {
            setBusy();
            model.promote(list.getSelectedIndices());
        } else if ("button.movedown".equals(key)) {
            setBusy();
            model.demote(list.getSelectedIndices());
        } else if ("button.movebottom".equals(key)) {
            setBusy();
            model.append(getSelectedFolders());
        } else if ("button.remove".equals(key)) {
            setBusy();
            list.deleteSelectedRecords();
        } else if ("button.save".equals(key)) {
            model.saveAs(null);
        } else if ("button.revert".equals(key)) {
            setBusy();
            model.revertAllChanges();
        } else if ("button.default".equals(key)) {
            setBusy();
            model.restoreDefaultPath();
        } else {
            close();
        }
    }

    /**
     * Handles an action event of the path model.
     */
    private void modelAction(final String command) {
        if ("BUSY_CURSOR".equals(command)) {
            setBusy();
        } else if ("FREE_CURSOR".equals(command)) {
            setCursor(Cursor.getDefaultCursor());
        } else if ("DISABLE_SAVE".equals(command)) {
            save.setEnabled(false);
        } else if ("DELETED".equals(command)) {
            list.clearSelection();
        } else if ("CHANGE_NOTIFICATION_WARNING".equals(command)) {
            MJOptionPane.showMessageDialog(this, RESOURCE_BUNDLE.getString("dialog.notification.warning"),
                    RESOURCE_BUNDLE.getString("listbox.dialog.generic.title"), JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Shows the wait cursor until the change request is done.
     */
    private void setBusy() {
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Turns the move and remove buttons on for a selection they can move: Move Up not with the first
     * row, Move Down not with the last.
     */
    private void updateMoveButtons() {
        final int[] rows = list.getSelectedIndices();
        final int count = model.getRecordCount();
        final boolean selected = rows.length > 0 && rows[rows.length - 1] < count;
        moveToTop.setEnabled(selected);
        moveUp.setEnabled(selected && rows[0] > 0);
        moveDown.setEnabled(selected && rows[rows.length - 1] < count - 1);
        moveToBottom.setEnabled(selected);
        remove.setEnabled(selected);
    }

    /**
     * Returns the folders of the selected rows.
     */
    private String[] getSelectedFolders() {
        final List<Object> values = list.getSelectedValuesList();
        return values.toArray(new String[values.size()]);
    }

    /**
     * Asks for folders to add, several at a time.
     *
     * @return the chosen folders, or null when the chooser is cancelled
     */
    private String[] chooseFolders() {
        final FileChooser chooser = new FileChooser(MatlabPath.getCWD());
        chooser.setDialogTitle(RESOURCE_BUNDLE.getString("dialog.add.title"));
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooser.setMultiSelectionEnabled(true);
        if (chooser.showOpenDialog(this) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        final File[] folders = chooser.getSelectedFiles();
        final String[] paths = new String[folders.length];
        for (int i = 0; i < folders.length; i++) {
            paths[i] = folders[i].getPath();
        }
        return paths;
    }

    /**
     * Closes the window: the model stops listening, and a later launch opens a new window.
     */
    private void close() {
        model.disable();
        sInstance = null;
        dispose();
    }
}
