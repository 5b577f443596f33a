package com.mathworks.widgets.recordlist;

import javax.swing.AbstractListModel;

/**
 * Stand-in for the host's record list model: a Swing list model over each record's primary field.
 */
public abstract class AbstractRecordlistModel extends AbstractListModel<Object> {

    /**
     * Returns the number of records.
     */
    public abstract int getRecordCount();

    /**
     * Returns one field of one record.
     */
    public abstract Object getValueAt(int recordIndex, int fieldIndex);

    /**
     * Returns the index of the field that the list shows.
     */
    public abstract int getPrimaryFieldIndex();

    /**
     * Returns the number of records.
     */
    public int getSize() {
        return getRecordCount();
    }

    /**
     * Returns the primary field of the given record.
     */
    public Object getElementAt(final int index) {
        return getValueAt(index, getPrimaryFieldIndex());
    }

    /**
     * Tells the views that the records have changed.
     */
    protected void fireRecordlistModelEvent(final RecordlistModelEvent event) {
        fireContentsChanged(this, 0, getRecordCount() - 1);
    }
}
