/*
 * Stand-in for the outside list box library: an AWT panel showing ListItems in columns under a
 * header. Column 0 is the items' own column; insertColumn numbers the columns after it from 0.
 * A click selects a row (with Ctrl, adds it where multiple selection is on); a click on a header
 * sorts the rows by that column, as numbers where setColumnIntegerSort asked for it. Rows below
 * the panel are reached with its scroll bar.
 */
package ob.listbox;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class SortableListBox extends Panel {

    static final int ROW_HEIGHT = 18;

    protected Vector m_arrItems = new Vector();
    protected Vector m_arrColumns = new Vector();
    protected String commandItemDeleted = "Item_Deleted";

    private final boolean multipleSelections;
    private final Vector selected = new Vector();
    private final Vector actionListeners = new Vector();
    private boolean columnHeader;
    private int columnHeaderHeight = ROW_HEIGHT;
    private final Scrollbar scrollbar = new Scrollbar(Scrollbar.VERTICAL);

    public SortableListBox(boolean multipleSelections) {
        this.multipleSelections = multipleSelections;
        m_arrColumns.addElement(new Column());
        setLayout(new BorderLayout());
        add(scrollbar, BorderLayout.EAST);
        scrollbar.addAdjustmentListener(e -> repaint());
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void insertColumn(int index, Column column, boolean update) {
        m_arrColumns.insertElementAt(column, index + 1);
        if (update) update();
    }

    public void setColumnIntegerSort(int column, boolean integerSort) {
        ((Column) m_arrColumns.elementAt(column)).integerSort = integerSort;
    }

    public void setColumnHeader(boolean show) {
        columnHeader = show;
    }

    public void setColumnHeaderHeight(int height) {
        columnHeaderHeight = height;
    }

    public void setAutoWrap(boolean autoWrap) {
    }

    public void setDragDrop(boolean dragDrop) {
    }

    public void addActionListener(ActionListener l) {
        actionListeners.addElement(l);
    }

    protected void processActionEvent(ActionEvent e) {
        for (int i = 0; i < actionListeners.size(); i++) {
            ((ActionListener) actionListeners.elementAt(i)).actionPerformed(e);
        }
    }

    public void addItem(ListItem item) {
        addItem(item, true);
    }

    public void addItem(ListItem item, boolean update) {
        m_arrItems.addElement(item);
        if (update) update();
    }

    public synchronized boolean removeItem(int index, int count, boolean update) {
        for (int i = 0; i < count && index < m_arrItems.size(); i++) {
            selected.removeElement(m_arrItems.elementAt(index));
            m_arrItems.removeElementAt(index);
        }
        if (update) update();
        return true;
    }

    public int getItemCount() {
        return m_arrItems.size();
    }

    public ListItem getItemAt(int index) {
        return (ListItem) m_arrItems.elementAt(index);
    }

    public int getIndex(ListItem item) {
        return m_arrItems.indexOf(item);
    }

    public boolean isSelected(int index) {
        return selected.contains(m_arrItems.elementAt(index));
    }

    public void select(int index, boolean notify) {
        if (!multipleSelections) selected.removeAllElements();
        if (index >= 0 && !isSelected(index)) selected.addElement(m_arrItems.elementAt(index));
        repaint();
    }

    public void deselect(int index) {
        selected.removeElement(m_arrItems.elementAt(index));
        repaint();
    }

    public int getSelectedIndex() {
        int[] indexes = getSelectedIndexes();
        return indexes.length == 0 ? -1 : indexes[0];
    }

    public int[] getSelectedIndexes() {
        Vector v = new Vector();
        for (int i = 0; i < m_arrItems.size(); i++) {
            if (selected.contains(m_arrItems.elementAt(i))) v.addElement(Integer.valueOf(i));
        }
        int[] indexes = new int[v.size()];
        for (int i = 0; i < indexes.length; i++) indexes[i] = ((Integer) v.elementAt(i)).intValue();
        return indexes;
    }

    public void updateScrollbar() {
        int rows = m_arrItems.size();
        int shown = Math.max(1, (getSize().height - top()) / ROW_HEIGHT);
        scrollbar.setValues(Math.min(scrollbar.getValue(), Math.max(0, rows - shown)), shown, 0, Math.max(rows, shown));
    }

    public void update() {
        repaint();
    }

    private int top() {
        return columnHeader ? columnHeaderHeight : 0;
    }

    public void paint(Graphics g) {
        updateScrollbar();
        int first = scrollbar.getValue();
        g.setColor(Color.white);
        g.fillRect(0, top(), getSize().width, getSize().height);
        int x = 0;
        for (int c = 0; c < m_arrColumns.size(); c++) {
            Column column = (Column) m_arrColumns.elementAt(c);
            if (column.width <= 0) continue;
            if (columnHeader) {
                g.setColor(getBackground());
                g.fill3DRect(x, 0, column.width, columnHeaderHeight, true);
                g.setColor(Color.black);
                g.drawString(column.text, x + 4, columnHeaderHeight - 7);
            }
            for (int r = first; r < m_arrItems.size(); r++) {
                int y = top() + (r - first) * ROW_HEIGHT;
                if (isSelected(r)) {
                    g.setColor(new Color(0, 0, 128));
                    g.fillRect(x, y, column.width, ROW_HEIGHT);
                    g.setColor(Color.white);
                } else {
                    g.setColor(Color.black);
                }
                g.drawString(getItemAt(r).getText(c), x + 4, y + ROW_HEIGHT - 5);
            }
            x += column.width;
        }
    }

    protected void processMouseEvent(MouseEvent e) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            if (e.getY() < top()) {
                sortBy(columnAt(e.getX()));
            } else {
                int r = (e.getY() - top()) / ROW_HEIGHT + scrollbar.getValue();
                if (!(multipleSelections && e.isControlDown())) selected.removeAllElements();
                if (r < m_arrItems.size()) select(r, true);
            }
            repaint();
        }
        super.processMouseEvent(e);
    }

    private int columnAt(int px) {
        int x = 0;
        for (int c = 0; c < m_arrColumns.size(); c++) {
            x += ((Column) m_arrColumns.elementAt(c)).width;
            if (px < x) return c;
        }
        return m_arrColumns.size() - 1;
    }

    private void sortBy(final int c) {
        final boolean numbers = ((Column) m_arrColumns.elementAt(c)).integerSort;
        m_arrItems.sort((a, b) -> {
            String s = ((ListItem) a).getText(c), t = ((ListItem) b).getText(c);
            if (numbers) {
                try {
                    return Long.compare(Long.parseLong(s.trim()), Long.parseLong(t.trim()));
                } catch (NumberFormatException e) {
                    // not numbers: compared as text below
                }
            }
            return s.compareToIgnoreCase(t);
        });
    }
}
