package com.mathworks.widgets.recordlist;

import javax.swing.Icon;

/**
 * Stand-in for the host's icon source of a record list.
 */
public interface IRecordIconProvider {
    /**
     * Returns the icon of the given record.
     */
    Icon getRecordIcon(int recordIndex);
}
