/*
 * Builds the Help menu with a help item and an about item. The help item opens the user's help URL
 * through AppHelp, and the about item shows a new NetFileAboutDialog each time. enableAll switches
 * the menu and both items back on.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The Help menu: the help page (through AppHelp) and the About dialog.
 */
public class HelpMenuHierarchy {

    private final JMenu helpMenu;
    private final JMenuItem helpMenuItem;
    private final JMenuItem aboutMenuItem;

    public HelpMenuHierarchy(final NetFileFrame frame) {
        helpMenu = new JMenu(frame.getI18NBucketValue("menu.help"));
        helpMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.help.topics"));
        helpMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The help URL comes from the frame's user context and is opened with the frame's
                // applet.
                AppHelp.appletOpenHelpWin(frame.getApplet(), frame.getUserContext().getHelpURL());
            }
        });
        aboutMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.help.about"));
        aboutMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                new NetFileAboutDialog(frame).setVisible(true);
            }
        });
        helpMenu.add(helpMenuItem);
        helpMenu.add(aboutMenuItem);
    }

    public JMenu getHelpMenu() {
        return helpMenu;
    }

    public JMenuItem getHelpMenuItem() {
        return helpMenuItem;
    }

    public JMenuItem getAboutMenuItem() {
        return aboutMenuItem;
    }

    public void enableAll() {
        // The menu and each item are enabled separately, since a menu's enabled flag does not
        // change its items' flags.
        helpMenu.setEnabled(true);
        helpMenuItem.setEnabled(true);
        aboutMenuItem.setEnabled(true);
    }
}
