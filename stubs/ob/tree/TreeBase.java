/*
 * Stand-in for the outside tree component library: an AWT panel that draws its TreeItems with the
 * image list, one row each, children of expanded items indented below them. A click selects a row
 * (a click on the +/- box opens or closes it), a double click expands the row and fires an
 * ActionEvent "Double_Clicked"; mouse events then reach the listeners added to the panel.
 */
package ob.tree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

public class TreeBase extends Panel {

    static final int ROW_HEIGHT = 18;
    static final int INDENT = 16;

    private final Vector roots = new Vector();
    private final Hashtable images = new Hashtable();
    private final Vector actionListeners = new Vector();
    private final Scrollbar scrollbar = new Scrollbar(Scrollbar.VERTICAL);
    private TreeItem selected;
    private Color highlight = new Color(0, 0, 128);
    private Color highlightText = Color.white;
    private Color text = Color.black;

    public TreeBase() {
        setLayout(new BorderLayout());
        add(scrollbar, BorderLayout.EAST);
        scrollbar.addAdjustmentListener(e -> repaint());
        enableEvents(java.awt.AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setMultipleSelections(boolean multiple) {
    }

    public void setDragDrop(boolean dragDrop) {
    }

    public void setAutoWrap(boolean autoWrap) {
    }

    public void setEditMode(boolean editMode) {
    }

    public void setDefaultFont(Font font) {
        setFont(font);
    }

    public void setTextColor(String highlightColor, String highlightTextColor, String textColor) {
        highlight = color(highlightColor, highlight);
        highlightText = color(highlightTextColor, highlightText);
        text = color(textColor, text);
    }

    private static Color color(String s, Color fallback) {
        try {
            return Color.decode(s);
        } catch (Exception e) {
            return fallback;
        }
    }

    public void setImageList(Image image, int index) {
        images.put(Integer.valueOf(index), image);
    }

    public void addActionListener(ActionListener l) {
        actionListeners.addElement(l);
    }

    public void addRootItem(TreeItem item) {
        item.tree = this;
        roots.addElement(item);
    }

    public TreeItem getRoot(int index) {
        return (TreeItem) roots.elementAt(index);
    }

    public Object getRootItem() {
        return roots.isEmpty() ? null : roots.elementAt(0);
    }

    public Object getSelectedNode() {
        return selected;
    }

    /** Puts item under parent (if it is not there yet); the third argument is not used here. */
    public void insertItem(TreeItem item, TreeItem parent, TreeItem after) {
        item.tree = this;
        if (!parent.subItems.contains(item)) parent.addSubItem(item);
    }

    public void expand(TreeItem item, int levels) {
        item.expanded = true;
    }

    public void expand(TreeItem item, int levels, boolean update) {
        expand(item, levels);
        if (update) update();
    }

    /** Takes the item out of the view; its parent's sub-item list is left to the caller. */
    public void deleteItem(TreeItem item) {
        if (item == null) return;
        roots.removeElement(item);
        if (selected != null && isWithin(selected, item)) selected = null;
    }

    public void deleteItem(int index, boolean update) {
        deleteItem((TreeItem) allItems().elementAt(index));
        if (update) update();
    }

    public void delNode(TreeItem item, boolean update) {
        deleteItem(item);
        if (update) update();
    }

    public void delParentNode(TreeItem item, boolean update) {
        delNode(item, update);
    }

    private static boolean isWithin(TreeItem item, TreeItem ancestor) {
        for (Object n = item; n != null; n = ((Node) n).parent) {
            if (n == ancestor) return true;
        }
        return false;
    }

    /** Every item of the tree, depth first. */
    Vector allItems() {
        Vector v = new Vector();
        for (int i = 0; i < roots.size(); i++) collect((TreeItem) roots.elementAt(i), v, false);
        return v;
    }

    /** The rows shown: roots and the children of expanded items, depth first. */
    Vector visibleItems() {
        Vector v = new Vector();
        for (int i = 0; i < roots.size(); i++) collect((TreeItem) roots.elementAt(i), v, true);
        return v;
    }

    private static void collect(TreeItem item, Vector v, boolean visibleOnly) {
        v.addElement(item);
        if (visibleOnly && !item.expanded) return;
        for (int i = 0; i < item.subItems.size(); i++) collect((TreeItem) item.subItems.elementAt(i), v, visibleOnly);
    }

    private static int depth(TreeItem item) {
        int d = 0;
        for (Node n = item.parent; n != null; n = n.parent) d++;
        return d;
    }

    public void updateScrollbar() {
        int rows = visibleItems().size();
        int shown = Math.max(1, getSize().height / ROW_HEIGHT);
        scrollbar.setValues(Math.min(scrollbar.getValue(), Math.max(0, rows - shown)), shown, 0, Math.max(rows, shown));
    }

    public void update() {
        repaint();
    }

    public void paint(Graphics g) {
        Vector rows = visibleItems();
        int first = scrollbar.getValue();
        g.setColor(getBackground());
        g.fillRect(0, 0, getSize().width, getSize().height);
        for (int r = first; r < rows.size(); r++) {
            TreeItem item = (TreeItem) rows.elementAt(r);
            int y = (r - first) * ROW_HEIGHT;
            int x = depth(item) * INDENT + 2;
            g.setColor(text);
            if (!item.subItems.isEmpty()) {
                g.drawRect(x, y + 5, 8, 8);
                g.drawLine(x + 2, y + 9, x + 6, y + 9);
                if (!item.expanded) g.drawLine(x + 4, y + 7, x + 4, y + 11);
            }
            Image img = (Image) images.get(Integer.valueOf(item.expanded ? item.expandedImage : item.image));
            if (img != null) g.drawImage(img, x + 12, y + 1, 16, 16, this);
            g.setFont(item.font != null ? item.font : getFont());
            FontMetrics fm = g.getFontMetrics();
            String label = String.valueOf(item.text);
            if (item == selected) {
                g.setColor(highlight);
                g.fillRect(x + 30, y + 1, fm.stringWidth(label) + 4, ROW_HEIGHT - 2);
                g.setColor(highlightText);
            }
            g.drawString(label, x + 32, y + ROW_HEIGHT - 5);
        }
    }

    /** Selects or toggles the row under a click before the listeners hear of it. */
    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            Vector rows = visibleItems();
            int r = e.getY() / ROW_HEIGHT + scrollbar.getValue();
            if (r >= 0 && r < rows.size()) {
                TreeItem item = (TreeItem) rows.elementAt(r);
                int x = depth(item) * INDENT + 2;
                if (e.getX() >= x && e.getX() <= x + 10 && !item.subItems.isEmpty()) item.expanded = !item.expanded;
                selected = item;
                updateScrollbar();
                repaint();
            }
        }
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_CLICKED && e.getClickCount() == 2 && selected != null) {
            selected.expanded = true;
            ActionEvent action = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Double_Clicked");
            for (int i = 0; i < actionListeners.size(); i++) {
                ((ActionListener) actionListeners.elementAt(i)).actionPerformed(action);
            }
            updateScrollbar();
            repaint();
        }
    }
}
