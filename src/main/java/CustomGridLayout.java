/*
 * Lays out a container's components in a fixed rows by cols grid. sizes takes column widths and
 * row heights from preferred sizes, preferredLayoutSize adds gaps and insets, and layoutContainer
 * places each component in its cell. Components past rows*cols are neither measured nor placed.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * A grid of rows and columns filled row by row, in which each column is as wide as its widest
 * component and each row as high as its highest; the last column takes any extra width.
 */
public class CustomGridLayout implements LayoutManager {

    private final int rows;
    private final int cols;
    private final int hgap;
    private final int vgap;

    public CustomGridLayout(int rows, int cols, int hgap, int vgap) {
        this.rows = rows;
        this.cols = cols;
        this.hgap = hgap;
        this.vgap = vgap;
    }

    /**
     * Components are taken from the container by index, so names and removals need no bookkeeping.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    private int[][] sizes(Container parent) {
        int[] widths = new int[cols];
        int[] heights = new int[rows];
        // Component i goes to column i % cols and row i / cols; with cols 3, component 4 lands in
        // row 1, column 1.
        for (int i = 0; i < parent.getComponentCount() && i < rows * cols; i++) {
            Dimension d = parent.getComponent(i).getPreferredSize();
            widths[i % cols] = Math.max(widths[i % cols], d.width);
            heights[i / cols] = Math.max(heights[i / cols], d.height);
        }
        return new int[][] {widths, heights};
    }

    public Dimension preferredLayoutSize(Container parent) {
        int[][] s = sizes(parent);
        Insets insets = parent.getInsets();
        // A gap comes before each column and after the last one: with cols 2, hgap 5, widths 40
        // and 60 and zero insets, the width is 5*3+100 = 115.
        int width = insets.left + insets.right + hgap * (cols + 1);
        int height = insets.top + insets.bottom + vgap * (rows + 1);
        for (int c = 0; c < cols; c++) width += s[0][c];
        for (int r = 0; r < rows; r++) height += s[1][r];
        return new Dimension(width, height);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    public void layoutContainer(Container parent) {
        int[][] s = sizes(parent);
        Insets insets = parent.getInsets();
        // Only the last column gets the width beyond the preferred width; a narrower container
        // leaves every size unchanged, and heights are never stretched.
        s[0][cols - 1] += Math.max(0, parent.getWidth() - preferredLayoutSize(parent).width);
        int y = insets.top + vgap;
        for (int r = 0; r < rows; r++) {
            int x = insets.left + hgap;
            for (int c = 0; c < cols; c++) {
                int i = r * cols + c;
                // Cells past the last component stay empty but still move x on.
                if (i < parent.getComponentCount()) parent.getComponent(i).setBounds(x, y, s[0][c], s[1][r]);
                x += s[0][c] + hgap;
            }
            y += s[1][r] + vgap;
        }
    }
}
