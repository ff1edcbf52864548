/*
 * Stand-in for the outside tree component library: a node holding an ordered list of sub-items
 * and a parent. Written from the callers in this project only.
 */
package ob.tree;

import java.util.Vector;

public class Node {

    Vector subItems = new Vector();
    Node parent;

    public Vector getSubItems() {
        return subItems;
    }

    public Object getParent() {
        return parent;
    }

    public void addSubItem(TreeItem item) {
        item.parent = this;
        subItems.addElement(item);
    }

    public void removeSubItem(TreeItem item) {
        subItems.removeElement(item);
        item.parent = null;
    }

    public void removeAllSubItems() {
        subItems.removeAllElements();
    }
}
