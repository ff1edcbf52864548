/*
 * Builds the View menu of the frame: a refresh item that runs the Commands refresh on it and a
 * check box that shows or hides the frame's tool bar.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The View menu: refresh and the tool bar.
 */
public class ViewMenuHierarchy {

    private final JMenu viewMenu;
    private final JMenuItem viewRefreshMenuItem;
    private final JCheckBoxMenuItem viewToolBarMenuItem;

    public ViewMenuHierarchy(final NetFileFrame frame) {
        viewMenu = new JMenu(frame.getI18NBucketValue("menu.view"));
        viewRefreshMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.view.refresh"));
        viewRefreshMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Commands.refresh(frame);
            }
        });
        // Starts checked, so the first click clears the mark and hides the tool bar.
        viewToolBarMenuItem = new JCheckBoxMenuItem(frame.getI18NBucketValue("menu.view.toolbar"), true);
        viewToolBarMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reads the check box after Swing has already toggled it, so the tool bar's
                // visibility follows the mark the user sees.
                frame.getNetFileToolBar().setVisible(viewToolBarMenuItem.isSelected());
            }
        });
        viewMenu.add(viewRefreshMenuItem);
        viewMenu.add(viewToolBarMenuItem);
    }

    public JMenu getViewMenu() {
        return viewMenu;
    }

    public JMenuItem getViewRefreshMenuItem() {
        return viewRefreshMenuItem;
    }

    public JMenuItem getViewToolBarMenuItem() {
        return viewToolBarMenuItem;
    }
}
