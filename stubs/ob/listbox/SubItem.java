/*
 * Stand-in for the outside list box library: the text of one ListItem cell.
 */
package ob.listbox;

public class SubItem {

    private final String text;

    SubItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
