/*
 * Builds the File menu's items, each labelled from the frame's strings. Each is wired to a
 * listener that forwards the frame to Commands or opens the upload dialog. The items are kept in
 * fields with getters so other code can reach a single item, and disable turns off the menu
 * together with all seven items.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The File menu: new folder, download folder, open, download, upload, rename and delete.
 */
public class FileMenuHierarchy {

    private final JMenu fileMenu;
    private final JMenuItem newFolderMenuItem;
    private final JMenuItem downloadFolderMenuItem;
    private final JMenuItem openMenuItem;
    private final JMenuItem downloadMenuItem;
    private final JMenuItem uploadMenuItem;
    private final JMenuItem renameMenuItem;
    private final JMenuItem deleteMenuItem;

    public FileMenuHierarchy(final NetFileFrame frame) {
        // Labels come from getI18NBucketValue, which falls back to the key itself when a string is
        // missing.
        fileMenu = new JMenu(frame.getI18NBucketValue("menu.file"));
        newFolderMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.file.newfolder"));
        // The listener runs on the event thread when the item is chosen and passes the frame to
        // the command.
        newFolderMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.newFolder(frame);
            }
        });
        downloadFolderMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.file.downloadfolder"));
        downloadFolderMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.downloadFolder(frame);
            }
        });
        openMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.file.open"));
        openMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Open and Download share Commands.openFiles and differ only in the command
                // string, "viewFile" or "downloadFile".
                Commands.openFiles(frame, "viewFile");
            }
        });
        downloadMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.file.download"));
        downloadMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.openFiles(frame, "downloadFile");
            }
        });
        uploadMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.file.upload"));
        uploadMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Each choice builds and shows a new upload dialog, with both string arguments
                // empty.
                new NetFileUploadDialog(frame, "", "").setVisible(true);
            }
        });
        renameMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.file.rename"));
        renameMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.rename(frame);
            }
        });
        deleteMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.file.delete"));
        deleteMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.delete(frame);
            }
        });
        // Items appear top to bottom in this order, with a separator between the folder actions
        // and the file actions.
        fileMenu.add(newFolderMenuItem);
        fileMenu.add(downloadFolderMenuItem);
        fileMenu.addSeparator();
        fileMenu.add(openMenuItem);
        fileMenu.add(downloadMenuItem);
        fileMenu.add(uploadMenuItem);
        fileMenu.add(renameMenuItem);
        fileMenu.add(deleteMenuItem);
    }

    public JMenu getFileMenu() {
        return fileMenu;
    }

    /**
     * The getters expose single items so callers can enable or disable them apart from the rest.
     */
    public JMenuItem getNewFolderMenuItem() {
        return newFolderMenuItem;
    }

    public JMenuItem getDownloadFolderMenuItem() {
        return downloadFolderMenuItem;
    }

    public JMenuItem getOpenMenuItem() {
        return openMenuItem;
    }

    public JMenuItem getDownloadMenuItem() {
        return downloadMenuItem;
    }

    public JMenuItem getUploadMenuItem() {
        return uploadMenuItem;
    }

    public JMenuItem getRenameMenuItem() {
        return renameMenuItem;
    }

    public JMenuItem getDeleteMenuItem() {
        return deleteMenuItem;
    }

    /** Disables the menu and every item in it. */
    public void disable() {
        // Disabling the menu leaves its items' own enabled flags unchanged, so each item is also
        // turned off and stays off if only the menu is enabled again.
        fileMenu.setEnabled(false);
        newFolderMenuItem.setEnabled(false);
        downloadFolderMenuItem.setEnabled(false);
        openMenuItem.setEnabled(false);
        downloadMenuItem.setEnabled(false);
        uploadMenuItem.setEnabled(false);
        renameMenuItem.setEnabled(false);
        deleteMenuItem.setEnabled(false);
    }
}
