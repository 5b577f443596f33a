package com.mathworks.pathtool;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * Gives the look and feel's icons of files and folders, at most 16 pixels high.
 */
final class MatlabFileIconUtils {

    private static final int MAX_ICON_HEIGHT = 16;

    /**
     * Holds only a static helper, so it is not instantiated.
     */
    private MatlabFileIconUtils() {
    }

    /**
     * Returns the icon of the given file; one that does not exist gets a folder's or a file's icon.
     *
     * @param file     the file or folder
     * @param isFolder whether a file that does not exist is taken for a folder
     *
     * @return the icon, scaled down when it is higher than 16 pixels
     */
    static Icon getFileIcon(final File file, final boolean isFolder) {
        final Icon icon = file.exists() ? FileSystemView.getFileSystemView().getSystemIcon(file)
                : UIManager.getIcon(isFolder ? "FileView.directoryIcon" : "FileView.fileIcon");
        if (icon == null || icon.getIconHeight() <= MAX_ICON_HEIGHT) {
            return icon;
        }
        final BufferedImage image = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = image.createGraphics();
        icon.paintIcon(null, graphics, 0, 0);
        graphics.dispose();
        return new ImageIcon(image.getScaledInstance(-1, MAX_ICON_HEIGHT, Image.SCALE_SMOOTH));
    }
}
