/*
 * Builds the Tools menu with compress, mail and search items, each wired to the frame it was
 * given. Compress and search run Commands actions on the frame, while mail opens a mail dialog.
 * The menu and its items are kept in final fields and handed out by getters so the frame can add
 * them and later switch them off.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The Tools menu: compress, mail and search.
 */
public class ToolsMenuHierarchy {

    private final JMenu toolsMenu;
    private final JMenuItem compressMenuItem;
    private final JMenuItem mailMenuItem;
    private final JMenuItem searchMenuItem;

    public ToolsMenuHierarchy(final NetFileFrame frame) {
        toolsMenu = new JMenu(frame.getI18NBucketValue("menu.tools"));
        compressMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.tools.compress"));
        compressMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.compress(frame);
            }
        });
        mailMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.tools.mail"));
        mailMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A new dialog is built on every click, so no state from a previous mail carries
                // over.
                new NetFileMailDialog(frame).setVisible(true);
            }
        });
        searchMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.tools.search"));
        searchMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.search(frame);
            }
        });
        toolsMenu.add(compressMenuItem);
        toolsMenu.add(mailMenuItem);
        toolsMenu.add(searchMenuItem);
    }

    public JMenu getToolsMenu() {
        return toolsMenu;
    }

    public JMenuItem getCompressMenuItem() {
        return compressMenuItem;
    }

    public JMenuItem getMailMenuItem() {
        return mailMenuItem;
    }

    public JMenuItem getSearchMenuItem() {
        return searchMenuItem;
    }

    /** Disables the menu and every item in it. */
    public void disable() {
        // Items are disabled one by one because each keeps its own enabled flag apart from the
        // menu's.
        toolsMenu.setEnabled(false);
        compressMenuItem.setEnabled(false);
        mailMenuItem.setEnabled(false);
        searchMenuItem.setEnabled(false);
    }
}
