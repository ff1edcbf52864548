import com.sun.portal.netfile.applet.java2.model.FolderNode;
import com.sun.portal.netfile.applet.java2.model.NetFileNode;
import com.sun.portal.netfile.applet.java2.model.ShareNode;
import com.sun.portal.netfile.applet.java2.model.SystemNode;
import com.sun.portal.netfile.transport.NetFileResponse;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The Java2 client's commands on systems, shares and folders.
 */
public class Commands {

    /** The system selected in the tree, or the system of the selected share or folder. */
    static SystemNode getSelectedSystemNode(NetFileFrame frame) {
        NetFileNode node = frame.getNetFileTree().getSelectedDataNode();
        if (node instanceof SystemNode) return (SystemNode) node;
        if (node instanceof FolderNode) node = ((FolderNode) node).getShareNode();
        return node instanceof ShareNode ? ((ShareNode) node).getSystemNode() : null;
    }

    /**
     * Asks the server for the system (its type when AUTODETECT) and adds it to the tree; an
     * unknown host, or a type or host the user may not use, is refused with a message.
     */
    static void addSystem(final SystemNode system, final NetFileFrame frame) {
        Hashtable data = new Hashtable();
        data.put("SystemName", system.getName());
        data.put("SystemType", system.getType());
        data.put("Domain", system.getDomain());
        loadCurrentSessionData(frame, data);
        NetFileResponse response = new NetFileViewMediator().send(frame, NetFileViewMediator.ADD_SYSTEM, data,
                                                                   frame.getApplet().szNetFileURL);
        if (response == null) return;
        system.setType((String) response.getNetFileResponseObject().get(0));
        UserContext userContext = frame.getUserContext();
        final String refusal = !userContext.isSystemTypeAllowed(system.getType())
            ? frame.getI18NBucketValue("nahd.3", NetFileI18NUtils.getSystemTypei18NValue(system.getType()))
            : userContext.isHostDenied(system.getName()) ? frame.getI18NBucketValue("nahd.4", system.getName()) : null;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (refusal != null) NetFileUtils.showErrorMessage(frame, refusal, frame);
                else frame.getNetFileTree().addSystemNode(system);
            }
        });
    }

    /** Adds a share, with its login, to the selected system. */
    static void addShare(String name, String password, String user, final NetFileFrame frame) {
        final SystemNode system = getSelectedSystemNode(frame);
        final ShareNode share = new ShareNode(system, name, user, password);
        system.addShareNode(share);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.getNetFileTree().addShareNode(system, share);
            }
        });
    }

    /**
     * What names the selected share or folder to the server: system, type, domain, encoding,
     * the share's login, share and directory.
     */
    static Hashtable getContextData(NetFileFrame frame) {
        return getContextData(frame.getNetFileTree().getSelectedDataNode());
    }

    private static Hashtable getContextData(NetFileNode node) {
        Hashtable data = new Hashtable();
        String directory = "";
        if (node instanceof FolderNode) {
            directory = ((FolderNode) node).getPath();
            node = ((FolderNode) node).getShareNode();
        }
        if (node instanceof ShareNode) {
            ShareNode share = (ShareNode) node;
            SystemNode system = share.getSystemNode();
            data.put("SystemName", system.getName());
            data.put("SystemType", system.getType());
            data.put("Domain", system.getDomain());
            data.put("Encoding", system.getEncoding());
            data.put("UserName", share.getUserName());
            data.put("Password", share.getPassword());
            data.put("ShareName", share.getName());
            data.put("Directory", directory);
        }
        return data;
    }

    /** Adds the session's user to a request's data. */
    static void loadCurrentSessionData(NetFileFrame frame, Hashtable data) {
        data.put("UserId", frame.getUserContext().getUserId());
    }

    /** Lists the selected share or folder again. */
    static void refresh(NetFileFrame frame) {
        DefaultMutableTreeNode node = frame.getNetFileTree().getSelectedTreeNode();
        if (node != null) listFolder(frame, node);
    }

    /** Closes the window and shows the applet's exit page. */
    static void exit(NetFileFrame frame) {
        frame.dispose();
        try {
            frame.getApplet().getAppletContext().showDocument(new URL(frame.getApplet().szExitURL));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists a share or folder node on a thread of its own: its folders go below it in the tree,
     * its files into the table. Other nodes empty the table.
     */
    static void listFolder(final NetFileFrame frame, final DefaultMutableTreeNode treeNode) {
        final NetFileNode node = (NetFileNode) treeNode.getUserObject();
        if (!(node instanceof ShareNode) && !(node instanceof FolderNode)) {
            frame.showFiles(new Vector());
            return;
        }
        new Thread("listFolder") {
            public void run() {
                Hashtable data = getContextData(node);
                loadCurrentSessionData(frame, data);
                final Vector entries = new NetFileViewMediator().listFolder(frame, data);
                if (entries == null) return;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        frame.getNetFileTree().setFolders(treeNode, entries);
                        if (frame.getNetFileTree().getSelectedTreeNode() == treeNode) frame.showFiles(entries);
                    }
                });
            }
        }.start();
    }
}
