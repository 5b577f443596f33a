/*
 * Runs each path tool job on three new temporary folders a, b and c. Before each test, the shared
 * static path is set to those folders and a new model is enabled over it, so each test starts with
 * the rows a, b, c. Each action command the model sends is recorded in order. A test either calls
 * one model operation and compares the rows with the expected folder paths, or drives the single
 * window through PathBrowser's static instance and must close it, so the next launch builds a new
 * window.
 */
package com.mathworks.pathtool;

import com.mathworks.fileutils.MatlabPath;
import com.mathworks.widgets.recordlist.IDeletionObserver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Runs each job of the path tool through PathModel and the window, on folders made for each test.
 */
public class PathToolTest {

    @Rule
    public final TemporaryFolder temp = new TemporaryFolder();

    // The action commands that the model has sent
    private final List<String> actions = new ArrayList<String>();

    private PathModel model;
    private File a;
    private File b;
    private File c;

    /**
     * Sets the startup path to three new folders and enables a model over it.
     */
    @Before
    public void setUp() throws IOException {
        a = temp.newFolder("a");
        b = temp.newFolder("b");
        c = temp.newFolder("c");
        // The path is set before the model is enabled, so a, b, c is the path that
        // revertAllChanges and isOriginalPath are checked against.
        setPath(a, b, c);
        model = new PathModel();
        model.setShowConfirm(false);
        model.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent event) {
                // Commands are kept in arrival order, so a test can check the last one sent or
                // only whether one was sent.
                actions.add(event.getActionCommand());
            }
        });
        model.enable();
    }

    /**
     * Stops the model listening to the path.
     */
    @After
    public void tearDown() {
        // The path is static and shared by every test, so each test's model is disabled before the
        // next test sets a new path.
        model.disable();
    }

    @Test
    public void launcherOpensOneWindowListingThePath() throws Exception {
        final JFrame frame = launch();
        assertTrue(frame.isShowing());
        assertEquals(paths(a, b, c), rows(getList(frame).getModel()));
        // The instance is still set, so launching again only brings the same frame to the front.
        assertSame(frame, launch());
        // The frame does nothing on close by default, so only its window listener acts: close()
        // disables the model, clears the instance and disposes the frame.
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
        assertNull(PathBrowser.getInstanceFrame());
        final JFrame reopened = launch();
        assertNotSame(frame, reopened);
        // Closing here lets later tests launch a new window over their own path.
        reopened.dispatchEvent(new WindowEvent(reopened, WindowEvent.WINDOW_CLOSING));
    }

    @Test
    public void moveButtonsFollowTheSelection() throws Exception {
        final JFrame frame = launch();
        final JList<?> list = getList(frame);
        final AbstractButton up = getButton(frame, "button.moveup");
        final AbstractButton down = getButton(frame, "button.movedown");
        final AbstractButton save = getButton(frame, "button.save");
        // With no selection, updateMoveButtons sees zero selected rows, so every move button and
        // Remove is off.
        assertFalse(up.isEnabled() || down.isEnabled() || getButton(frame, "button.remove").isEnabled());
        list.setSelectedIndex(0);
        // Row 0 of three: rows[0] > 0 fails, so Up is off, and 0 < count - 1 = 2, so Down is on.
        assertTrue(down.isEnabled() && !up.isEnabled());
        list.setSelectedIndex(2);
        // Row 2 of three: 2 < 2 fails, so Down is off and Up is on.
        assertTrue(up.isEnabled() && !down.isEnabled());
        assertFalse(save.isEnabled());
        // Moving row 2 up turns a, b, c into a, c, b; the path now differs from the one the model
        // started with, so Save turns on.
        up.doClick();
        assertEquals(paths(a, c, b), rows(model));
        assertTrue(save.isEnabled());
        frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
    }

    @Test
    public void prependPutsFoldersOnTopOrLeavesThePathWhenOneIsMissing() throws IOException {
        final File d = temp.newFolder("d");
        final File e = temp.newFolder("e");
        model.prepend(new String[] {d.getPath(), e.getPath()});
        assertEquals(paths(d, e, a, b, c), rows(model));
        actions.clear();
        // Folder a exists but "missing" does not, so the test expects the whole request to be
        // refused and the path left as d, e, a, b, c.
        model.prepend(new String[] {a.getPath(), new File(temp.getRoot(), "missing").getPath()});
        assertEquals(paths(d, e, a, b, c), rows(model));
        // The list was cleared before this call, so FREE_CURSOR must come from the refused
        // prepend, and the cursor is released even though nothing changed.
        assertEquals("FREE_CURSOR", actions.get(actions.size() - 1));
    }

    @Test
    public void prependRecursivelyAddsEverySubfolder() throws IOException {
        final File tree = temp.newFolder("tree");
        final File x = temp.newFolder("tree", "x");
        final File y = temp.newFolder("tree", "x", "y");
        model.prependRecursively(new String[] {tree.getPath()});
        // addTree adds each folder before its subfolders, depth first and sorted by name, giving
        // tree, x, y above the old rows.
        assertEquals(paths(tree, x, y, a, b, c), rows(model));
    }

    @Test
    public void appendPutsFoldersAtTheEnd() {
        model.append(new String[] {a.getPath()});
        // append takes a off the path before adding it, so a, b, c becomes b, c, a rather than
        // holding a twice.
        assertEquals(paths(b, c, a), rows(model));
    }

    @Test
    public void promoteAndDemoteMoveAdjacentRowsAsABlock() throws IOException {
        final File d = temp.newFolder("d");
        final File e = temp.newFolder("e");
        setPath(a, b, c, d, e);
        // Rows 2 and 3 (c, d) move up one as a block, so b drops below them: a, c, d, b, e.
        // Demoting rows 1 and 2 (c, d) then moves them down past b and restores the order.
        model.promote(new int[] {2, 3});
        assertEquals(paths(a, c, d, b, e), rows(model));
        model.demote(new int[] {1, 2});
        assertEquals(paths(a, b, c, d, e), rows(model));
    }

    @Test
    public void deleteRecordsRemovesOnlyWhenTheObserverAgrees() {
        // Answer 0 lets the deletion go ahead, so rows 0 and 2 (a and c) go and b remains. Answer
        // 1 at the next line leaves the row in place.
        model.deleteRecords(new int[] {0, 2}, answering(0));
        assertEquals(paths(b), rows(model));
        assertTrue(actions.contains("DELETED"));
        model.deleteRecords(new int[] {0}, answering(1));
        assertEquals(paths(b), rows(model));
    }

    @Test
    public void saveAsWritesThePathAndMakesItTheBaseline() throws IOException {
        model.append(new String[] {a.getPath()});
        assertFalse(model.isOriginalPath());
        final File file = new File(temp.getRoot(), "saved.m");
        model.saveAs(file.getPath(), new ChangeListener() {
            public void stateChanged(final ChangeEvent event) {
                actions.add("stateChanged");
            }
        });
        // savepath writes one folder per line, in path order.
        assertEquals(paths(b, c, a), Files.readAllLines(file.toPath()));
        assertTrue(actions.contains("DISABLE_SAVE") && actions.contains("stateChanged"));
        // Once saved, the current path b, c, a becomes the path the model compares against.
        assertTrue(model.isOriginalPath());
    }

    @Test
    public void revertAllChangesRestoresThePathAtEnable() throws IOException {
        model.prepend(new String[] {temp.newFolder("d").getPath()});
        model.append(new String[] {a.getPath()});
        model.revertAllChanges();
        assertEquals(paths(a, b, c), rows(model));
        assertTrue(model.isOriginalPath());
    }

    @Test
    public void restoreDefaultPathSetsTheStartupFolders() {
        // The default folders are read from this property each time they are asked for. The order
        // given, c then b, is the order expected back.
        System.setProperty("pathtool.defaultpath", c.getPath() + File.pathSeparator + b.getPath());
        try {
            model.restoreDefaultPath();
        } finally {
            // Cleared in finally so no later test reads these folders as the default path.
            System.clearProperty("pathtool.defaultpath");
        }
        assertEquals(paths(c, b), rows(model));
    }

    @Test
    public void recordIconIsGivenForRowsOnly() {
        assertTrue(model.getRecordIcon(0).getIconHeight() <= model.getMaxIconHeight());
        // The path has three rows, so index 3 is past the end and gets no icon.
        assertNull(model.getRecordIcon(3));
    }

    /**
     * Launches the window as the host does and waits until it is open.
     */
    private static JFrame launch() throws Exception {
        PathToolLauncher.invoke();
        // An empty task, run and waited for on the event thread, returns only after the tasks
        // queued before it have run.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
        return PathBrowser.getInstanceFrame();
    }

    /**
     * Returns the window's path list.
     */
    private static JList<?> getList(final JFrame frame) {
        final BorderLayout layout = (BorderLayout) frame.getContentPane().getLayout();
        // This relies on the window's layout: its content pane holds the path list, inside a
        // scroll pane, in the center.
        return (JList<?>) ((JScrollPane) layout.getLayoutComponent(BorderLayout.CENTER)).getViewport().getView();
    }

    /**
     * Returns the button labelled with the text of the given bundle key.
     */
    private static AbstractButton getButton(final Container container, final String key) {
        for (final Component component : container.getComponents()) {
            // makeButton sets each button's action command to its bundle key, so buttons are
            // matched by key rather than by translated label.
            if (component instanceof AbstractButton && key.equals(((AbstractButton) component).getActionCommand())) {
                return (AbstractButton) component;
            }
            // Nested panels are searched depth first, and the first match in component order is
            // returned.
            if (component instanceof Container && getButton((Container) component, key) != null) {
                return getButton((Container) component, key);
            }
        }
        return null;
    }

    /**
     * Sets the path to the given folders.
     */
    private static void setPath(final File... folders) {
        final List<MatlabPath.PathEntry> entries = new ArrayList<MatlabPath.PathEntry>();
        for (final File folder : folders) {
            entries.add(new MatlabPath.PathEntry(folder));
        }
        // No observer is passed; setPath still keeps only the first of any repeated folders and
        // tells the path's listeners.
        MatlabPath.setPath(entries, null);
    }

    /**
     * Returns the paths of the given folders.
     */
    private static List<String> paths(final File... folders) {
        final List<String> paths = new ArrayList<String>();
        for (final File folder : folders) {
            paths.add(folder.getPath());
        }
        return paths;
    }

    /**
     * Returns the rows of the given list model.
     */
    private static List<String> rows(final ListModel<?> listModel) {
        final List<String> rows = new ArrayList<String>();
        for (int i = 0; i < listModel.getSize(); i++) {
            // Each row is cast to String, so these tests expect the list models to hold folder
            // paths as strings.
            rows.add((String) listModel.getElementAt(i));
        }
        return rows;
    }

    /**
     * Returns a deletion observer that gives the given answer when a deletion starts.
     */
    private static IDeletionObserver answering(final int answer) {
        return new IDeletionObserver() {
            public int deletionStarted(final int[] selectedRows) {
                return answer;
            }

            public void deletionCompleted(final int status, final String message) {
            }
        };
    }
}
