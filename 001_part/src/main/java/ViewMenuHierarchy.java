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

    public ViewMenuHierarchy(NetFileFrame frame) {
        viewMenu = new JMenu(frame.getI18NBucketValue("menu.view"));
        viewRefreshMenuItem = new JMenuItem(frame.getI18NBucketValue("menu.view.refresh"));
        viewToolBarMenuItem = new JCheckBoxMenuItem(frame.getI18NBucketValue("menu.view.toolbar"), true);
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
