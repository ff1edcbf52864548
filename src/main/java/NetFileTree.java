import com.sun.portal.netfile.applet.java2.model.FolderNode;
import com.sun.portal.netfile.applet.java2.model.NetFileNode;
import com.sun.portal.netfile.applet.java2.model.RootNode;
import com.sun.portal.netfile.applet.java2.model.ShareNode;
import com.sun.portal.netfile.applet.java2.model.SystemNode;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree of the Java2 client: DefaultMutableTreeNodes holding NetFileNodes, the RootNode at the
 * top with the user's saved systems and their shares. Selecting or expanding a share or folder
 * lists it: its folders below it in the tree, its files in the table.
 */
public class NetFileTree extends JTree implements TreeSelectionListener, TreeWillExpandListener {

    private final NetFileFrame frame;
    private final DefaultMutableTreeNode root = new DefaultMutableTreeNode(RootNode.getInstance());
    /**
     * With asksAllowsChildren, leaf state follows allowsChildren, true by default, so an unlisted
     * share or folder shows an expand handle; expanding it then triggers the listing.
     */
    private final DefaultTreeModel model = new DefaultTreeModel(root, true);

    public NetFileTree(NetFileFrame frame) {
        this.frame = frame;
        setModel(model);
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        // RootNode is a single shared instance, so it is emptied before the saved hosts are added
        // again.
        RootNode.getInstance().removeAllSystemNodes();
        UserContext userContext = frame.getUserContext();
        Vector hosts = userContext.getHosts();
        for (int i = 0; i < hosts.size(); i++) {
            addSavedSystem((Vector) hosts.elementAt(i), userContext);
        }
        // The listeners are added after this, so building and expanding the root list nothing.
        expandRow(0);
        addTreeSelectionListener(this);
        addTreeWillExpandListener(this);
    }

    /** A saved host: the fields machine_name, machine_type, machine_encoding, machine_domain,
     *  machine_password and machine_user_name, then each share_name, followed by its share_password
     *  on WIN and NT hosts. */
    private void addSavedSystem(Vector fields, UserContext userContext) {
        // The fields are passed in the order 0, 1, 3, 5, 4, 2, not in stored order.
        SystemNode system = new SystemNode(field(fields, 0), field(fields, 1), field(fields, 3), field(fields, 5),
                                           field(fields, 4), field(fields, 2));
        // A system that is not allowed is still added to the tree.
        system.setAllowedSystemNode(userContext.isSystemTypeAllowed(system.getType())
                                    && !userContext.isHostDenied(system.getName()));
        // Shares start at field 6, two fields each on Windows, one otherwise. A trailing
        // incomplete pair is skipped: with 9 fields on Windows, 6 and 7 make a share and field 8
        // is dropped.
        int slots = system.isWindows() ? 2 : 1;
        for (int i = 6; i + slots <= fields.size(); i += slots) {
            String password = slots == 2 ? field(fields, i + 1) : "";
            // Every share takes the system's user name; an empty share password falls back to the
            // system's.
            system.addShareNode(new ShareNode(system, field(fields, i), system.getUserName(),
                                              password.length() == 0 ? system.getPassword() : password));
        }
        addSystemNode(system);
    }

    private static String field(Vector fields, int index) {
        // The value is the text after the first '=': "a=b=c" gives "b=c", and a line without '='
        // is returned whole.
        String line = (String) fields.elementAt(index);
        return line.substring(line.indexOf('=') + 1);
    }

    public String convertValueToText(Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        Object node = ((DefaultMutableTreeNode) value).getUserObject();
        // Only the root takes a localized label; other nodes show their user object's text.
        if (node instanceof RootNode) return frame.getI18NBucketValue("tree.root");
        return super.convertValueToText(value, selected, expanded, leaf, row, hasFocus);
    }

    /** The NetFileNode selected, or null. */
    public NetFileNode getSelectedDataNode() {
        DefaultMutableTreeNode node = getSelectedTreeNode();
        return node == null ? null : (NetFileNode) node.getUserObject();
    }

    DefaultMutableTreeNode getSelectedTreeNode() {
        TreePath path = getSelectionPath();
        return path == null ? null : (DefaultMutableTreeNode) path.getLastPathComponent();
    }

    /** Adds a system, with the shares it holds, to the root and the tree. */
    void addSystemNode(SystemNode system) {
        // The system is registered with RootNode first, then appended as the last child, its
        // shares in their order.
        RootNode.getInstance().addSystemNode(system);
        DefaultMutableTreeNode systemTreeNode = new DefaultMutableTreeNode(system);
        model.insertNodeInto(systemTreeNode, root, root.getChildCount());
        Vector shares = system.getShareNodes();
        for (int i = 0; i < shares.size(); i++) {
            model.insertNodeInto(new DefaultMutableTreeNode(shares.elementAt(i)), systemTreeNode, i);
        }
        expandPath(new TreePath(root.getPath()));
    }

    /** Adds a share below the tree node of its system. */
    void addShareNode(SystemNode system, ShareNode share) {
        for (int i = 0; i < root.getChildCount(); i++) {
            DefaultMutableTreeNode systemTreeNode = (DefaultMutableTreeNode) root.getChildAt(i);
            // Systems are matched by identity; an unknown system adds nothing.
            if (systemTreeNode.getUserObject() == system) {
                model.insertNodeInto(new DefaultMutableTreeNode(share), systemTreeNode, systemTreeNode.getChildCount());
                expandPath(new TreePath(systemTreeNode.getPath()));
            }
        }
    }

    /** Takes the tree node of a system or share out of the tree and selects its parent. */
    void removeNode(NetFileNode node) {
        for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); ) {
            DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) e.nextElement();
            // The first node holding this exact object, breadth first, is removed. Selecting its
            // parent fires valueChanged, which lists the parent.
            if (treeNode.getUserObject() == node) {
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) treeNode.getParent();
                model.removeNodeFromParent(treeNode);
                setSelectionPath(new TreePath(parent.getPath()));
                return;
            }
        }
    }

    /** Makes the folders of a listing the children of the share or folder node, if still in the tree. */
    void setFolders(DefaultMutableTreeNode treeNode, Vector entries) {
        // A listing can arrive after its node left the tree; such a node is not touched.
        if (treeNode.getRoot() != root) return;
        treeNode.removeAllChildren();
        for (int i = 0; i < entries.size(); i++) {
            Vector entry = (Vector) entries.elementAt(i);
            if ("d".equals(entry.elementAt(0))) {
                treeNode.add(new DefaultMutableTreeNode(new FolderNode((NetFileNode) treeNode.getUserObject(), (String) entry.elementAt(1))));
            }
        }
        // Children were changed on the node directly, not through the model, so the view must be
        // told.
        model.nodeStructureChanged(treeNode);
        // A listing without folders leaves the node collapsed and childless, so expanding it lists
        // it again.
        if (treeNode.getChildCount() > 0) expandPath(new TreePath(treeNode.getPath()));
    }

    public void valueChanged(TreeSelectionEvent event) {
        DefaultMutableTreeNode node = getSelectedTreeNode();
        // Every new selection lists the node; clearing the selection lists nothing.
        if (node != null) Commands.listFolder(frame, node);
    }

    public void treeWillExpand(TreeExpansionEvent event) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
        // Only a node without children is listed on expand; one already holding folders expands
        // from them.
        if (node.getChildCount() == 0) Commands.listFolder(frame, node);
    }

    /**
     * Collapsing does nothing; the folders stay cached in the tree.
     */
    public void treeWillCollapse(TreeExpansionEvent event) {
    }
}
