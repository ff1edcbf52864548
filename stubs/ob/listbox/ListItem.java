/*
 * Stand-in for the outside list box library: one row of a SortableListBox. Column 0 is the item's
 * own (empty) text; the sub-items added fill columns 1, 2, ... and are numbered from 1.
 */
package ob.listbox;

import java.util.Vector;

public class ListItem {

    private final Vector subItems = new Vector();

    public void addSubItem(String text) {
        subItems.addElement(new SubItem(text));
    }

    public SubItem getSubItem(int column) {
        return (SubItem) subItems.elementAt(column - 1);
    }

    String getText(int column) {
        return column == 0 || column > subItems.size() ? "" : getSubItem(column).getText();
    }
}
