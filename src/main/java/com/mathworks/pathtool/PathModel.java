package com.mathworks.pathtool;

import com.mathworks.filechooser.FileChooser;
import com.mathworks.fileutils.MatlabPath;
import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabEvent;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.mlservices.MLHelpServices;
import com.mathworks.mvm.context.MvmContext;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.path_api.PathUtils;
import com.mathworks.widgets.recordlist.AbstractRecordlistModel;
import com.mathworks.widgets.recordlist.IDeletionObserver;
import com.mathworks.widgets.recordlist.IRecordDeleter;
import com.mathworks.widgets.recordlist.IRecordIconProvider;
import com.mathworks.widgets.recordlist.RecordlistModelEvent;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

/**
 * Single-column record list over the path entries. Edits go through MatlabPath and are not applied
 * to currentPath here; the list only refreshes when a PATH_CHANGE event arrives, so the display
 * follows the path itself, not the requested edits.
 */
public final class PathModel extends AbstractRecordlistModel implements IRecordIconProvider, IRecordDeleter {

    private static final int ICON_HEIGHT = 16;
    private static final Object[] EMPTY_ARGS = new Object[0];

    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle("com.mathworks.pathtool.resources.RES_PathBrowser");

    // This semaphore is used to sycronize access to this model
    private final Object semaphore = new Object();

    // The JMI Matlab connector
    private Matlab matlab = null;

    // used to possibly link another listener to this model
    private ActionListener localActionListener = null;

    // List of entries that will be the current MATLAB path
    @NotNull private List<MatlabPath.PathEntry> currentPath = new ArrayList<MatlabPath.PathEntry>();

    // When the tool is enabled, this variable stores the current path so it is possible to
    // undo changes. Limitation: if changes are made and then saved (2 saves) undo can only be
    // done from the last save.
    @NotNull private List<MatlabPath.PathEntry> originalPath = new ArrayList<MatlabPath.PathEntry>();

    private boolean isEnabled = false;

    // turn off confirmation dialogs
    private boolean showConfirmation = true;

    private final PathModelActionListener pathModelActionListener = new PathModelActionListener();

    /**
     * Construct a new path model object.
     */
    public PathModel() {
        matlab = new Matlab();
        currentPath = MatlabPath.getPathEntries();
    }

    /**
     * Enables the path model and starts listening for path changes.
     */
    void enable() {
        isEnabled = true;
        // The path at enable time is the undo baseline that revertAllChanges restores.
        originalPath = MatlabPath.getPathEntries();
        MatlabPath.addActionListener(pathModelActionListener);
    }

    /**
     * Disables the path model.
     */
    void disable() {
        isEnabled = false;
        // Clearing the baseline means isOriginalPath is false until a new baseline is set, unless
        // the current path is empty too.
        originalPath = new ArrayList<MatlabPath.PathEntry>();
        MatlabPath.removeActionListener(pathModelActionListener);
    }

    /**
     * Checks that the given path elements are valid path entries.
     *
     * @param paths the paths to check for validity
     *
     * @return boolean indicating whether or not they are valid
     */
    private static boolean allValid(final String[] paths) {
        // One invalid entry rejects the whole batch; an empty array counts as valid.
        for (final String path : paths) {
            if (!MatlabPath.isValidPathEntry(new File(path))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Rearrange the path.
     *
     * @param pathEntries the list of all the entries in the current path
     * @param positions   the current positions of the swapped entries that will be used to set the path
     */
    private static void rearrangePath(final List<MatlabPath.PathEntry> pathEntries, final int[] positions, final CompletionObserver cb) {
        // positions[i] is the source index of the entry placed in slot i, so it must be a
        // permutation covering every index of pathEntries.
        final List<MatlabPath.PathEntry> newPathEntries = new ArrayList<MatlabPath.PathEntry>(pathEntries.size());

        for (int i = 0; i < pathEntries.size(); i++) {
            newPathEntries.add(pathEntries.get(positions[i]));
        }

        MatlabPath.setPath(newPathEntries, cb);
    }

    public String getFieldName(final int fieldIndex) {
        return "Directory";
    }

    public int getRecordCount() {
        return currentPath.size();
    }

    public Object getValueAt(final int recordIndex, final int fieldIndex) {
        return currentPath.get(recordIndex).getDisplayValue();
    }

    public int getFieldCount() {
        return 1;
    }

    public Class<String> getFieldClass(final int fieldIndex) {
        return String.class;
    }

    public int getPrimaryFieldIndex() {
        return 0;
    }

    public int getPresortFieldOrder() {
        return 0;
    }

    public int getPresortFieldIndex() {
        return 0;
    }

    public Object getSemaphore() {
        return semaphore;
    }

    public Icon getRecordIcon(final int recordIndex) {
        MatlabPath.PathEntry pathEntry;
        try {
            // An index past the end yields no icon rather than an exception.
            pathEntry = currentPath.get(recordIndex);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }

        return MatlabFileIconUtils.getFileIcon(pathEntry.getCurrentlyResolvedPath(), true);
    }

    public int getMaxIconHeight() {
        return ICON_HEIGHT;
    }

    public boolean areRecordsDeletable(final int[] selectedRows) {
        return selectedRows.length > 0;
    }

    public void deleteRecords(final int[] selectedRows, final IDeletionObserver observer) {
        // Only status 0 starts the removal, but the completion notice and DELETED are sent either
        // way.
        final int status = observer.deletionStarted(selectedRows);
        if (status == 0) {
            MatlabPath.remove(getPathSubset(selectedRows), new ChangeCallback());
        }
        observer.deletionCompleted(status, RESOURCE_BUNDLE.getString("listbox.delete.message"));
        fireAction("DELETED");
    }

    /**
     * Get a copy of the values that should be removed from the MATLAB path.
     *
     * @param selectedRows the indeces of the rows to be deleted
     *
     * @return the paths to be deleted
     */
    private List<MatlabPath.PathEntry> getPathSubset(final int[] selectedRows) {
        final int recordCount = currentPath.size();
        final List<MatlabPath.PathEntry> subset = new ArrayList<MatlabPath.PathEntry>(selectedRows.length);
        for (final int selectedRow : selectedRows) {
            // Rows beyond the current entry count are skipped, so a selection made before the path
            // shrank drops its missing rows.
            if (selectedRow < recordCount) {
                subset.add(currentPath.get(selectedRow));
            }
        }

        return subset;
    }

    // ##################################### DO COMMANDS ##################################### //

    /**
     * Sets the path browser's path list.
     */
    private void setPathBrowserPath() {
        currentPath = MatlabPath.getPathEntries();
        fireRecordlistModelEvent(new RecordlistModelEvent());
    }

    /**
     * Prepend the given paths to MATLAB path.
     *
     * @param paths the paths to be prepended to MATLAB path
     */
    public void prepend(final String[] paths) {
        // Invalid input frees the busy cursor through the dialog helper, since no ChangeCallback
        // will run.
        if (allValid(paths)) {
            MatlabPath.prepend(paths, new ChangeCallback());
        } else {
            displayChangeNotPossibleDialog();
        }
    }

    /**
     * Prepend the given paths recursively to MATLAB path.
     *
     * @param paths the path to be prepended to MATLAB path
     */
    public void prependRecursively(final String[] paths) {
        if (allValid(paths)) {
            MatlabPath.prependRecursively(paths, new ChangeCallback());
        } else {
            displayChangeNotPossibleDialog();
        }
    }

    /**
     * Append the given paths to MATLAB path.
     *
     * @param paths the path to be appended to MATLAB path
     */
    public void append(final String[] paths) {
        if (allValid(paths)) {
            MatlabPath.append(paths, new ChangeCallback());
        } else {
            displayChangeNotPossibleDialog();
        }
    }

    /**
     * Promotes the selected rows.
     *
     * @param selectedRows the selected rows
     */
    public void promote(final int[] selectedRows) {
        // Starts as the identity order; each swap moves one selected entry up by one.
        final int[] swapIndices = new int[getRecordCount()];

        for (int j = 0; j < getRecordCount(); j++) {
            swapIndices[j] = j;
        }

        int temp;
        // Ascending order lets adjacent selections move up as a block. For rows {2,3} of 5:
        // [0,1,2,3,4] becomes [0,2,1,3,4], then [0,2,3,1,4].
        for (int i = 0; i < selectedRows.length; i++) {
            temp = swapIndices[selectedRows[i]];
            swapIndices[selectedRows[i]] = swapIndices[selectedRows[i] - 1];
            swapIndices[selectedRows[i] - 1] = temp;
        }
        // The order is applied to a fresh copy of the path entries, not to currentPath.
        rearrangePath(MatlabPath.getPathEntries(), swapIndices, new ChangeCallback());
    }

    /**
     * Demotes the selected rows. The for loop must start at the end of selectedRows so that the path
     * is rearranged from the bottom up.
     *
     * @param selectedRows the selected rows
     */
    public void demote(final int[] selectedRows) {
        final int[] swapIndices = new int[getRecordCount()];

        for (int j = 0; j < getRecordCount(); j++) {
            swapIndices[j] = j;
        }

        int temp;
        // Descending order lets adjacent selections move down as a block. For rows {1,2} of 5:
        // [0,1,2,3,4] becomes [0,1,3,2,4], then [0,3,1,2,4].
        for (int i = selectedRows.length - 1; i >= 0; i--) {
            temp = swapIndices[selectedRows[i]];
            swapIndices[selectedRows[i]] = swapIndices[selectedRows[i] + 1];
            swapIndices[selectedRows[i] + 1] = temp;
        }
        rearrangePath(MatlabPath.getPathEntries(), swapIndices, new ChangeCallback());
    }

    /**
     * Revert all changes made to the MATLAB path.
     */
    public void revertAllChanges() {
        MatlabPath.setPath(originalPath, new ChangeCallback());
    }

    /**
     * Evaluates whether or not the MATLAB path was successfully saved.
     *
     * @param isPathSaved boolean that is true if the path was saved
     */
    private void evaluateSaveResults(boolean isPathSaved, final ChangeListener changeListener) {
        if (isPathSaved) {
            isEnabled = true;
            // After a successful save, the saved path is the new undo baseline. The baseline
            // shares the same list object as currentPath until the next refresh replaces it.
            originalPath = currentPath;
            fireAction("DISABLE_SAVE");
            if (changeListener != null) {
                changeListener.stateChanged(new ChangeEvent(this));
            }

        } else {
            final String[] buttonNames = {
                    RESOURCE_BUNDLE.getString("listbox.dialog.save.alternate.yes"),
                    RESOURCE_BUNDLE.getString("listbox.dialog.save.alternate.no"),
                    RESOURCE_BUNDLE.getString("listbox.dialog.save.alternate.help")
            };

            // The result is the index into buttonNames, or a negative value if the dialog is
            // closed, which falls to the default case.
            final int result = MJOptionPane.showOptionDialog(
                    PathBrowser.getInstanceFrame(),
                    RESOURCE_BUNDLE.getString("listbox.dialog.save.alternate.message"),
                    RESOURCE_BUNDLE.getString("listbox.dialog.generic.title"),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, buttonNames,
                    buttonNames[0]);

            switch (result) {
                // Yes button
                case 0:
                    fireAction("FREE_CURSOR");
                    final FileChooser fc = new FileChooser(MatlabPath.getCWD());
                    fc.setDialogTitle(RESOURCE_BUNDLE.getString("listbox.dialog.select.title"));
                    // Suggests pathdef.m as the file name. An empty chosen name falls back to the
                    // same name below.
                    fc.setSelectedFile(new File("pathdef.m"));
                    fc.showSaveDialog(PathBrowser.getInstanceFrame());

                    if (fc.getState() == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
                        final File origFile = fc.getSelectedFile();
                        final String fileName = origFile.getName();
                        final File dir = new File(origFile.getParent());
                        final File file;
                        if (fileName.isEmpty()) {
                            file = new File(dir, "pathdef.m");
                        } else {
                            file = new File(dir, fileName);
                        }
                        // Same listener, so a failed save of this file prompts again and a
                        // successful one still notifies the caller.
                        saveAs(FilenameUtils.separatorsToSystem(file.getAbsolutePath()), changeListener);
                    }
                    break;

                // No button
                case 1:
                    fireAction("FREE_CURSOR");
                    break;

                // Help button
                case 2:
                    MLHelpServices.displayTopic(MLHelpServices.getMapfileName("matlab", "matlab_env"),
                            "matlab_env_savepath");
                    break;

                // Dialog was closed
                default:
                    break;
            }
        }
    }

    /**
     * Saves the MATLAB path.
     */
    public void saveAs(final String fileName) {
        saveAs(fileName, null);
    }

    public void saveAs(final String fileName, final ChangeListener changeListener) {
        Object[] matlabargs;
        // A null name calls savepath with no arguments.
        if (fileName != null) {
            matlabargs = new Object[1];
            matlabargs[0] = fileName;
        } else {
            matlabargs = EMPTY_ARGS;
        }

        if (matlab == null) {
            matlab = new Matlab();
        }

        fireAction("BUSY_CURSOR");
        // One output is requested so that SaveCallback receives a status to test.
        matlab.feval("savepath", matlabargs, 1, new SaveCallback(changeListener));
    }

    /**
     * Restores MATLAB path to default.
     */
    public void restoreDefaultPath() {
        final int result;
        if (showConfirmation) {
            result = MJOptionPane.showConfirmDialog(PathBrowser.getInstanceFrame(),
                    RESOURCE_BUNDLE.getString("listbox.dialog.restore.message"),
                    RESOURCE_BUNDLE.getString("listbox.dialog.generic.title"),
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.PLAIN_MESSAGE);
        } else {
            // With confirmations off the restore runs without asking.
            result = JOptionPane.YES_OPTION;
        }

        if (result == JOptionPane.YES_OPTION) {
            MvmContext.get().eval("restoredefaultpath");
        } else {
            // A "No" answer or a closed dialog frees the cursor; on "Yes" it stays busy.
            fireAction("FREE_CURSOR");
        }
    }

    /**
     * Displays a warning dialog when a change is not possible.
     */
    private void displayChangeNotPossibleDialog() {
        fireAction("FREE_CURSOR");
        // The cursor is freed even when the warning dialog is suppressed.
        if (showConfirmation) {
            PathUtils.showInvalidPathEntryDialog(PathBrowser.getInstanceFrame(),
                    RESOURCE_BUNDLE.getString("listbox.dialog.generic.title"));
        }
    }

    /**
     * Returns true if the current path is the same as the original path.
     *
     * @return boolean indicating if the current path is unchanged
     */
    boolean isOriginalPath() {
        // This compares the lists entry by entry, so it reports true again if edits bring the path
        // back to the baseline order.
        return originalPath.equals(currentPath);
    }

    /**
     * Fire the action event by processing it.
     */
    private void fireAction(final String actionCommand) {
        // Listeners run on the calling thread before this returns.
        processActionEvent(new ActionEvent(this, 0, actionCommand));
    }

    /**
     * Adds the specified action listener to receive action events from this model.
     *
     * @param listener the action listener.
     */
    public synchronized void addActionListener(final ActionListener listener) {
        // Listeners are chained into one multicaster; adding null leaves the chain unchanged.
        localActionListener = AWTEventMulticaster.add(localActionListener, listener);
    }

    /**
     * Removes the specified action listener so it no longer receives action events from this model.
     *
     * @param listener the action listener.
     */
    public synchronized void removeActionListener(final ActionListener listener) {
        localActionListener = AWTEventMulticaster.remove(localActionListener, listener);
    }

    /**
     * Processes action events occurring on this model by dispatching them to any registered action
     * listener objects.
     *
     * @param event the action event.
     */
    public synchronized void processActionEvent(final ActionEvent event) {
        if (localActionListener != null) {
            localActionListener.actionPerformed(event);
        }
    }

    /**
     * Sets whether or not confirmation dialogs are displayed.
     *
     * @param flag boolean indicating if the confirmation dialog should be displayed.
     */
    public void setShowConfirm(boolean flag) {
        showConfirmation = flag;
    }

    /**
     * ActionListener Inner Class to listen to PATH_CHANGE events.
     */
    private class PathModelActionListener implements ActionListener {
        public void actionPerformed(final ActionEvent event) {
            if (event.getActionCommand().equals("PATH_CHANGE")) {
                currentPath = MatlabPath.getPathEntries();
                // If the model is not yet enabled, the first path it sees becomes the undo
                // baseline.
                if (!isEnabled) {
                    isEnabled = true;
                    originalPath = currentPath;
                }
                setPathBrowserPath();
            }
        }
    }

    /**
     * Simple class used as a callback for path change operations.
     */
    private class ChangeCallback implements CompletionObserver {
        public void completed(final int status, final Object result) {
            // Runs once for each change request, whatever its status, so the busy cursor set by
            // the UI is always released.
            fireAction("FREE_CURSOR");
            if (PathUtils.changeNotificationWarningThrown(result)) {
                fireAction("CHANGE_NOTIFICATION_WARNING");
            }
        }
    }

    /**
     * Simple class to build a callback for saving the pathdef.
     */
    private class SaveCallback implements MatlabListener {
        private ChangeListener changeListener;

        SaveCallback(final ChangeListener changeListener) {
            this.changeListener = changeListener;
        }

        public void matlabEvent(final MatlabEvent event) {
            boolean pathSaved = false;

            final Object saveStatus = event.getResult();

            // savepath reports a zero/false status on success
            if (saveStatus instanceof double[]) {
                pathSaved = ((double[]) saveStatus)[0] == 0.0;
            }
            if (saveStatus instanceof boolean[]) {
                pathSaved = !((boolean[]) saveStatus)[0];
            }

            evaluateSaveResults(pathSaved, changeListener);
            // Sent after evaluateSaveResults, so the cursor is released even after the
            // alternate-save dialog and its nested save.
            fireAction("FREE_CURSOR");
        }
    }
}
