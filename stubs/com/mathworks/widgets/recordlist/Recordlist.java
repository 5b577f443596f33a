package com.mathworks.widgets.recordlist;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Stand-in for the host's record list view: a list that draws each row with the model's icon and
 * deletes the selected rows through the model.
 */
public class Recordlist extends JList<Object> implements IDeletionObserver {

    // The records shown
    private final AbstractRecordlistModel model;

    /**
     * Makes the view of the given model.
     */
    public Recordlist(final AbstractRecordlistModel model) {
        super(model);
        this.model = model;
        setCellRenderer(new DefaultListCellRenderer() {
            public Component getListCellRendererComponent(final JList<?> list, final Object value, final int index,
                                                          final boolean isSelected, final boolean hasFocus) {
                super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
                if (model instanceof IRecordIconProvider) {
                    setIcon(((IRecordIconProvider) model).getRecordIcon(index));
                }
                return this;
            }
        });
    }

    /**
     * Deletes the selected rows through the model, when it allows it.
     */
    public void deleteSelectedRecords() {
        final int[] rows = getSelectedIndices();
        if (model instanceof IRecordDeleter && ((IRecordDeleter) model).areRecordsDeletable(rows)) {
            ((IRecordDeleter) model).deleteRecords(rows, this);
        }
    }

    /**
     * Lets every deletion go on.
     */
    public int deletionStarted(final int[] selectedRows) {
        return 0;
    }

    /**
     * Needs nothing more: the model's refresh shows the result.
     */
    public void deletionCompleted(final int status, final String message) {
    }
}
