/*
 * Builds the whole client window in its constructor. The five menu hierarchies and the tool bar
 * each take the frame, the tree and a read-only table sit side by side in a split pane, and one
 * selection listener watches both. The frame also looks up the user's strings, with or without
 * MessageFormat arguments, and reads and fills the table through getSelectedFileNames and
 * showFiles.
 */
import java.awt.BorderLayout;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The Java2 client's window: the System, File, View, Tools and Help menus, the tool bar, the tree
 * of the user's systems, shares and folders, and the table of the open folder's files. The
 * menus and tool bar follow the selection of tree and table.
 */
public class NetFileFrame extends JFrame {

    private final NetFileApplet applet;
    private final ClientContext clientContext;
    private final UserContext userContext;
    private final SystemMenuHierarchy systemMenuHierarchy;
    private final FileMenuHierarchy fileMenuHierarchy;
    private final ViewMenuHierarchy viewMenuHierarchy;
    private final ToolsMenuHierarchy toolsMenuHierarchy;
    private final HelpMenuHierarchy helpMenuHierarchy;
    private final NetFileToolBar netFileToolBar;
    private final NetFileTree netFileTree;
    private final JTable netFileTable;
    private final DefaultTableModel tableModel;

    public NetFileFrame(NetFileApplet applet, ClientContext clientContext, UserContext userContext) {
        this.applet = applet;
        this.clientContext = clientContext;
        this.userContext = userContext;
        // Hands the user's strings to NetFileI18NUtils before any menu or dialog is built; the
        // host dialogs use it for system type names.
        NetFileI18NUtils.init(userContext.getStrings());
        setTitle(getI18NBucketValue("nff.1"));
        // Closing the window disposes it without ending the JVM.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        systemMenuHierarchy = new SystemMenuHierarchy(this);
        fileMenuHierarchy = new FileMenuHierarchy(this);
        viewMenuHierarchy = new ViewMenuHierarchy(this);
        toolsMenuHierarchy = new ToolsMenuHierarchy(this);
        helpMenuHierarchy = new HelpMenuHierarchy(this);
        // Menus appear left to right in the order they are added.
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(systemMenuHierarchy.getSystemMenu());
        menuBar.add(fileMenuHierarchy.getFileMenu());
        menuBar.add(viewMenuHierarchy.getViewMenu());
        menuBar.add(toolsMenuHierarchy.getToolsMenu());
        menuBar.add(helpMenuHierarchy.getHelpMenu());
        setJMenuBar(menuBar);

        netFileToolBar = new NetFileToolBar(this);
        netFileTree = new NetFileTree(this);
        // Three column headers, which showFiles fills with name, size and date; the model starts
        // with no rows.
        tableModel = new DefaultTableModel(new Object[] {getI18NBucketValue("nff.2"), getI18NBucketValue("nff.3"),
                                                         getI18NBucketValue("nff.4")}, 0) {
            // Every cell is read-only.
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        netFileTable = new JTable(tableModel);
        // Several rows, next to each other or not, can be selected, so getSelectedFileNames may
        // return more than one name.
        netFileTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        // One listener handles selection changes in both the tree and the table.
        NetFileUISelectionListener listener = new NetFileUISelectionListener(this);
        netFileTree.addTreeSelectionListener(listener);
        netFileTable.getSelectionModel().addListSelectionListener(listener);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(netFileToolBar, BorderLayout.NORTH);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(netFileTree), new JScrollPane(netFileTable));
        split.setDividerLocation(220);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(760, 480);
        setLocation(100, 50);
        // The first tree row is selected last, after the listener is attached, so the listener
        // sees this first selection.
        netFileTree.setSelectionRow(0);
    }

    public NetFileApplet getApplet() {
        return applet;
    }

    public ClientContext getClientContext() {
        return clientContext;
    }

    public UserContext getUserContext() {
        return userContext;
    }

    public SystemMenuHierarchy getSystemMenuHierarchy() {
        return systemMenuHierarchy;
    }

    public FileMenuHierarchy getFileMenuHierarchy() {
        return fileMenuHierarchy;
    }

    public ViewMenuHierarchy getViewMenuHierarchy() {
        return viewMenuHierarchy;
    }

    public ToolsMenuHierarchy getToolsMenuHierarchy() {
        return toolsMenuHierarchy;
    }

    public HelpMenuHierarchy getHelpMenuHierarchy() {
        return helpMenuHierarchy;
    }

    public NetFileToolBar getNetFileToolBar() {
        return netFileToolBar;
    }

    public NetFileTree getNetFileTree() {
        return netFileTree;
    }

    public JTable getNetFileTable() {
        return netFileTable;
    }

    /** The user's string for key, or the key itself when the strings lack it. */
    public String getI18NBucketValue(String key) {
        Object value = userContext.getStrings().get(key);
        return value == null ? key : value.toString();
    }

    public String getI18NBucketValue(String key, Object argument) {
        return getI18NBucketValue(key, new Object[] {argument});
    }

    public String getI18NBucketValue(String key, Object[] arguments) {
        // The string is a MessageFormat pattern: the string "Delete {0}?" with argument "a.txt"
        // gives "Delete a.txt?". A missing key is itself used as the pattern.
        return MessageFormat.format(getI18NBucketValue(key), arguments);
    }

    /** The names of the files selected in the table. */
    Vector getSelectedFileNames() {
        // Selected rows come in view order, and column 0 holds the name.
        int[] rows = netFileTable.getSelectedRows();
        Vector names = new Vector();
        for (int i = 0; i < rows.length; i++) names.addElement(netFileTable.getValueAt(rows[i], 0));
        return names;
    }

    /** Shows the files of a listing (rows of type, name, size and date) in the table. */
    void showFiles(Vector entries) {
        // Rows of the previous listing are cleared first.
        tableModel.setRowCount(0);
        for (int i = 0; i < entries.size(); i++) {
            Vector entry = (Vector) entries.elementAt(i);
            // An entry whose first element is "d" gets no row. Any other entry fills the name,
            // size and date columns from elements 1, 2 and 3, so (t, a.txt, 12, when) gives the
            // row a.txt, 12, when.
            if (!"d".equals(entry.elementAt(0))) {
                tableModel.addRow(new Object[] {entry.elementAt(1), entry.elementAt(2), entry.elementAt(3)});
            }
        }
    }
}
