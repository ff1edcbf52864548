/*
 * Stand-in for the outside list box library: one column of a SortableListBox, a header text and a
 * width in pixels.
 */
package ob.listbox;

public class Column {

    String text = "";
    int width = 100;
    boolean integerSort;

    public void setText(String text) {
        this.text = text;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
