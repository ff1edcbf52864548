/*
 * Mirrors five menu items (add system, add share, upload, refresh and help) as tool bar buttons. A
 * click calls the item's doClick, so the menu item's own listeners do the work. setState must be
 * called whenever menu states change, since the buttons do not follow their items on their own.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

/**
 * The tool bar: buttons for the most used menu items, enabled as their menu items are.
 */
public class NetFileToolBar extends JToolBar {

    private final JMenuItem[] items;
    private final JButton[] buttons;

    public NetFileToolBar(NetFileFrame frame) {
        setFloatable(false);
        items = new JMenuItem[] {frame.getSystemMenuHierarchy().getAddSystemMenuItem(),
                                 frame.getSystemMenuHierarchy().getAddShareMenuItem(),
                                 frame.getFileMenuHierarchy().getUploadMenuItem(),
                                 frame.getViewMenuHierarchy().getViewRefreshMenuItem(),
                                 frame.getHelpMenuHierarchy().getHelpMenuItem()};
        buttons = new JButton[items.length];
        for (int i = 0; i < items.length; i++) {
            // Final, so each anonymous listener holds its own item.
            final JMenuItem item = items[i];
            // The text is copied once, so a later change to the item's text is not shown.
            buttons[i] = new JButton(item.getText());
            buttons[i].addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    item.doClick();
                }
            });
            add(buttons[i]);
        }
    }

    /** Enables each button as its menu item is, within menus that are enabled. */
    public void setState() {
        for (int i = 0; i < items.length; i++) {
            boolean enabled = true;
            // Walks upward from the item to the menu that opened its popup, then to that menu's
            // own parent menu, and so on. An enabled item inside a disabled menu therefore gives a
            // disabled button.
            for (Component c = items[i]; c instanceof JMenuItem; c = ((JPopupMenu) c.getParent()).getInvoker()) {
                enabled = enabled && c.isEnabled();
                // Stops at a menu whose parent is the menu bar, before the cast to JPopupMenu in
                // the loop's step would fail.
                if (!(c.getParent() instanceof JPopupMenu)) break;
            }
            buttons[i].setEnabled(enabled);
        }
    }
}
