import com.sun.portal.netfile.applet.java2.model.FolderNode;
import com.sun.portal.netfile.applet.java2.model.NetFileNode;
import com.sun.portal.netfile.applet.java2.model.RootNode;
import com.sun.portal.netfile.applet.java2.model.ShareNode;
import com.sun.portal.netfile.applet.java2.model.SystemNode;
import com.sun.portal.netfile.transport.NetFileResponse;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The Java2 client's commands on systems, shares and folders.
 */
public class Commands {

    /** The system selected in the tree, or the system of the selected share or folder. */
    static SystemNode getSelectedSystemNode(NetFileFrame frame) {
        // With no selection this is null and the method returns null.
        NetFileNode node = frame.getNetFileTree().getSelectedDataNode();
        if (node instanceof SystemNode) return (SystemNode) node;
        // A folder is replaced by its share first, so folders and shares both lead to their
        // system.
        if (node instanceof FolderNode) node = ((FolderNode) node).getShareNode();
        // Any other node, such as the root, gives null.
        return node instanceof ShareNode ? ((ShareNode) node).getSystemNode() : null;
    }

    /** The share selected in the tree, or the share of the selected folder. */
    static ShareNode getSelectedShareNode(NetFileFrame frame) {
        NetFileNode node = frame.getNetFileTree().getSelectedDataNode();
        // Callers must have a share, a folder or nothing selected: any other node fails the cast,
        // and null gives null.
        return node instanceof FolderNode ? ((FolderNode) node).getShareNode() : (ShareNode) node;
    }

    /** Adds the system to the tree once the server has checked it. */
    static void addSystem(final SystemNode system, final NetFileFrame frame) {
        // The server check runs on the caller's thread. The tree is changed afterwards on the
        // event thread.
        if (!checkSystem(system, frame)) return;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                frame.getNetFileTree().addSystemNode(system);
            }
        });
    }

    /**
     * Asks the server for the system (its type when AUTODETECT); false, after telling the user,
     * for an unknown host, or a type or host the user may not use.
     */
    private static boolean checkSystem(SystemNode system, final NetFileFrame frame) {
        Hashtable data = new Hashtable();
        data.put("SystemName", system.getName());
        data.put("SystemType", system.getType());
        data.put("Domain", system.getDomain());
        loadCurrentSessionData(frame, data);
        // A null response means the request failed, and the system is not added.
        NetFileResponse response = new NetFileViewMediator().send(frame, NetFileViewMediator.ADD_SYSTEM, data,
                                                                   frame.getApplet().szNetFileURL);
        if (response == null) return false;
        // The server's first answer is the system's type. It replaces AUTODETECT and is the type
        // checked below.
        system.setType((String) response.getNetFileResponseObject().get(0));
        UserContext userContext = frame.getUserContext();
        // The type is checked first, so a denied host of a forbidden type gets only the type
        // message.
        String refusal = !userContext.isSystemTypeAllowed(system.getType())
            ? frame.getI18NBucketValue("nahd.3", NetFileI18NUtils.getSystemTypei18NValue(system.getType()))
            : userContext.isHostDenied(system.getName()) ? frame.getI18NBucketValue("nahd.4", system.getName()) : null;
        if (refusal != null) showErrorLater(frame, refusal);
        return refusal == null;
    }

    /**
     * Takes the edited type, domain, login and encoding once the server has checked the system
     * with them; the shares of an FTP, NFS or NetWare system are opened with its login.
     */
    static void editSystem(SystemNode system, SystemNode edited, NetFileFrame frame) {
        // The original system changes only after the edited copy passes the check.
        if (!checkSystem(edited, frame)) return;
        system.setType(edited.getType());
        system.setHostData(edited);
        // Shares of a Windows system keep their own logins; on other systems every share takes the
        // system's login.
        if (system.isWindows()) return;
        Vector shares = system.getShareNodes();
        for (int i = 0; i < shares.size(); i++) {
            ((ShareNode) shares.elementAt(i)).setLogin(system.getUserName(), system.getPassword());
        }
    }

    static void editShare(ShareNode share, String user, String password) {
        share.setLogin(user, password);
    }

    /** After confirmation, takes the selected system out of the model and the tree. */
    static void removeSystem(NetFileFrame frame) {
        SystemNode system = getSelectedSystemNode(frame);
        if (!confirm(frame, frame.getI18NBucketValue("nrs.1", system.getName()))) return;
        // The model is changed before the tree, and only after the user says yes.
        RootNode.getInstance().removeSystemNode(system);
        frame.getNetFileTree().removeNode(system);
    }

    /** After confirmation, takes the selected share (or the share of the selected folder) out of its system and the tree. */
    static void removeShare(NetFileFrame frame) {
        ShareNode share = getSelectedShareNode(frame);
        if (!confirm(frame, frame.getI18NBucketValue("nrs.2", share.getName()))) return;
        share.getSystemNode().removeShareNode(share);
        frame.getNetFileTree().removeNode(share);
    }

    /** Makes a folder of the name asked for in the selected share or folder. */
    static void newFolder(final NetFileFrame frame) {
        final Hashtable data = getFileData(frame);
        // Dialogs are shown on the calling thread; only the server calls run on the command
        // thread.
        String name = askName(frame, frame.getI18NBucketValue("nnf.1"), frame.getI18NBucketValue("nnf.2"), "");
        if (name == null) return;
        data.put("FileName", name);
        new Thread("command") {
            public void run() {
                // The folder is created only when the existence check finds the name free.
                if (!isNameTaken(frame, data) && new NetFileViewMediator().request(frame, NetFileViewMediator.NEW_FOLDER, data) != null) {
                    refreshLater(frame);
                }
            }
        }.start();
    }

    /** Renames the one selected file to the name asked for. */
    static void rename(final NetFileFrame frame) {
        final Hashtable data = getFileData(frame);
        // Only the first selected name is renamed.
        final String oldName = (String) frame.getSelectedFileNames().elementAt(0);
        String name = askName(frame, frame.getI18NBucketValue("nrn.1"), frame.getI18NBucketValue("nrn.2", oldName), oldName);
        if (name == null) return;
        data.put("FileName", name);
        new Thread("command") {
            public void run() {
                if (isNameTaken(frame, data)) return;
                // The wanted name was checked under FileName. It now moves to NewFileName, and
                // FileName goes back to the old name for the rename request.
                data.put("NewFileName", data.get("FileName"));
                data.put("FileName", oldName);
                if (new NetFileViewMediator().request(frame, NetFileViewMediator.RENAME_FILE, data) != null) refreshLater(frame);
            }
        }.start();
    }

    /** After confirmation, deletes the selected files. */
    static void delete(final NetFileFrame frame) {
        final Hashtable data = getFileData(frame);
        Vector names = frame.getSelectedFileNames();
        // The names are shown joined, e.g. "a.txt, b.txt".
        if (!confirm(frame, frame.getI18NBucketValue("ndl.1", join(names)))) return;
        data.put("FileNames", names);
        new Thread("command") {
            public void run() {
                if (new NetFileViewMediator().request(frame, NetFileViewMediator.DELETE_FILES, data) != null) refreshLater(frame);
            }
        }.start();
    }

    /** Shows each selected file in a browser window: func viewFile opens it, downloadFile saves it. */
    static void openFiles(final NetFileFrame frame, final String func) {
        final Hashtable data = getFileData(frame);
        final Vector names = frame.getSelectedFileNames();
        new Thread("command") {
            public void run() {
                // Files are opened one after another; showFile catches a failure, so the other
                // files are still opened.
                for (int i = 0; i < names.size(); i++) showFile(frame, data, (String) names.elementAt(i), func);
            }
        }.start();
    }

    private static void showFile(NetFileFrame frame, Hashtable data, String name, String func) {
        try {
            URL url = getOpenFileURL(frame, data, name, func);
            // _blank opens each file in a new browser window.
            if (url != null) frame.getApplet().getAppletContext().showDocument(url, "_blank");
        } catch (Exception e) {
            showErrorLater(frame, e.toString());
        }
    }

    /** The page of the applet's OpenFileURL that serves the file's bytes; null after a failure, which is shown. */
    private static URL getOpenFileURL(NetFileFrame frame, Hashtable data, String name, String func) throws Exception {
        // This overwrites FileName in the shared data for each file.
        data.put("FileName", name);
        Vector answer = new NetFileViewMediator().request(frame, NetFileViewMediator.OPEN_FILE, data);
        if (answer == null) return null;
        NetFileApplet applet = frame.getApplet();
        // The names are URL-encoded in UTF-8. The current time makes every URL different, so no
        // two requests share a cached reply.
        return new URL(applet.getCodeBase(), applet.szNetFileOpenFileURL + "?func=" + func + "&filename=" + URLEncoder.encode(name, "UTF-8")
                       + "&localfile=" + URLEncoder.encode((String) answer.elementAt(0), "UTF-8") + "&date=" + System.currentTimeMillis());
    }

    /**
     * Copies the files of the selected share or folder into a new folder of its name in the local
     * folder asked for, showing a status per file.
     */
    static void downloadFolder(final NetFileFrame frame) {
        final Hashtable data = getFileData(frame);
        String name = frame.getNetFileTree().getSelectedDataNode().getName();
        String local = askName(frame, frame.getI18NBucketValue("ndf.1"), frame.getI18NBucketValue("ndf.2", name), "");
        if (local == null) return;
        // The local folder must exist, and the new folder inside it must not, so nothing local is
        // overwritten.
        if (!new File(local).isDirectory()) {
            NetFileUtils.showErrorMessage(frame, frame.getI18NBucketValue("ndf.3", local), frame);
            return;
        }
        final File target = new File(local, name);
        if (target.exists()) {
            NetFileUtils.showErrorMessage(frame, frame.getI18NBucketValue("common.9", target.getPath()), frame);
            return;
        }
        final DefaultListModel status = new DefaultListModel();
        NetFileUtils.showListDialog(frame, frame.getI18NBucketValue("ndf.1"), new JList(status), null);
        new Thread("command") {
            public void run() {
                Vector names = new NetFileViewMediator().request(frame, NetFileViewMediator.LIST_FOLDER_FILES, data);
                // Stops when the listing fails or the local folder cannot be made.
                if (names == null || !target.mkdir()) return;
                // A pending line is added for each file first, so each later update replaces line
                // i in place.
                for (int i = 0; i < names.size(); i++) setStatus(status, i, frame.getI18NBucketValue("ndf.4", names.elementAt(i)));
                for (int i = 0; i < names.size(); i++) {
                    String file = (String) names.elementAt(i);
                    try {
                        URL url = getOpenFileURL(frame, data, file, "downloadFile");
                        // A failed OPEN_FILE stops the whole download, and later files keep their
                        // pending line.
                        if (url == null) return;
                        copy(url.openStream(), new FileOutputStream(new File(target, file)));
                        setStatus(status, i, frame.getI18NBucketValue("ndf.5", file));
                    } catch (Exception e) {
                        setStatus(status, i, frame.getI18NBucketValue("ndf.6", new Object[] {file, e.toString()}));
                    }
                }
            }
        }.start();
    }

    private static void setStatus(final DefaultListModel status, final int index, final String text) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Replaces line index when it exists, otherwise appends. Updates run in order on
                // the event thread, so the pending lines are there before any replacement.
                if (index < status.size()) status.set(index, text);
                else status.addElement(text);
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[4096];
            // Copies until read returns -1 at the end of the stream.
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) out.write(buffer, 0, read);
        } finally {
            in.close();
            out.close();
        }
    }

    /** Compresses each selected file to zip or gz, asking before an archive of that name is overwritten. */
    static void compress(final NetFileFrame frame) {
        final Hashtable data = getFileData(frame);
        final Vector names = frame.getSelectedFileNames();
        Object[] options = {"zip", "gz", frame.getI18NBucketValue("common.2")};
        int choice = JOptionPane.showOptionDialog(frame, frame.getI18NBucketValue("ncp.2", join(names)), frame.getI18NBucketValue("ncp.1"),
                                                  JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        // Cancel (index 2) and closing the dialog (-1) both stop here.
        if (choice != 0 && choice != 1) return;
        final String method = (String) options[choice];
        data.put("CompressMethod", method);
        new Thread("command") {
            public void run() {
                for (int i = 0; i < names.size(); i++) {
                    // e.g. report.txt with gz gives report.txt.gz.
                    String archive = names.elementAt(i) + "." + method;
                    data.put("FileName", archive);
                    Integer exists = new NetFileViewMediator().checkFileExists(frame, data);
                    // A failed check stops the remaining files, but the folder is still refreshed.
                    if (exists == null) break;
                    // Any answer but 2003 needs the user's yes before the archive is written; a no
                    // skips only this file.
                    if (exists.intValue() != 2003 && !confirm(frame, frame.getI18NBucketValue("ncp.3", archive))) continue;
                    // FileName is set back to the source file for the compress request.
                    data.put("FileName", names.elementAt(i));
                    if (new NetFileViewMediator().request(frame, NetFileViewMediator.COMPRESS_FILE, data) == null) break;
                }
                refreshLater(frame);
            }
        }.start();
    }

    /** Sends the mail the data describes with the files it names, then tells what the server answered. */
    static void mail(final Hashtable data, final NetFileFrame frame) {
        new Thread("command") {
            public void run() {
                final Vector answer = new NetFileViewMediator().request(frame, NetFileViewMediator.MAIL_FILES, data);
                if (answer == null) return;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        // The server's first answer is shown as the message.
                        JOptionPane.showMessageDialog(frame, answer.elementAt(0), frame.getI18NBucketValue("common.10"), JOptionPane.INFORMATION_MESSAGE);
                    }
                });
            }
        }.start();
    }

    /** Searches the selected share or folder for the file name pattern asked for and lists what it finds. */
    static void search(final NetFileFrame frame) {
        final Hashtable data = getFileData(frame);
        String pattern = askName(frame, frame.getI18NBucketValue("nsr.1"), frame.getI18NBucketValue("nsr.2"), "");
        if (pattern == null) return;
        data.put("Pattern", pattern);
        new Thread("command") {
            public void run() {
                final Vector found = new NetFileViewMediator().request(frame, NetFileViewMediator.SEARCH, data);
                if (found == null) return;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        showSearchResults(frame, data, found);
                    }
                });
            }
        }.start();
    }

    /** The paths found in a share, each opened by a double click or the Open button. */
    private static void showSearchResults(final NetFileFrame frame, final Hashtable data, Vector found) {
        final JList results = new JList(found);
        final ActionListener open = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final String path = (String) results.getSelectedValue();
                if (path == null) return;
                // Each open gets its own copy, so the Directory of one result does not change the
                // shared data.
                final Hashtable fileData = (Hashtable) data.clone();
                // e.g. "/docs/a.txt" gives Directory "/docs" and the file name "a.txt".
                fileData.put("Directory", path.substring(0, path.lastIndexOf('/')));
                new Thread("command") {
                    public void run() {
                        showFile(frame, fileData, path.substring(path.lastIndexOf('/') + 1), "viewFile");
                    }
                }.start();
            }
        };
        results.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click passes a null event, which open does not use.
                if (e.getClickCount() == 2) open.actionPerformed(null);
            }
        });
        JButton openButton = new JButton(frame.getI18NBucketValue("nsr.4"));
        openButton.addActionListener(open);
        NetFileUtils.showListDialog(frame, frame.getI18NBucketValue("nsr.3"), results, openButton);
    }

    /** The name the user enters; null when cancelled, or, after telling the user, when empty. */
    private static String askName(NetFileFrame frame, String title, String label, String initial) {
        String name = (String) JOptionPane.showInputDialog(frame, label, title, JOptionPane.QUESTION_MESSAGE, null, null, initial);
        if (name == null) return null;
        // The trimmed name is returned, and a name of only spaces counts as empty.
        if (name.trim().length() > 0) return name.trim();
        NetFileUtils.showErrorMessage(frame, frame.getI18NBucketValue("common.7", label), frame);
        return null;
    }

    /** True, after telling the user, when the data's FileName is taken in its folder (or the server fails). */
    private static boolean isNameTaken(NetFileFrame frame, Hashtable data) {
        Integer exists = new NetFileViewMediator().checkFileExists(frame, data);
        // Any answer but 2003 counts as taken. A null answer (a failed check) also returns true,
        // but no message is shown here.
        if (exists != null && exists.intValue() != 2003) showErrorLater(frame, frame.getI18NBucketValue("common.9", data.get("FileName")));
        return exists == null || exists.intValue() != 2003;
    }

    /** Asks a yes or no question, from the event thread or another. */
    private static boolean confirm(final NetFileFrame frame, final String question) {
        // The array lets the Runnable hand the answer back to this thread.
        final int[] answer = new int[1];
        Runnable ask = new Runnable() {
            public void run() {
                answer[0] = JOptionPane.showConfirmDialog(frame, question, frame.getI18NBucketValue("common.8"), JOptionPane.YES_NO_OPTION);
            }
        };
        try {
            // invokeAndWait may not be called on the event thread, so there the question is asked
            // directly.
            if (SwingUtilities.isEventDispatchThread()) ask.run();
            else SwingUtilities.invokeAndWait(ask);
        } catch (Exception e) {
            // An interrupted or failed wait counts as no.
            return false;
        }
        return answer[0] == JOptionPane.YES_OPTION;
    }

    private static String join(Vector names) {
        StringBuffer text = new StringBuffer();
        // e.g. [a, b] gives "a, b"; an empty vector gives "".
        for (int i = 0; i < names.size(); i++) text.append(i == 0 ? "" : ", ").append(names.elementAt(i));
        return text.toString();
    }

    static void showErrorLater(final NetFileFrame frame, final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                NetFileUtils.showErrorMessage(frame, message, frame);
            }
        });
    }

    private static void refreshLater(final NetFileFrame frame) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                refresh(frame);
            }
        });
    }

    /** Adds a share, with its login, to the selected system. */
    static void addShare(String name, String password, String user, final NetFileFrame frame) {
        final SystemNode system = getSelectedSystemNode(frame);
        // The argument order differs: ShareNode takes the user before the password.
        final ShareNode share = new ShareNode(system, name, user, password);
        // The model is updated at once, and the tree follows on the event thread.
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
        // A share is named by its root, sent as an empty directory.
        String directory = "";
        if (node instanceof FolderNode) {
            directory = ((FolderNode) node).getPath();
            node = ((FolderNode) node).getShareNode();
        }
        // Any other node, or null, gives an empty table.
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

    /** What names the selected share or folder, with the session's user. */
    static Hashtable getFileData(NetFileFrame frame) {
        Hashtable data = getContextData(frame);
        loadCurrentSessionData(frame, data);
        return data;
    }

    /** Adds the session's user to a request's data. */
    static void loadCurrentSessionData(NetFileFrame frame, Hashtable data) {
        // The user ID is the only session key added.
        data.put("UserId", frame.getUserContext().getUserId());
    }

    /** Lists the selected share or folder again. */
    static void refresh(NetFileFrame frame) {
        DefaultMutableTreeNode node = frame.getNetFileTree().getSelectedTreeNode();
        if (node != null) listFolder(frame, node);
    }

    /** Closes the window and shows the applet's exit page. */
    static void exit(NetFileFrame frame) {
        // The window closes first and stays closed even when the exit URL fails.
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
        // The tree node's user object must be a NetFileNode.
        final NetFileNode node = (NetFileNode) treeNode.getUserObject();
        if (!(node instanceof ShareNode) && !(node instanceof FolderNode)) {
            // Runs on the caller's thread, unlike the listing below.
            frame.showFiles(new Vector());
            return;
        }
        // The server is called off the event thread, and the tree and table are updated back on
        // it.
        new Thread("listFolder") {
            public void run() {
                Hashtable data = getContextData(node);
                loadCurrentSessionData(frame, data);
                final Vector entries = new NetFileViewMediator().listFolder(frame, data);
                if (entries == null) return;
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        frame.getNetFileTree().setFolders(treeNode, entries);
                        // The table shows the entries only while this node is still selected,
                        // because the selection can change while the listing runs.
                        if (frame.getNetFileTree().getSelectedTreeNode() == treeNode) frame.showFiles(entries);
                    }
                });
            }
        }.start();
    }
}
