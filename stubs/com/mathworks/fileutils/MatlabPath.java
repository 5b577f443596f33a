package com.mathworks.fileutils;

import com.mathworks.jmi.CompletionObserver;

import java.awt.AWTEventMulticaster;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * Stand-in for the host's search path: a list of folders held in memory. It starts as the folders
 * in the system property pathtool.defaultpath; a folder already on the path moves instead of
 * standing twice, and each change tells the listeners with PATH_CHANGE, then the observer.
 */
public final class MatlabPath {

    // The folders on the path, in order
    private static List<PathEntry> sPath = getDefaultPathEntries();

    // The listeners told of each change
    private static ActionListener sListener = null;

    /**
     * Holds only static members, so it is not instantiated.
     */
    private MatlabPath() {
    }

    /**
     * Returns the folders in the system property pathtool.defaultpath, read now.
     */
    public static List<PathEntry> getDefaultPathEntries() {
        return toEntries(System.getProperty("pathtool.defaultpath", "").split(File.pathSeparator));
    }

    /**
     * Returns a copy of the path.
     */
    public static List<PathEntry> getPathEntries() {
        return new ArrayList<PathEntry>(sPath);
    }

    /**
     * Sets the path to the given entries, keeping the first of any that stand twice.
     */
    public static void setPath(final List<PathEntry> entries, final CompletionObserver observer) {
        sPath = new ArrayList<PathEntry>(new LinkedHashSet<PathEntry>(entries));
        if (sListener != null) {
            sListener.actionPerformed(new ActionEvent(MatlabPath.class, 0, "PATH_CHANGE"));
        }
        if (observer != null) {
            observer.completed(0, null);
        }
    }

    /**
     * Puts the given folders on top of the path.
     */
    public static void prepend(final String[] paths, final CompletionObserver observer) {
        final List<PathEntry> entries = toEntries(paths);
        entries.addAll(sPath);
        setPath(entries, observer);
    }

    /**
     * Puts the given folders on top of the path, each followed by all its subfolders.
     */
    public static void prependRecursively(final String[] paths, final CompletionObserver observer) {
        final List<PathEntry> entries = new ArrayList<PathEntry>();
        for (final String path : paths) {
            addTree(new File(path), entries);
        }
        entries.addAll(sPath);
        setPath(entries, observer);
    }

    /**
     * Puts the given folders at the end of the path.
     */
    public static void append(final String[] paths, final CompletionObserver observer) {
        final List<PathEntry> entries = getPathEntries();
        final List<PathEntry> added = toEntries(paths);
        entries.removeAll(added);
        entries.addAll(added);
        setPath(entries, observer);
    }

    /**
     * Takes the given entries off the path.
     */
    public static void remove(final List<PathEntry> removed, final CompletionObserver observer) {
        final List<PathEntry> entries = getPathEntries();
        entries.removeAll(removed);
        setPath(entries, observer);
    }

    /**
     * Adds a listener that is told of each change to the path.
     */
    public static void addActionListener(final ActionListener listener) {
        sListener = AWTEventMulticaster.add(sListener, listener);
    }

    /**
     * Removes a listener added by addActionListener.
     */
    public static void removeActionListener(final ActionListener listener) {
        sListener = AWTEventMulticaster.remove(sListener, listener);
    }

    /**
     * Returns true for an existing folder.
     */
    public static boolean isValidPathEntry(final File file) {
        return file.isDirectory();
    }

    /**
     * Returns the working folder.
     */
    public static File getCWD() {
        return new File(System.getProperty("user.dir"));
    }

    /**
     * Makes entries of the given folder names, leaving out empty ones.
     */
    private static List<PathEntry> toEntries(final String[] paths) {
        final List<PathEntry> entries = new ArrayList<PathEntry>(paths.length);
        for (final String path : paths) {
            if (!path.isEmpty()) {
                entries.add(new PathEntry(new File(path)));
            }
        }
        return entries;
    }

    /**
     * Adds the folder, then each of its subfolders with theirs, in name order.
     */
    private static void addTree(final File folder, final List<PathEntry> entries) {
        entries.add(new PathEntry(folder));
        final File[] children = folder.listFiles();
        if (children != null) {
            Arrays.sort(children);
            for (final File child : children) {
                if (child.isDirectory()) {
                    addTree(child, entries);
                }
            }
        }
    }

    /**
     * One folder on the path.
     */
    public static final class PathEntry {

        // The folder, as an absolute path
        private final File folder;

        /**
         * Makes the entry of the given folder.
         */
        public PathEntry(final File folder) {
            this.folder = folder.getAbsoluteFile();
        }

        /**
         * Returns the folder's path, as the path list shows it.
         */
        public String getDisplayValue() {
            return folder.getPath();
        }

        /**
         * Returns the folder.
         */
        public File getCurrentlyResolvedPath() {
            return folder;
        }

        /**
         * Entries are equal when their folders are.
         */
        public boolean equals(final Object other) {
            return other instanceof PathEntry && folder.equals(((PathEntry) other).folder);
        }

        /**
         * Returns the folder's hash code.
         */
        public int hashCode() {
            return folder.hashCode();
        }
    }
}
