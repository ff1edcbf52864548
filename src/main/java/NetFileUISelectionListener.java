/*
 * Turns selection changes in the NetFile tree and file table into enabled and disabled states for
 * the System, File, View, Tools and Help menus and the toolbar. A tree event takes the user object
 * of the new lead path as a NetFileNode and dispatches on its kind (root, system, share or folder)
 * to a method that sets that kind's items. A table event first re-applies the state for the node
 * currently selected in the tree, then, when one or more rows are selected, lays the file items
 * over it, so the node state must always be set before the file state. The menu hierarchies and
 * toolbar are fetched from the frame once in the constructor, and each state method ends by
 * refreshing the toolbar.
 */
import com.sun.portal.netfile.applet.java2.model.FolderNode;
import com.sun.portal.netfile.applet.java2.model.NetFileNode;
import com.sun.portal.netfile.applet.java2.model.RootNode;
import com.sun.portal.netfile.applet.java2.model.ShareNode;
import com.sun.portal.netfile.applet.java2.model.SystemNode;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class is the main selection change listener for the tree and the file
 * table of NetFile. When the selection changes this class determines the kind
 * of node or files selected and enables the menubar options and toolbar
 * accordingly.
 */
public class NetFileUISelectionListener
                   implements TreeSelectionListener, ListSelectionListener {


   /**
    * The five menu hierarchies and the toolbar are read from the frame once, in the constructor,
    * and reused for every later event.
    */
   private SystemMenuHierarchy systemMenuHierarchy;

   private FileMenuHierarchy fileMenuHierarchy;

   private ViewMenuHierarchy viewMenuHierarchy;

   private ToolsMenuHierarchy toolsMenuHierarchy;

   private HelpMenuHierarchy helpMenuHierarchy;

   private NetFileToolBar netFileToolBar;

   /**
    * Kept so the user context, tree and table are read fresh from the frame on each event rather
    * than cached.
    */
   private NetFileFrame netfileFrame;

   /**
    * Creates the NetFileUISelectionListener with references to all the NetFile
    * UI components
    * @param frame NetFileFrame main frame for netfile
    */
   public NetFileUISelectionListener(NetFileFrame frame) {

      this.netfileFrame = frame;

      systemMenuHierarchy = frame.getSystemMenuHierarchy();

      fileMenuHierarchy = frame.getFileMenuHierarchy();

      viewMenuHierarchy = frame.getViewMenuHierarchy();

      toolsMenuHierarchy = frame.getToolsMenuHierarchy();

      helpMenuHierarchy = frame.getHelpMenuHierarchy();

      netFileToolBar = frame.getNetFileToolBar();

   }

   /**
    * Lays file items over the node state, where one is true only when exactly one table row is
    * selected. Open, download, compress and mail are always enabled, rename needs both permission
    * and a single row, and delete follows permission alone. For example, with three rows selected
    * and rename allowed, rename is disabled while delete still follows isFileDeletionAllowed.
    */
   private void setStateForFileSelection(boolean one) {

      fileMenuHierarchy.getOpenMenuItem().setEnabled(true);

      fileMenuHierarchy.getDownloadMenuItem().setEnabled(true);

      UserContext userContext = netfileFrame.getUserContext();
      
      if (userContext.isFileRenameAllowed()) {
         fileMenuHierarchy.getRenameMenuItem().setEnabled(one);
      } else {
         fileMenuHierarchy.getRenameMenuItem().setEnabled(false);
      }

      fileMenuHierarchy.getDeleteMenuItem().setEnabled(
         userContext.isFileDeletionAllowed());

      toolsMenuHierarchy.getCompressMenuItem().setEnabled(true);

      toolsMenuHierarchy.getMailMenuItem().setEnabled(true);

      // Every state method ends with this call, so the toolbar is updated after the menu items
      // change.
      netFileToolBar.setState();

   }

   /**
    * Folder state enables share removal and editing, new folder, download folder, upload and
    * search. Open, download, rename, delete, compress and mail stay off until table rows are
    * picked.
    */
   private void setStateForFolderNodeSelection() {

      systemMenuHierarchy.getSystemMenu().setEnabled(true);

      systemMenuHierarchy.getAddSystemMenuItem().setEnabled(false);

      systemMenuHierarchy.getRemoveSystemMenuItem().setEnabled(false);

      // This is the one setting that differs from the share state: here the Share submenu itself
      // is disabled.
      systemMenuHierarchy.getShareMenu().setEnabled(false);

      systemMenuHierarchy.getAddShareMenuItem().setEnabled(false);

      systemMenuHierarchy.getRemoveShareMenuItem().setEnabled(true);

      systemMenuHierarchy.getEditShareMenuItem().setEnabled(true);

      systemMenuHierarchy.getEditHostMenuItem().setEnabled(false);

      systemMenuHierarchy.getExitMenuItem().setEnabled(true);

      fileMenuHierarchy.getFileMenu().setEnabled(true);

      fileMenuHierarchy.getNewFolderMenuItem().setEnabled(true);

      fileMenuHierarchy.getDownloadFolderMenuItem().setEnabled(true);

      fileMenuHierarchy.getOpenMenuItem().setEnabled(false);

      fileMenuHierarchy.getDownloadMenuItem().setEnabled(false);

      fileMenuHierarchy.getUploadMenuItem().setEnabled(true);

      fileMenuHierarchy.getRenameMenuItem().setEnabled(false);

      fileMenuHierarchy.getDeleteMenuItem().setEnabled(false);

      viewMenuHierarchy.getViewMenu().setEnabled(true);

      viewMenuHierarchy.getViewRefreshMenuItem().setEnabled(true);

      viewMenuHierarchy.getViewToolBarMenuItem().setEnabled(true);

      toolsMenuHierarchy.getToolsMenu().setEnabled(true);

      toolsMenuHierarchy.getCompressMenuItem().setEnabled(false);

      toolsMenuHierarchy.getMailMenuItem().setEnabled(false);

      toolsMenuHierarchy.getSearchMenuItem().setEnabled(true);

      helpMenuHierarchy.enableAll();

      netFileToolBar.setState();

   }


   /**
    * Sets the same items as the folder state, except that the Share submenu is enabled here.
    */
   private void setStateForShareNodeSelection() {


      systemMenuHierarchy.getSystemMenu().setEnabled(true);

      systemMenuHierarchy.getAddSystemMenuItem().setEnabled(false);

      systemMenuHierarchy.getRemoveSystemMenuItem().setEnabled(false);

      systemMenuHierarchy.getShareMenu().setEnabled(true);

      systemMenuHierarchy.getAddShareMenuItem().setEnabled(false);

      systemMenuHierarchy.getRemoveShareMenuItem().setEnabled(true);

      systemMenuHierarchy.getEditShareMenuItem().setEnabled(true);

      systemMenuHierarchy.getEditHostMenuItem().setEnabled(false);

      systemMenuHierarchy.getExitMenuItem().setEnabled(true);

      fileMenuHierarchy.getFileMenu().setEnabled(true);

      fileMenuHierarchy.getNewFolderMenuItem().setEnabled(true);

      fileMenuHierarchy.getDownloadFolderMenuItem().setEnabled(true);

      fileMenuHierarchy.getOpenMenuItem().setEnabled(false);

      fileMenuHierarchy.getDownloadMenuItem().setEnabled(false);

      fileMenuHierarchy.getUploadMenuItem().setEnabled(true);

      fileMenuHierarchy.getRenameMenuItem().setEnabled(false);

      fileMenuHierarchy.getDeleteMenuItem().setEnabled(false);

      viewMenuHierarchy.getViewMenu().setEnabled(true);

      viewMenuHierarchy.getViewRefreshMenuItem().setEnabled(true);

      viewMenuHierarchy.getViewToolBarMenuItem().setEnabled(true);

      toolsMenuHierarchy.getToolsMenu().setEnabled(true);

      toolsMenuHierarchy.getCompressMenuItem().setEnabled(false);

      toolsMenuHierarchy.getMailMenuItem().setEnabled(false);

      toolsMenuHierarchy.getSearchMenuItem().setEnabled(true);

      helpMenuHierarchy.enableAll();

      netFileToolBar.setState();


   }


   /**
    * For a node that is not allowed, the whole System menu is disabled. Otherwise host editing,
    * system removal and add share are enabled, while share removal and editing are off. In both
    * cases the File and Tools menus are disabled and Refresh is off.
    */
   private void setStateForSystemNodeSelection(SystemNode systemNode) {

      if (!systemNode.isAllowedSystemNode()) {
         systemMenuHierarchy.disable();
      } else {
         systemMenuHierarchy.getSystemMenu().setEnabled(true);
         systemMenuHierarchy.getAddSystemMenuItem().setEnabled(false);
         systemMenuHierarchy.getRemoveSystemMenuItem().setEnabled(true);
         systemMenuHierarchy.getShareMenu().setEnabled(true);
         systemMenuHierarchy.getAddShareMenuItem().setEnabled(true);
         systemMenuHierarchy.getRemoveShareMenuItem().setEnabled(false);
         systemMenuHierarchy.getEditShareMenuItem().setEnabled(false);
         systemMenuHierarchy.getEditHostMenuItem().setEnabled(true);
         systemMenuHierarchy.getExitMenuItem().setEnabled(true);

      }

      fileMenuHierarchy.disable();

      viewMenuHierarchy.getViewMenu().setEnabled(true);

      viewMenuHierarchy.getViewRefreshMenuItem().setEnabled(false);

      viewMenuHierarchy.getViewToolBarMenuItem().setEnabled(true);

      toolsMenuHierarchy.disable();

      helpMenuHierarchy.enableAll();

      netFileToolBar.setState();


   }

   /**
    * At the root, only Add System depends on the user context, through isAllowAddSystem. The File
    * and Tools menus are disabled as a whole and Refresh is off.
    */
   private void setStateForRootNodeSelection() {

      systemMenuHierarchy.getSystemMenu().setEnabled(true);

      UserContext userContext = netfileFrame.getUserContext();
      if (userContext.isAllowAddSystem()) {
         systemMenuHierarchy.getAddSystemMenuItem().setEnabled(true);
      } else {
         systemMenuHierarchy.getAddSystemMenuItem().setEnabled(false);
      }

      systemMenuHierarchy.getRemoveSystemMenuItem().setEnabled(false);

      systemMenuHierarchy.getShareMenu().setEnabled(false);


      systemMenuHierarchy.getEditHostMenuItem().setEnabled(false);

      systemMenuHierarchy.getExitMenuItem().setEnabled(true);

      fileMenuHierarchy.disable();

      viewMenuHierarchy.getViewMenu().setEnabled(true);

      viewMenuHierarchy.getViewRefreshMenuItem().setEnabled(false);

      viewMenuHierarchy.getViewToolBarMenuItem().setEnabled(true);

      toolsMenuHierarchy.disable();

      helpMenuHierarchy.enableAll();

      netFileToolBar.setState();

   }


   /**
    * This is the method invoked by the framework when the
    * tree selection changes. Tree listeners also get valueChanged() when
    * selections are cleared; those events are ignored.
    * @param treeSelectionEvent TreeSelectionEvent
    */
   public synchronized void valueChanged(TreeSelectionEvent treeSelectionEvent) {

      // The new lead path is null when the selection is cleared, so the event is dropped and the
      // menus keep their previous state.
      TreePath selPath = treeSelectionEvent.getNewLeadSelectionPath();
      if (selPath == null) {
         return;
      }

      // Assumes tree nodes are DefaultMutableTreeNode instances holding a NetFileNode user object;
      // anything else throws ClassCastException.
      DefaultMutableTreeNode selNode = (DefaultMutableTreeNode)
                                            selPath.getLastPathComponent();

      NetFileNode node = (NetFileNode)selNode.getUserObject();
      setStateForNetFileNodeSelection(node);
   }

   /**
    * Public so callers can re-apply the state for a given node directly. A null node, or one of no
    * listed kind, matches no instanceof test and leaves every menu unchanged.
    */
   public void setStateForNetFileNodeSelection(NetFileNode node) {
      if (node instanceof RootNode) {
         setStateForRootNodeSelection();
      } else if (node instanceof SystemNode) {
         setStateForSystemNodeSelection((SystemNode) node);
      } else if (node instanceof ShareNode) {
         setStateForShareNodeSelection();
      } else if (node instanceof FolderNode) {
         setStateForFolderNodeSelection();
      }
   }

   /**
    * The event's details, including whether the selection is still adjusting, are ignored; the
    * state is recomputed from the current table selection.
    */
   public void valueChanged(ListSelectionEvent event) {

      setStateForFileSelection();

   }

   /**
    * Re-applies the tree node's state first, which for folder and share nodes turns the file items
    * off, then lays the file items over it by row count. With zero rows only the node state
    * applies: a folder node with no rows leaves open and download disabled.
    */
   public void setStateForFileSelection() {

      NetFileTree tree = netfileFrame.getNetFileTree();
      NetFileNode node = tree.getSelectedDataNode();

      setStateForNetFileNodeSelection(node);

      JTable table = netfileFrame.getNetFileTable();
      int[] rows = table.getSelectedRows();
      if (rows.length == 1) {
         setStateForFileSelection(true);
      } else if (rows.length > 1) {
         setStateForFileSelection(false);
      }

   }
}
