/*
 * Builds the System menu of the client's frame, with a nested Share submenu, and keeps each menu
 * and item in a final field so the frame can place them and later switch them off. Each item's
 * listener either opens a host or share dialog on the frame or passes the frame to a Commands
 * action. All labels come from the frame's string bucket, so its strings must be available before
 * this constructor runs.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The System menu: add and remove a system, the Share menu (add, remove, edit a share), edit
 * host data and exit.
 */
public class SystemMenuHierarchy {

    private final JMenu systemMenu;
    private final JMenuItem addSystemMenuItem;
    private final JMenuItem removeSystemMenuItem;
    private final JMenu shareMenu;
    private final JMenuItem addShareMenuItem;
    private final JMenuItem removeShareMenuItem;
    private final JMenuItem editShareMenuItem;
    private final JMenuItem editHostMenuItem;
    private final JMenuItem exitMenuItem;

    /**
     * The frame is captured by every listener, hence final; items are created and wired first and
     * only joined into menus at the end of the constructor.
     */
    public SystemMenuHierarchy(final NetFileFrame frame) {
        systemMenu = new JMenu(frame.getI18NBucketValue("menu.system"));
        addSystemMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.system.add"));
        addSystemMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new NetFileAddHostDialog(frame).setVisible(true);
            }
        });
        removeSystemMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.system.remove"));
        removeSystemMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Only the frame is passed, so which system is removed is worked out by Commands
                // from the frame, not by this menu.
                Commands.removeSystem(frame);
            }
        });
        shareMenu = new JMenu(frame.getI18NBucketValue("menu.share"));
        addShareMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.share.add"));
        addShareMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new NetFileAddShareDialog(frame).setVisible(true);
            }
        });
        removeShareMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.share.remove"));
        removeShareMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.removeShare(frame);
            }
        });
        editShareMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.share.edit"));
        editShareMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new NetFileEditShareDialog(frame).setVisible(true);
            }
        });
        editHostMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.system.edit"));
        editHostMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new NetFileEditHostDialog(frame).setVisible(true);
            }
        });
        exitMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.system.exit"));
        exitMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.exit(frame);
            }
        });
        // The order of these adds is the order the user sees: add and remove system, the Share
        // submenu, edit host, a separator, then exit last.
        systemMenu.add(addSystemMenuItem);
        systemMenu.add(removeSystemMenuItem);
        shareMenu.add(addShareMenuItem);
        shareMenu.add(removeShareMenuItem);
        shareMenu.add(editShareMenuItem);
        systemMenu.add(shareMenu);
        systemMenu.add(editHostMenuItem);
        systemMenu.addSeparator();
        systemMenu.add(exitMenuItem);
    }

    /**
     * The getters hand out the live components, so a caller's changes to an item show in this
     * menu.
     */
    public JMenu getSystemMenu() {
        return systemMenu;
    }

    public JMenuItem getAddSystemMenuItem() {
        return addSystemMenuItem;
    }

    public JMenuItem getRemoveSystemMenuItem() {
        return removeSystemMenuItem;
    }

    public JMenu getShareMenu() {
        return shareMenu;
    }

    public JMenuItem getAddShareMenuItem() {
        return addShareMenuItem;
    }

    public JMenuItem getRemoveShareMenuItem() {
        return removeShareMenuItem;
    }

    public JMenuItem getEditShareMenuItem() {
        return editShareMenuItem;
    }

    public JMenuItem getEditHostMenuItem() {
        return editHostMenuItem;
    }

    public JMenuItem getExitMenuItem() {
        return exitMenuItem;
    }

    /** Disables the menu and every item in it. */
    public void disable() {
        // Each item keeps its own enabled flag apart from its menu's, so items are switched off
        // one by one; nothing in this class enables them again.
        systemMenu.setEnabled(false);
        addSystemMenuItem.setEnabled(false);
        removeSystemMenuItem.setEnabled(false);
        shareMenu.setEnabled(false);
        addShareMenuItem.setEnabled(false);
        removeShareMenuItem.setEnabled(false);
        editShareMenuItem.setEnabled(false);
        editHostMenuItem.setEnabled(false);
        exitMenuItem.setEnabled(false);
    }
}
