/*
 * Extends the Java1 harness to start the Java2 applet through AppletLauncher on the local test
 * port and to drive its Swing UI. launch2 runs the launch on the event thread, then finds the
 * showing NetFileFrame and keeps it in frame2, which the other instance helpers read, so launch2
 * has to run first. The helpers find tree rows by their shown text, read the file table, and
 * locate dialogs, buttons and fields by walking component trees, doing the Swing reads and changes
 * inside onEdt.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import standin.AppletLauncher;

/** Starts the stand-in server on a copy of the sample data and the Java2 client through the launcher. */
abstract class Java2Harness extends Java1Harness {

    NetFileFrame frame2;

    Properties parameters2() {
        Properties p = new Properties();
        // The applet URL and the upload URL both point at the NetFileJava2 path on the same local
        // port. OpenFileURL is passed as its own name.
        p.setProperty("NetFileURL", "http://127.0.0.1:" + port + "/NetFileJava2");
        p.setProperty("UploadURL", "http://127.0.0.1:" + port + "/NetFileJava2");
        p.setProperty("nfid", "demo");
        p.setProperty("OpenFileURL", "OpenFileURL");
        return p;
    }

    void launch2(Properties parameters) throws Exception {
        onEdt(() -> AppletLauncher.launch("NetFileApplet", parameters, new URL("http://127.0.0.1:" + port + "/")));
        waitForFrame();
    }

    void waitForFrame() throws Exception {
        // frame2 keeps its value between scans. The last showing NetFileFrame in getWindows order
        // is taken.
        waitFor("the NetFile frame", () -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof NetFileFrame && w.isShowing()) frame2 = (NetFileFrame) w;
            }
            return frame2 != null;
        });
    }

    void launch2() throws Exception {
        launch2(parameters2());
    }

    String s(String key) {
        return frame2.getI18NBucketValue(key);
    }

    /** The path of the tree row shown with this text, or null. */
    TreePath pathOf(String text) throws Exception {
        return onEdt(() -> {
            NetFileTree tree = frame2.getNetFileTree();
            // Only rows currently shown are scanned, so a node under a collapsed parent is not
            // found. Text comes from convertValueToText as the tree would render it, and the first
            // match wins.
            for (int row = 0; row < tree.getRowCount(); row++) {
                TreePath path = tree.getPathForRow(row);
                if (tree.convertValueToText(path.getLastPathComponent(), false, false, false, row, false).equals(text)) return path;
            }
            return null;
        });
    }

    TreePath existingPathOf(String text) throws Exception {
        TreePath path = pathOf(text);
        if (path == null) throw new AssertionError("no tree row " + text);
        return path;
    }

    /** Selects the tree node shown with this text. */
    void select(String text) throws Exception {
        TreePath path = existingPathOf(text);
        onEdt(() -> {
            frame2.getNetFileTree().setSelectionPath(path);
            return null;
        });
    }

    boolean treeShows(String text) throws Exception {
        return pathOf(text) != null;
    }

    /** Expands the tree node shown with this text, leaving the selection as it is. */
    void expand(String text) throws Exception {
        TreePath path = existingPathOf(text);
        onEdt(() -> {
            frame2.getNetFileTree().expandPath(path);
            return null;
        });
    }

    List<String> tableFiles() throws Exception {
        return onEdt(() -> {
            JTable table = frame2.getNetFileTable();
            List<String> names = new ArrayList<>();
            for (int r = 0; r < table.getRowCount(); r++) names.add((String) table.getValueAt(r, 0));
            return names;
        });
    }

    /** Clicks a button or menu item later on the event thread, as a modal dialog it opens would block. */
    static void click(AbstractButton button) {
        // The click is queued rather than run inside onEdt, so this returns while a modal dialog
        // it opens is still up. Its effects come later, and callers wait for their results.
        SwingUtilities.invokeLater(button::doClick);
    }

    /** The showing Swing dialog whose title or text holds the words, waited for. */
    JDialog swingDialog(String words) throws Exception {
        return dialogWith(JDialog.class, words, Java2Harness::swingText);
    }

    /**
     * Gathers label, text area and option pane message text in depth-first order, with a space
     * after each. JTextField contents are left out, so typed values never count as dialog words.
     */
    static String swingText(Container c) {
        StringBuilder sb = new StringBuilder();
        for (Component child : c.getComponents()) {
            if (child instanceof javax.swing.JLabel) sb.append(((javax.swing.JLabel) child).getText()).append(' ');
            if (child instanceof JTextComponent && !(child instanceof JTextField)) sb.append(((JTextComponent) child).getText()).append(' ');
            if (child instanceof javax.swing.JOptionPane) sb.append(((javax.swing.JOptionPane) child).getMessage()).append(' ');
            if (child instanceof Container) sb.append(swingText((Container) child));
        }
        return sb.toString();
    }

    static AbstractButton swingButton(Container c, String text) {
        for (Component child : c.getComponents()) {
            // Only a showing button matches, so hidden buttons with the same text are skipped; the
            // first depth-first match is returned.
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isShowing()) return (AbstractButton) child;
            if (child instanceof Container) {
                AbstractButton b = swingButton((Container) child, text);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** Clicks the dialog's button with this text. */
    static void pressSwing(JDialog d, String text) throws Exception {
        AbstractButton b = onEdt(() -> swingButton(d, text));
        if (b == null) throw new AssertionError("no button " + text);
        click(b);
    }

    /** Types the values into the dialog's text and password fields, in order; null leaves one as it is. */
    static void typeSwing(JDialog d, String... values) throws Exception {
        onEdt(() -> {
            List<JTextField> fields = new ArrayList<>();
            swingFields(d, fields);
            // values[i] goes to the i-th field in depth-first order, JPasswordField included since
            // it is a JTextField. More values than fields throws on get.
            for (int i = 0; i < values.length; i++) if (values[i] != null) fields.get(i).setText(values[i]);
            return null;
        });
    }

    static void swingFields(Container c, List<JTextField> out) {
        for (Component child : c.getComponents()) {
            if (child instanceof JTextField) out.add((JTextField) child);
            else if (child instanceof Container) swingFields((Container) child, out);
        }
    }

    static List<JTextField> fieldsOf(JDialog d) throws Exception {
        return onEdt(() -> {
            List<JTextField> fields = new ArrayList<>();
            swingFields(d, fields);
            return fields;
        });
    }

    DefaultMutableTreeNode selectedTreeNode() throws Exception {
        return onEdt(() -> frame2.getNetFileTree().getSelectedTreeNode());
    }
}
