/*
 * Updates which FileFrame menu items and FolderPanel buttons are enabled after each click on the
 * tree, according to the type of the panel's selected item. It also records a double-clicked node
 * as the last selected item.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import ob.tree.TreeBase;
import ob.tree.TreeItem;

//--------------------------------------------------------------------------------
//  Mouse listener for the Tree object
//--------------------------------------------------------------------------------
class TreeMouseListener extends MouseAdapter
{
    FolderPanel f;
    FileFrame ff;
    /**
     * Holds the panel whose buttons and selection are used and the frame whose menu items are
     * switched.
     */
    TreeMouseListener(FolderPanel f, FileFrame ff) { this.f = f; this.ff = ff; }
    public void mouseClicked(MouseEvent e)
    {
        TreeItem item = null; 
        
		try
		{
			TreeBase tree = (TreeBase) e.getSource();
			
			// Clicks that leave no node selected change nothing.
			Object o_selected_tree_node = tree.getSelectedNode();
			
			if (o_selected_tree_node != null) {

				// Menu state follows the panel's selected item, not the clicked node itself.
				Expandable selTree = f.getSelectedTreeItem();
				
				item = (TreeItem) o_selected_tree_node;
				// Only a double click records the node as the last selected item.
				if (item != null && e.getClickCount() == 2) f.setLastSelectedTreeItem(item);
				
				// Enable the menu items that fit the selected node type
				if (selTree == null) {
					ff.miAddMach.setEnabled(false);
					ff.miAddShare.setEnabled(false);
					ff.miRemShare.setEnabled(false);
					ff.miRemMach.setEnabled(false);
					ff.miEditHost.setEnabled(false);
					ff.miNewFold.setEnabled(false);
					ff.miRefresh.setEnabled(false);
					ff.miEditShare.setEnabled(false);
				} else if (selTree instanceof TheHood) {
					
				    f.disableButtons();
					ff.miAddMach.setEnabled(true);
					ff.miAddShare.setEnabled(false);
					ff.miRemShare.setEnabled(false);
					ff.miRemMach.setEnabled(false);
					ff.miEditHost.setEnabled(false);
					ff.miNewFold.setEnabled(false);
					ff.miRefresh.setEnabled(false);
					ff.miEditShare.setEnabled(false);
					
				} else if (selTree instanceof Machine) {
					
				    f.disableButtons();
					ff.miAddMach.setEnabled(false);
					ff.miAddShare.setEnabled(true);
					ff.miRemShare.setEnabled(false);
					ff.miRemMach.setEnabled(true);
					ff.miEditHost.setEnabled(true);
					ff.miNewFold.setEnabled(false);
					ff.miRefresh.setEnabled(false);
					ff.miEditShare.setEnabled(false);
					
				} else if (selTree instanceof Directory) {
					
				    f.enableButtons();
					ff.miAddMach.setEnabled(false);
					ff.miAddShare.setEnabled(false);
					ff.miRemShare.setEnabled(false);
					ff.miRemMach.setEnabled(false);
					ff.miEditHost.setEnabled(false);
					ff.miNewFold.setEnabled(true);
					ff.miRefresh.setEnabled(true);
					ff.miEditShare.setEnabled(false);
				
				} else if (selTree instanceof VMS) {

				    f.enableButtons();
					ff.miAddMach.setEnabled(false);
					ff.miAddShare.setEnabled(false);
					ff.miRemShare.setEnabled(true);
					ff.miRemMach.setEnabled(false);
					ff.miEditHost.setEnabled(false);
					ff.miNewFold.setEnabled(true);
					ff.miRefresh.setEnabled(true);
					// FTP is only a fallback: if reading the machine type throws, share editing
					// stays disabled.
					String type = "FTP";
					try {
						VMS share = (VMS) selTree;
						Machine machine = share.getMachine();
						type = machine.getType();
					} catch (Exception ex) {}
					
					// Share editing is offered only for machines of type NT or WIN.
					if (type.equals("NT") || type.equals("WIN")) ff.miEditShare.setEnabled(true);
					else ff.miEditShare.setEnabled(false);
				
				} else {
				    f.disableButtons();
					ff.miAddMach.setEnabled(false);
					ff.miAddShare.setEnabled(false);
					ff.miRemShare.setEnabled(false);
					ff.miRemMach.setEnabled(false);
					ff.miEditHost.setEnabled(false);
					ff.miNewFold.setEnabled(false);
					ff.miRefresh.setEnabled(false);
					ff.miEditShare.setEnabled(false);
				}
			}
		
				
    	}
		
		catch(Exception n){n.printStackTrace();}
		
    }
} // end of TreeMouseListener
