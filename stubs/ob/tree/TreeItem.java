/*
 * Stand-in for the outside tree component library: one labelled row of a TreeBase, with the
 * image list indexes it is drawn with, a status (1 expanded, 2 not yet expanded) and user data.
 */
package ob.tree;

import java.awt.Font;

public class TreeItem extends Node {

    String text;
    Object data;
    int image;
    int expandedImage;
    int status;
    boolean expanded;
    Font font;
    TreeBase tree;

    public TreeItem(String text) {
        this.text = text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setExpandedImage(int image) {
        expandedImage = image;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public void expand(boolean expand) {
        expanded = expand;
    }

    public Object getFirstChild() {
        return subItems.isEmpty() ? null : subItems.elementAt(0);
    }

    public void deleteAllChildren() {
        removeAllSubItems();
    }

    /** Position of this item among all items of its tree, depth first. */
    public int getIndex() {
        return tree == null ? -1 : tree.allItems().indexOf(this);
    }

    /** This item or the first descendant, depth first, whose data is o. */
    public TreeItem findObject(Object o) {
        if (data == o) return this;
        for (int i = 0; i < subItems.size(); i++) {
            TreeItem found = ((TreeItem) subItems.elementAt(i)).findObject(o);
            if (found != null) return found;
        }
        return null;
    }

    public void printTree() {
        print("");
    }

    private void print(String indent) {
        System.out.println(indent + text);
        for (int i = 0; i < subItems.size(); i++) {
            ((TreeItem) subItems.elementAt(i)).print(indent + "  ");
        }
    }

    public String toString() {
        return text;
    }
}
