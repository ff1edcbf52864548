/*
 * Builds an AWT panel with a bar of three buttons (download folder, upload, search) above a tree
 * of machines, shares and directories, all reached through the owning FileFrame. The constructor
 * calls makeLayout, which registers the tree images, puts the owner's TheHood on the root item and
 * fills the tree from Util.getMachinesData. Button and tree actions arrive in actionPerformed. It
 * runs the host denial check and then either opens a dialog on the owner or expands the chosen
 * node through expandFolder. lastExpand and lastSelected remember the node last expanded so the
 * parameterless expandFolder can refresh it. currentMachine and currentShare are cleared and set
 * again on each expansion. Adding or removing machines, shares and directories updates the tree
 * items, the TheHood and Machine objects and Util.hostData together.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.net.URL;
import java.util.Vector;

import ob.tree.Node;
import ob.tree.TreeBase;
import ob.tree.TreeItem;

public class FolderPanel extends Panel implements ActionListener, FocusListener
{
	/**
	 * Shared empty value passed as the initial text of dialog fields and used as the domain or
	 * password when none is given.
	 */
	private String s_empty_string = "";

	FileFrame owner;

	Button upload;
	Button search;
	TreeItem selected;
	TreeBase tree;
	/**
	 * Machine and share of the node expanded most recently. expandFolder clears both before it
	 * branches, and clearTreeRoot clears them too; getMachine and theMachine read them.
	 */
	Machine currentMachine;
	VMS currentShare;
	/**
	 * Data object of the node last double-clicked or set through setLastSelectedTreeItem; the
	 * parameterless expandFolder expands it again.
	 */
	Expandable lastExpand;

	TreeItem lastSelected;
	/**
	 * Item double-clicked before the current one; the next double-click restores its image and
	 * status before it is replaced.
	 */
	TreeItem prevSelected;

	Button download_folder_button;
	
	/**
	 * Used both as the button's action command and as the resource key for its label.
	 */
	private static final String DOWNLOAD_FOLDER = "download_folder";

	/**
	 * owner must be assigned before makeLayout, which reads the owner's code base, images and
	 * TheHood.
	 */
	FolderPanel(FileFrame owner)
	{
		this.owner = owner;
		selected = null;
		makeLayout();
	}
	
	// Finds the machine behind the selected tree element (machine, share or directory)
	// and checks whether its type or host is denied. Any other element is never denied.
	private boolean isHostDenied()
	{
		try
		{
			Expandable ti_selected_node_of_tree = getSelectedTreeItem();

			Machine machine = null;

			if (ti_selected_node_of_tree instanceof Machine)
			{
				machine = (Machine) ti_selected_node_of_tree;
			}
			else if (ti_selected_node_of_tree instanceof VMS)
			{
				VMS vms = (VMS) ti_selected_node_of_tree;
				machine = vms.getMachine();
			}
			else if (ti_selected_node_of_tree instanceof Directory)
			{
				Directory directory = (Directory)ti_selected_node_of_tree;
				machine = directory.getMachine();
			}
			else
			{
				return false;
			}

			String s_machine_name = machine.getName();

			// Type denial is checked before host denial, so a machine failing both shows only the
			// type message.
			if (Util.isMachineTypeDenied(machine))
			{
				owner.warning(Util.getTypeDenialDisplayString(machine.getType(), false));
				return true;
			}

			if (Util.isHostDenied(s_machine_name))
			{
				owner.warning((String)Util.res.get("host_is_denied"));
				return true;
			}

			return false;
		}
		catch (Exception e)
		{
			// Any exception in the checks is reported and falls through to return true, so the
			// caller's action is stopped.
			owner.warning("Error checking for host denial");
			e.printStackTrace();
		}

		return true;
	}

	TreeItem getSelectedTI()
	{
		TreeItem selNode = (TreeItem) tree.getSelectedNode();
		return selNode;
	}
	/**
	 * Dispatches on the action command string rather than the source object; a command that
	 * matches none of the four branches does nothing.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		String actCmd = e.getActionCommand();

		if (actCmd.equals(FolderPanel.DOWNLOAD_FOLDER))
		{
			if (isHostDenied())
			{
				return;
			}

			downloadFolder();
		}
		else if (actCmd.equals("upload"))
		{
			if (isHostDenied())
			{
				return;
			}

			Expandable selTree = getSelectedTreeItem();
			if (selTree == null)
			{
				owner.warning((String) Util.res.get("applet_warning3"));
				System.gc();
				return;
			}
			// Upload needs a Directory or VMS selection; a Machine or the TheHood root gets a
			// warning instead of a dialog.
			if (!(selTree instanceof Directory) && !(selTree instanceof VMS))
			{
				owner.warning((String) Util.res.get("applet_warning14"));
				System.gc();
				return;
			}
			owner.uploaddialog(selTree);
			System.gc();
		}
		else if (actCmd.equals("search"))
		{
			if (isHostDenied())
			{
				return;
			}

			Expandable selTree = getSelectedTreeItem();
			if (selTree == null)
			{
				owner.warning((String) Util.res.get("applet_warning3"));
				System.gc();
				return;
			}

			// Search has the same selection rule as upload but its own warning text.
			if (!(selTree instanceof Directory) && !(selTree instanceof VMS))
			{
				owner.warning((String) Util.res.get("applet_warning15"));
				System.gc();
				return;
			}

			owner.searchdialog(selTree);
			System.gc();
		}
		else if (actCmd.equals("Double_Clicked"))
		{
			TreeItem item = (TreeItem) tree.getSelectedNode();

			// The root holds TheHood, which has no machine to check, so the denial check is
			// skipped for it.
			if (!((Expandable) item.getData() instanceof TheHood))
			{
				if (isHostDenied())
				{
					return;
				}
			}

			Expandable previously_expanded_node = null;

			if (prevSelected != null)
			previously_expanded_node = ((Expandable) prevSelected.getData());

			// Before the new node is marked, the previous Directory or VMS item is restored. If it
			// has no children and still shows image 2 (open folder), it goes back to image 1
			// (closed folder). Its status is set to 2 in either case.
			if (previously_expanded_node instanceof Directory || previously_expanded_node instanceof VMS)
			{
				if (prevSelected.getSubItems().isEmpty() && prevSelected.getImage() == 2)
				{
					prevSelected.setImage(1);
					prevSelected.setExpandedImage(1);
				}
				prevSelected.setStatus(2);
			}

			// Only Directory items switch to the open-folder image; shares and machines keep their
			// own images.
			if ((Expandable) item.getData() instanceof Directory)
			{
				item.setImage(2);
				item.setExpandedImage(2);
			}

			prevSelected = item;

			if (item == null)
			{
				return;
			}
			// Recorded so the parameterless expandFolder can later refresh this same node.
			lastExpand = (Expandable) item.getData();
			lastSelected = item;
			expandFolder(lastExpand, lastSelected);
		}
	}
	/**
	 * Requests focus again for the upload or search button that raised the event; other sources
	 * are ignored.
	 */
	public void focusGained(FocusEvent e)
	{
		Object src = e.getSource();

		if (src == upload)
			upload.requestFocus();

		if (src == search)
			search.requestFocus();
	}
	public void focusLost(FocusEvent e)
	{
	}
	/**
	 * Re-expands the remembered node. Machine and TheHood nodes are skipped, so a refresh only
	 * reloads a share or directory. Exceptions are shown as warnings.
	 */
	public synchronized void expandFolder()
	{
		try
		{
			if (lastExpand == null || lastSelected == null)
			{
				System.out.println("No object to refresh");
				return;
			}

			if ((lastExpand instanceof Machine) || (lastExpand instanceof TheHood))
				return;

			expandFolder(lastExpand, lastSelected);
		}

		catch (Exception e)
		{
			owner.warning(e.getMessage());
		}
	}

	/**
	 * Clears the owner's directory label, disables the buttons and forgets the current machine and
	 * share, then branches on the node type. Each branch sets currentMachine and currentShare
	 * again except the TheHood branch, which leaves both null. Every path ends by restoring the
	 * cursor and calling showFileList.
	 */
	public synchronized void expandFolder(Expandable expandFolder, TreeItem exitem)
	{
		owner.openDir("", null);
		owner.disableButtons();
		currentShare = null;
		currentMachine = null;
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		if (expandFolder instanceof TheHood)
		{
			TheHood h = (TheHood) expandFolder;
			tree.expand(exitem, 1);
		}
		else if (expandFolder instanceof Machine)
		{
			Machine mcheck = (Machine) expandFolder;

			try
			{
				// The empty func makes addShare expand the machine (or ask for its data) instead
				// of opening the add-share dialog for a WIN machine.
				addShare(exitem, expandFolder, "");
				currentMachine = (Machine) expandFolder;
			}

			catch (NullPointerException n)
			{
				owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				owner.warning((String) Util.res.get("applet_warning12"));
			}
			// Runs even when addShare hit a NullPointerException, so the item is still expanded
			// after the warning.
			tree.expand(exitem, 1);
		}
		else if (expandFolder instanceof VMS)
		{
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			VMS v = (VMS) expandFolder;

			owner.openDir(v.fullPathName(), v);
//
// if first time (new VMS (Share))
//

			if (v.needInfo())
			{
				owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				String vname = v.getName();
				getVMSData(exitem, v, vname);
				tree.updateScrollbar();
				updateTree();
				currentMachine = v.getMachine();
				currentShare = v;
				owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
//			
// not first time (not new VMS)
//
			else
			{
				try
				{
					owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

					v.expand(true);

					tree.updateScrollbar();
					owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				}
				catch (VMSException we)
				{
					// Force dialog to appear on expand 
					if (v.getMachine().getType().equals("NT"))
						v.setPass(null);

					owner.warning(we.toString());
				}

				// Set even when expansion failed, so the failed share still counts as current.
				currentMachine = v.getMachine();
				currentShare = v;
			}
			tree.updateScrollbar();
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		else if (expandFolder instanceof Directory)
		{
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			Directory d = (Directory) expandFolder;
			owner.openDir(d.longerPathName(), d);
			try
			{
				d.expand(true);
			}
			catch (RPException e)
			{
				// On failure the item returns to the closed-folder image, undoing the open image
				// that actionPerformed set for directories.
				exitem.setImage(1);
				exitem.setExpandedImage(1);
				owner.warning(e.toString());
			}
			currentMachine = d.getMachine();
			currentShare = d.getVMS();
			tree.updateScrollbar();
		}

		owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		tree.updateScrollbar();
		owner.showFileList();
	}
	/**
	 * Creates the buttons before disableButtons runs, then builds the tree, registers its images
	 * and loads the machines before placing both parts in a GridBagLayout. Util.createHostData
	 * runs before initialiseMachinesTree, which registers each host name through Util.
	 */
	private void makeLayout()
	{
		Panel toolPanel = new Panel();
		toolPanel.setBackground(Util.getUserColor((String) Util.res.get("fpToolPanelbg"), Color.white));

		toolPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		upload = new Button((String) Util.res.get("upload"));
		upload.setActionCommand("upload");
		upload.addActionListener(this);
		upload.addFocusListener(this);

		search = new Button((String) Util.res.get("search"));
		search.setActionCommand("search");
		search.addActionListener(this);
		search.addFocusListener(this);
		download_folder_button = new Button((String) Util.res.get(FolderPanel.DOWNLOAD_FOLDER));
		download_folder_button.setActionCommand(FolderPanel.DOWNLOAD_FOLDER);
		download_folder_button.addActionListener(this);
		toolPanel.add(download_folder_button);

		toolPanel.add(upload);
		toolPanel.add(search);
		// All three buttons start disabled; enableButtons and disableButtons always switch them
		// together.
		disableButtons(); //disable til some sort of selection

//initialize the tree

		tree = new TreeBase();
		tree.setMultipleSelections(false);
		tree.setDragDrop(false);
		tree.setAutoWrap(false);
		tree.setEditMode(false);
		tree.setDefaultFont(new Font("Dialog", Font.PLAIN, 12));
		tree.setFont(new Font("Dialog", Font.PLAIN, 12));
		tree.setBackground(Util.getUserColor((String) Util.res.get("treebg"), Color.white));
		String txtColor = (String) Util.res.get("txtC");
		String txtHiColor = (String) Util.res.get("txtHiC");
		String txtHiTxtColor = (String) Util.res.get("txtHiTxtC");
		String txtTxtColor = (String) Util.res.get("txtTxtC");
		tree.setTextColor(txtHiColor, txtHiTxtColor, txtTxtColor);

		tree.addActionListener(this);
		tree.addMouseListener(new TreeMouseListener(this, owner));

		Util.createHostData();

		String treeLabel = (String) Util.res.get("treeRootLabel");
		treeLabel = treeLabel.trim();
		// The root uses image 3 (hood) registered below, and TheHood becomes its data further
		// down.
		TreeItem root = new TreeItem(treeLabel);
		root.setFont(new Font("Dialog", Font.PLAIN, 12));
		root.setImage(3);
		root.setExpandedImage(3);
		tree.addRootItem(root);
		root.expand(true);
		root.setStatus(2);
//
// images are loaded relative to the code base
//
		owner.getDocumentBase();
		URL base = owner.getCodeBase();

		// Image slots 1 to 5 are the numbers passed to setImage throughout the class: 1 closed
		// folder, 2 open folder, 3 hood, 4 computer, 5 share.
		Image img = owner.getImage(base, "closedFolder.gif");
		tree.setImageList(img, 1);
		img = owner.getImage(base, "openFolder.gif");
		tree.setImageList(img, 2);
		img = owner.getImage(base, "hood.gif");
		tree.setImageList(img, 3);
		img = owner.getImage(base, "computer.gif");
		tree.setImageList(img, 4);
		img = owner.getImage(base, "share.gif");
		tree.setImageList(img, 5);

		TheHood h = owner.getHood();
		root.setData(h);
//
//	See if machines were added to the applet

		try
		{
			// Any Throwable is only printed. Machines loaded before a malformed entry stay in the
			// tree, the rest are skipped, and the root status is not set to 1.
			initialiseMachinesTree(root);
		}
		catch (Throwable e)
		{
			System.out.println(e.getMessage());
		}

		setLayout(new GridBagLayout());
		Util.constrain(this, toolPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0);
		Util.constrain(this, tree, 0, 2, 1, 15, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0);

		updateTree();
		tree.requestFocus();
	} // end makeLayout

	/**
	 * Removes the children of the item whose data is TheHood and forgets the current machine and
	 * share; lastExpand and lastSelected are kept.
	 */
	void clearTreeRoot()
	{
		TheHood h = owner.getHood();
		clearTree(h);
		
		currentMachine = null;
		currentShare = null;
		}
			
	/**
	 * Finds the item holding o by searching from the first root. Each of its subitems is deleted
	 * from the tree display, then its subitem vector and child list are emptied. If no item holds
	 * o, nothing is removed. A NullPointerException is swallowed, and the tree is refreshed in
	 * every case.
	 */
	void clearTree(Object o)
	{
		int nindex = 0;
		TreeItem rootItem = null;

		rootItem = ((TreeItem) tree.getRoot(0));
		TreeItem ti = rootItem.findObject(o);
		try
		{
			if (ti != null)
			{
				Node pChild = null;

				pChild = (Node) ti.getFirstChild(); //obtiene el nodo
				int nCount = 0;
				// Size is read once, before any deletion, so the loop covers exactly the subitems
				// present at the start.
				int nSize = ti.getSubItems().size();
				for (nCount = 0; nCount < nSize; nCount = nCount + 1)
				{
					pChild = (Node) ti.getSubItems().elementAt(nCount);
					tree.deleteItem((TreeItem) pChild);
				}
				nCount = 0;
				ti.getSubItems().removeAllElements();
				ti.deleteAllChildren();
			}
		}
		catch (NullPointerException n)
		{}
		updateTree();
	}

	/**
	 * Decides whether a machine can be expanded at once or needs a data dialog first. When item is
	 * null, the selected node is used for the status reset on failure.
	 */
	void addShare(TreeItem item, Expandable selExpand, String func)
	{
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		TreeItem thisItem = item;

		if (thisItem == null)
		thisItem = (TreeItem) tree.getSelectedNode();

		Machine m = (Machine) selExpand;

		try
		{
			owner.openDir(m.getName(), null); //for label top dir
			owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			boolean needPass = m.needPass();
			// && binds tighter than ||, so a WIN machine always takes this branch. Any other type
			// takes it only when it needs neither info nor a password. For example, an NT machine
			// needing a password goes to getMachineData.
			if (!m.needInfo() && !needPass || m.getType().equals("WIN"))
			{
				try
				{
					if (m.getType().equals("WIN"))
					{
						try
						{
							// WIN hosts get a hostData entry keyed by the plain name, holding
							// type=WIN, only when no entry exists yet; an existing entry is kept.
							String value = (String) Util.hostData.get(m.getName());

							if (value == null)
								Util.hostData.put(m.getName(), "type=" + m.getType());
						}
						catch (Exception e)
						{}
					}
					// Only the "addshare" function opens the add-share dialog for a WIN machine;
					// every other call lists its shares through expand.
					if (func.equals("addshare") && m.getType().equals("WIN"))
					{
						addPCShare();
					}
					else
					{
						owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
						m.expand(true);
						currentMachine = m;
						owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					}
				}
				catch (MachineException we)
				{
					owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
					owner.warning(we.toString());
				}
			}
			else
			{
				getMachineData(thisItem, m, needPass, func);
			}
		}
		catch (MachineException ex)
		{
//
// mark the tree again as unexpanded as user did not follow through.
//
			thisItem.setStatus(2);
			owner.warning(ex.toString());
		}
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * The selection must be a Machine; one of three datadialog variants is chosen for it. A
	 * non-WIN machine not needing a password takes the first variant. An NT machine reaches the
	 * second only when it needs a password, and that variant also asks for the user id, prefilled
	 * with Util.username and editable per Util.allowChgUserId. WIN machines and other types that
	 * need a password take the third.
	 */
	void addPCShare()
	{
		Expandable selTree = getSelectedTreeItem();
		if (!(selTree instanceof Machine))
		{
			owner.warning((String) Util.res.get("applet_warning17"));
			return;
		}
		Machine m = (Machine) selTree;
		TreeItem thisItem = (TreeItem) tree.getSelectedNode();

		try
		{
			if (!m.needPass() && (!m.getType().equals("WIN"))) 
			{
				owner.datadialog((String) Util.res.get("addshare"),
				(String) Util.res.get("prompt4")+m.getName(),
				(String) Util.res.get("prompt3"), 
				s_empty_string,
				true, false,
				(String) Util.res.get("prompt5"), 
				true, selTree, thisItem,
				(String) Util.res.get("pcsharefunc"));
			}
			else if (m.getType().equals("NT"))
			{
				owner.datadialog((String) Util.res.get("addshare"),
				(String) Util.res.get("prompt4")+m.getName(),
				(String) Util.res.get("prompt3"), 
				s_empty_string,
				true, false,
				(String) Util.res.get("prompt14"), 
				Util.username, Util.allowChgUserId,
				false,
				(String) Util.res.get("prompt5"), 
				true, selTree, thisItem,
				(String) Util.res.get("pcsharefunc"));
			}
			else
			{
				owner.datadialog((String) Util.res.get("addshare"),
				(String) Util.res.get("prompt4") + m.getName(),
				(String) Util.res.get("prompt3"), 
				s_empty_string,
				true, false,
				(String) Util.res.get("prompt5"),
				true, selTree, thisItem,
				(String) Util.res.get("pcsharefunc"));
			}
		}
		catch (MachineException ex)
		{
			owner.warning(ex.toString());
		}
	}

	/**
	 * Sets the root status to 1, then detaches the selected item from its parent's subitems,
	 * deletes its descendants and the item itself, and removes the share from its machine. The
	 * tree item comes from the current selection, not from the argument. Any exception is printed
	 * and shown, and the cursor is reset either way.
	 */
	private void removeShare(Expandable selected_tree_item)
	{
		try 
		{
			updateTree(true);
			VMS v = (VMS) selected_tree_item;
			TreeItem thisItem = (TreeItem) tree.getSelectedNode();
			Node pItem = (Node) thisItem.getParent();
			pItem.removeSubItem(thisItem);

			removeNodeChild(thisItem, tree);
			tree.deleteItem(thisItem);
			updateTree();
			
			Machine m = v.getMachine();
			m.removeVMS(v);
			disableButtons();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			owner.warning(e.getMessage());
		}
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	/**
	 * The selection must be a share. ConfirmDialog gets this panel and the share and handles the
	 * rest.
	 */
	void remShare()
	{
		Expandable selTree = getSelectedTreeItem();
		if (!(selTree instanceof VMS))
		{
			owner.warning((String) Util.res.get("applet_warning18"));
			return;
		}

		ConfirmDialog confirm_dialog = new ConfirmDialog(owner, this, selTree, (String) Util.res.get("confirm_share_removal"));
		confirm_dialog.display(400, 200);
	}

	String getMachine()
	{
		return currentMachine.toString();
	}

	/**
	 * Picks a data dialog by machine type. An empty type gets warning 7 and an unknown type gets
	 * warning 20. UNIX, FTP, NFS and NETWARE get a two-field dialog when a password is needed and
	 * a one-field dialog otherwise. NT gets different prompts for "addshare" and for
	 * reauthentication.
	 */
	void getMachineData(TreeItem i, Machine m, boolean needPass, String func)
	{
		String type = m.getType();
		String name = m.getName();
		String s_user_name = m.getUserName();
		String s_password = m.getPassword();

		// The prefilled user name is editable only when Util.allowChgUserId is set.
		boolean p1Edit = false;
		if (Util.allowChgUserId)
		{
			p1Edit = true;
		}

		// No Type?
		if (type.equals(""))
		{
			owner.warning((String) Util.res.get("applet_warning7"));
		}
		else
		if (type.equals("UNIX") || type.equals("FTP") || type.equals("NFS") || type.equals("NETWARE"))
		{ // UNIX FTP NFS NETWARE
			if (needPass)
			{
				owner.datadialog((String) Util.res.get("sharedata"), 
				(String) Util.res.get("prompt6")+name,
				(String) Util.res.get("prompt14"), 
				s_user_name,           
				p1Edit,
				false,
				(String) Util.res.get("prompt5"),
				true, 
				(String) Util.res.get("prompt7"),
				s_empty_string,
				true,
				false, 
				m, i);
			}
			else // Needinfo only
			{
				owner.datadialog((String) Util.res.get("sharedata"), 
				(String) Util.res.get("prompt6")+name, 
				(String) Util.res.get("prompt7"),
				s_empty_string, 
				true, false, m, i);
			}
		} 																		
		else if (type.equals("NT") && func.equals("addshare")) 
		{
			// NT hosts are keyed in hostData as name*domain, so host PC1 in domain CORP uses the
			// key PC1*CORP; an existing entry is not overwritten.
			String value = (String) Util.hostData.get(m.getName() + "*" + m.getDomainName());
			if (value == null)
				Util.hostData.put(m.getName() + "*" + m.getDomainName(), "type=" + m.getType());

			try 
			{
				if (m.needPass()) 
				{
					owner.datadialog((String) Util.res.get("sharedata"),
					(String) Util.res.get("prompt4")+m.getName(),
					(String) Util.res.get("prompt3"),
					s_empty_string, 
					true,
					false,
					(String) Util.res.get("prompt14"),
					s_user_name,
					true,
					false, 
					(String) Util.res.get("prompt5"),
					true,
					m, i,
					(String) Util.res.get("pcsharefunc"));
				} 
				else 
				{
					owner.datadialog((String) Util.res.get("sharedata"),
					(String) Util.res.get("prompt4")+m.getName(),
					(String) Util.res.get("prompt3"),
					s_empty_string, 
					true,
					false,
					m, i,
					(String) Util.res.get("pcsharefunc"));
				}
			}
			catch (MachineException ex)
			{
				owner.warning(ex.toString());
			}
		}
		else if (type.equals("NT")) 
		{ // Reauthentication for NT machine
			// Same name*domain entry as the addshare branch, so removeMachine finds NT hosts under
			// this key whichever path created them.
			String value = (String) Util.hostData.get(m.getName()+ "*"+ m.getDomainName());
			if (value == null)
				Util.hostData.put(m.getName()+ "*"+ m.getDomainName(), "type=" + m.getType());
			try 
			{
				if (m.needPass()) 
				{
					owner.datadialog((String) Util.res.get("sharedata"),
					(String) Util.res.get("prompt15"),
					(String) Util.res.get("prompt14"), s_user_name,  Util.allowChgUserId, 
					false,
					(String) Util.res.get("prompt5"), 
					true, m, i);
				} 
				else 
				{
					owner.datadialog((String) Util.res.get("sharedata"),
					(String) Util.res.get("prompt4")+m.getName(),
					(String) Util.res.get("prompt3"),
					s_empty_string, 
					true,
					false, 
					m, i,
					(String) Util.res.get("pcsharefunc"));
				}
			} 
			catch (MachineException ex)
			{
				owner.warning(ex.toString());
			}
		}
		else
		{
			owner.warning((String) Util.res.get("applet_warning20"));
		}
	}

	/**
	 * Opens the add-machine dialog against TheHood with no tree item. The domain field is
	 * prefilled with Util.ntdomain and is editable only when Util.allowChgDomain is set. The wait
	 * cursor set here is not reset in this method.
	 */
	void addMachine()
	{
		TheHood h = owner.getHood();
		owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		String prompter = (String) Util.res.get("prompt16");
		String p1 = (String) Util.res.get("prompt17");
		String p1inittext = s_empty_string;
		String p2 = (String) Util.res.get("prompt19");
		String p2inittext = Util.ntdomain;
		String func = (String) Util.res.get("addmachfunc");
		boolean p2edit = false;

		if (Util.allowChgDomain)
		{
			p2edit = true;
		}
		owner.datadialog((String) Util.res.get("addmachine"),
			prompter, p1, p1inittext,
			true, false,
			p2, p2inittext, p2edit,
			false,
			h, null,
			func);
	}

	/**
	 * Only NT machines with a non-empty domain get a UNC-style label; the Java literals give two
	 * backslashes, the domain, one backslash and the name, so domain CORP and host PC1 show as
	 * \\CORP\PC1.
	 */
	private TreeItem constructTreeItemForMachine(Machine m)
	{
		String mType = m.getType();
		TreeItem new_machine_item = null;

		if (mType.equals("NT"))
		{
			// Without a domain only the machine name is shown
			if (m.getDomainName().equals(""))
				new_machine_item = new TreeItem(m.getName());
			else
				new_machine_item = new TreeItem("\\\\" + m.getDomainName() + "\\" + m.getName());
		}
		else
		{
			new_machine_item = new TreeItem(m.getName());
		}

		return new_machine_item;
	}
	/**
	* Adds the machine to the GUI tree under the root item.
	* @param m - the machine to add to the GUI tree
	*/
	void addMachine(Machine m)
	{
		TreeItem item = constructTreeItemForMachine(m);
		item.setImage(4);
		item.setExpandedImage(4);
		item.setFont(new Font("Dialog", Font.PLAIN, 12));
		item.setData(m);
		tree.getRoot(0).addSubItem(item);
		tree.insertItem(item, tree.getRoot(0), null);
		item.expand(true);
	}

	/**
	 * Same steps as addMachine(Machine): computer image 4, the machine as data, placed under
	 * tree.getRoot(0).
	 */
	void addMachine(TreeItem root, Machine m)
	{
		TreeItem item = constructTreeItemForMachine(m);
		item.setImage(4);
		item.setExpandedImage(4);
		item.setFont(new Font("Dialog", Font.PLAIN, 12));
		item.setData(m);
		tree.getRoot(0).addSubItem(item);
		tree.insertItem(item, tree.getRoot(0), null);
		item.expand(true);
	}

	/**
	 * Machines and shares go to their own removal methods; any other object raises an exception
	 * whose resource message becomes the warning.
	 */
	void removeExpandable(Expandable expandable)
	{
		try
		{
			if (expandable instanceof Machine)
			{
				removeMachine(expandable);
			}
			else if (expandable instanceof VMS)
			{
				removeShare(expandable);
			}
			else
			{
				throw new Exception((String) Util.res.get("invalid_object_to_remove"));
			}
		}
		catch (Exception e)
		{
			owner.warning(e.getMessage());
		}
	}

	/**
	 * Works on the currently selected node. It removes the node's descendants, then the node and
	 * its entry in the root's subitems, then the machine from TheHood. The hostData key removed
	 * matches the one written for the type: name*domain for NT, the plain name otherwise.
	 */
	void removeMachine(Expandable expandable) throws Exception
	{
		updateTree(true);
		Machine m = (Machine) expandable;

		TreeItem thisItem = (TreeItem) tree.getSelectedNode();
		removeNodeChild(thisItem, tree);
		int i = thisItem.getIndex();
		tree.delParentNode(thisItem, true);
		tree.getRoot(0).getSubItems().removeElement(thisItem);
		TheHood h = owner.getHood();
		h.removeMachine(m);

		if (Util.checkTypeNT(m))
		{
			Util.hostData.remove(m.getName() + "*" + m.getDomainName());
		}
		else
			Util.hostData.remove(m.getName());
		updateTree();
	}

	/**
	 * The selection must be a Machine; ConfirmDialog gets this panel and the machine, sized 400 by
	 * 200 before display.
	 */
	void remMachine()
	{
		Expandable selTree = getSelectedTreeItem();
		if (!(selTree instanceof Machine))
		{
			owner.warning((String) Util.res.get("applet_warning21"));
			return;
		}
		ConfirmDialog confirm_dialog = new ConfirmDialog(owner, this, selTree, (String) Util.res.get("confirm_machine_removal"));
		confirm_dialog.setSize(400, 200);
		confirm_dialog.display();
	}

	/**
	 * A share with a known user name gets a dialog without a user field. Otherwise the dialog adds
	 * a user id field and uses the VMSUSERPASS function.
	 */
	void getVMSData(TreeItem i, VMS v, String name)
	{
		String user = v.getUserName();
		if (user != null && !user.equals(""))
		{
			owner.datadialog((String) Util.res.get("sharedata"), (String) Util.res.get("prompt2"), (String) Util.res.get("prompt3"), name, false, false, (String) Util.res.get("prompt5"), true, v, i);
		}
		else 
		{
			// no user known yet, so also prompt for the user id
			owner.datadialog((String) Util.res.get("sharedata"), 
			(String) Util.res.get("prompt23"), 
			(String) Util.res.get("prompt3"), name, 
			false, false, 
			(String) Util.res.get("prompt14"), user, Util.allowChgUserId, false, 
			(String) Util.res.get("prompt5"), true, v, i, "VMSUSERPASS");
		}
	}

	/**
	 * The share item uses image 5 and is placed under the item whose data is parent, found by
	 * searching from the first root; the machine's item must already be in the tree.
	 */
	void addVMS(VMS vms, Object parent)
	{
		TreeItem item = new TreeItem(vms.getName());
		item.setImage(5);
		item.setExpandedImage(5);
		item.setStatus(2);
		item.setData(vms);

		TreeItem rootItem = null;
		rootItem = ((TreeItem) tree.getRoot(0));
		TreeItem parentItem = rootItem.findObject(parent);
		parentItem.addSubItem(item);

		tree.insertItem(item, parentItem, null);
	}

	/**
	*  Adds the directory to the tree under the item holding its parent.
	*/                  
	void addDirectory(Directory d, Object parent)
	{
		if (d == null)
		return;
		TreeItem item = new TreeItem(d.name);
		item.setImage(1);
		item.setExpandedImage(2);
		item.setStatus(2);
		item.setData(d);

		TreeItem rootItem = (TreeItem) tree.getRoot(0);
		TreeItem parentItem = rootItem.findObject(parent);

		if (parentItem == null)
			return;
		parentItem.addSubItem(item);
		tree.insertItem(item, parentItem, null);
		tree.expand(parentItem, 1, true);
		updateTree();
	}
	/**
	 * Descendants are removed first, then the directory's own item by its index.
	 */
	void removeDirectory(Directory d)
	{
		if (d == null)
			return;

		TreeItem root = (TreeItem) tree.getRoot(0);
		TreeItem ti = root.findObject(d);
		removeNodeChild(ti, tree);
		tree.deleteItem(ti.getIndex(), true);
	}
	void printTree()
	{
		/*
		Debug method to print tree to screen
		*/

		TreeItem root = (TreeItem) tree.getRoot(0);
		root.printTree();
	}

	void setItemStatus(TreeItem i)
	{
		i.setStatus(2);
	}

	/**
	 * Sets the root status to 1 before the usual scrollbar and display refresh; the boolean is not
	 * read.
	 */
	public synchronized void updateTree(boolean expandTree)
	{
		TreeItem root = (TreeItem) tree.getRootItem();
		root.setStatus(1);
		updateTree();
	}

	public synchronized void updateTree()
	{
		tree.updateScrollbar();
		tree.update();
	}

	/**
	*	Returns the selected Item, as an Expandable if selected has
	*  a data associated pointer or null otherwise.
	*
	* @return the selected tree item details.
	*/
	public Expandable getSelectedTreeItem()
	{
		TreeItem thisItem = (TreeItem) tree.getSelectedNode();
		if (thisItem == null)
		return (null);

		Expandable expan = (Expandable) (thisItem.getData());

		return (expan);
	}

	/**********
	* Removes all the elements from a node of the tree
	*
	* @param	item  A TreeItem
	* @param	tree	The TreeBase
	*******/
	public synchronized void removeNodeChild(TreeItem item, TreeBase tree)
	{

		if (item.getSubItems().size() == 0)
			return;

		TreeItem ti = null;
		int i = item.getSubItems().size();

		for (int n = 0; (n < i) && (n >= 0); n++)
		{
			ti = (TreeItem) item.getSubItems().elementAt(n);
			removeNodeChild(ti, tree);

			if (ti != null)
			{
				tree.delNode(ti, false);
			}
		}
	}

	/**
	 * Returns the share of the last expansion; it is null before any expansion and after a Machine
	 * or TheHood expansion.
	 */
	public VMS theMachine()
	{
		return currentShare;
	}

	/**
	* Disable buttons.
	*/
	public void disableButtons()
	{
		download_folder_button.setEnabled(false);
		search.setEnabled(false);
		upload.setEnabled(false);
	}

	public void enableButtons()
	{
		download_folder_button.setEnabled(true);
		search.setEnabled(true);
		upload.setEnabled(true);
	}

	public TreeBase getTree()
	{
		return tree;
	}

	/**
	* Method initialiseMachinesTree.
	* This method takes the machines data, passed as a Vector by
	* Util.getMachinesData, and adds all the hosts and shares into
	* the tree panel
	*
	* @param root   - the tree panel root item.
	* throws Exception - if there is some problem with the machines data.
	*/
	private void initialiseMachinesTree(TreeItem root) throws Exception
	{
		// Each entry is a Vector of "key=value" strings. Slots 0 to 5 hold machine_name,
		// machine_type, machine_encoding, machine_domain, machine_password and machine_user_name.
		// Each value is the text after the first occurrence of its key.
		Vector v_hosts_data = Util.getMachinesData();

		int i_number_of_machines = v_hosts_data.size();

		TheHood the_hood = owner.getHood();

		for (int i_index = 0; i_index < i_number_of_machines; i_index++)
		{
			Vector v_machine_data = (Vector) v_hosts_data.elementAt(i_index);

			String s_machine_name = (String) v_machine_data.elementAt(0);

			if (v_machine_data.size() < 6)
				throw new Exception("Illegal size for a machine data");

			//
			// Read the machine name data
			//
			int i_data_start_position = s_machine_name.indexOf("machine_name=");

			if (i_data_start_position < 0)
				throw new Exception("Machine name does not exist");

			// For "machine_name=srv1" the key is found at 0, adding its length of 13 gives 13, and
			// the substring is "srv1".
			i_data_start_position += "machine_name=".length();

			// Checked after the key length is added, so a string ending in "machine_name=" is
			// rejected, as the type and encoding checks reject an empty value.
			if (s_machine_name.length() - i_data_start_position < 1)
				throw new Exception("Invalid machine name string length");

			s_machine_name = s_machine_name.substring(i_data_start_position, s_machine_name.length());

			//
			// Read the machine type data
			//
			String s_machine_type = (String) v_machine_data.elementAt(1);

			i_data_start_position = s_machine_type.indexOf("machine_type=");

			if (i_data_start_position < 0)
				throw new Exception("Machine type does not exist");

			i_data_start_position += "machine_type=".length();

			if (s_machine_type.length() - i_data_start_position < 1)
				throw new Exception("Invalid machine type string length");

			s_machine_type = s_machine_type.substring(i_data_start_position, s_machine_type.length());

			//
			// Read the machine encoding data
			//
			String s_machine_encoding = (String) v_machine_data.elementAt(2);

			i_data_start_position = s_machine_encoding.indexOf("machine_encoding=");

			if (i_data_start_position < 0)
				throw new Exception("Machine encoding does not exist");

			i_data_start_position += "machine_encoding=".length();

			if (s_machine_encoding.length() - i_data_start_position < 1)
				throw new Exception("Invalid machine encoding string length");

			s_machine_encoding = s_machine_encoding.substring(i_data_start_position, s_machine_encoding.length());

			//
			// Read the machine domain data
			//
			String s_machine_domain = (String) v_machine_data.elementAt(3);

			i_data_start_position = s_machine_domain.indexOf("machine_domain=");

			if (i_data_start_position < 0)
				throw new Exception("Machine domain does not exist");

			i_data_start_position += "machine_domain=".length();

			// Unlike name, type and encoding, an empty domain is accepted and stored as the empty
			// string.
			if (s_machine_domain.length() - i_data_start_position < 0)
				s_machine_domain = null;
			else
			if (s_machine_domain.length() - i_data_start_position == 0)

				//
				// The machine domain is explicitly set to null string
				//
				s_machine_domain = s_empty_string;
			else
				s_machine_domain = s_machine_domain.substring(i_data_start_position, s_machine_domain.length());

			//
			// Read the machine password data
			//
			String s_machine_password = (String) v_machine_data.elementAt(4);

			i_data_start_position = s_machine_password.indexOf("machine_password=");

			if (i_data_start_position < 0)
				throw new Exception("Machine password does not exist");

			i_data_start_position += "machine_password=".length();

			// An empty machine password is accepted and stored as the empty string.
			if (s_machine_password.length() - i_data_start_position < 0)
				s_machine_password = s_empty_string;
			else
			if (s_machine_password.length() - i_data_start_position == 0)

				//
				// The machine password is explicitly set to null string
				//
				s_machine_password = s_empty_string;
			else
				s_machine_password = s_machine_password.substring(i_data_start_position, s_machine_password.length());

			//
			// Read the machine user name data
			//
			String s_machine_user_name = (String) v_machine_data.elementAt(5);

			i_data_start_position = s_machine_user_name.indexOf("machine_user_name=");

			if (i_data_start_position < 0)
				throw new Exception("Machine user name does not exist");

			i_data_start_position += "machine_user_name=".length();

			s_machine_user_name = s_machine_user_name.substring(i_data_start_position, s_machine_user_name.length());

			Machine machine = null;

			// Machines other than WIN and NT are added without a domain and use "/" as file
			// separator; WIN and NT keep the domain and use a backslash.
			if (!s_machine_type.equals("WIN") && !s_machine_type.equals("NT"))
			{
				machine = the_hood.addMachine(s_machine_name, s_empty_string, s_machine_encoding);
			}
			else
			{
				machine = the_hood.addMachine(s_machine_name, s_machine_domain, s_machine_encoding);
			}

			machine.setType(s_machine_type);
			Util.setProtocolType(machine, s_machine_type);
			if (!s_machine_type.equals("WIN") && !s_machine_type.equals("NT"))
			{
				machine.setFileSeparator("/");
			}
			else
			{
				machine.setDomainName(s_machine_domain);
				machine.setFileSeparator("\\");
			}
			// An empty user name leaves the machine's user name as it is, and the literal NULL
			// sets it to null.
			if (!s_machine_user_name.equals(s_empty_string))
			{
				if (s_machine_user_name.equals("NULL"))
					s_machine_user_name = null;

				machine.setUserName(s_machine_user_name);
			}

			machine.setPassword(s_machine_password);

			// The machine item must be in the tree before its shares, because addVMS finds the
			// parent item by the machine object.
			addMachine(root, machine);

			// Read shares data

			int i_number_of_shares = v_machine_data.size();

			// Share entries follow the six fixed fields; for NT and WIN hosts each share takes two
			// slots (name, then password), so the loop index also advances inside their branch.
			for (int i_shares = 6; i_shares < i_number_of_shares; i_shares++)
			{
				String s_vms_name = (String) v_machine_data.elementAt(i_shares);

				i_data_start_position = s_vms_name.indexOf("share_name=");

				if (i_data_start_position < 0)
					throw new Exception("Share name does not exist");

				i_data_start_position += "share_name=".length();

				if (s_vms_name.length() - i_data_start_position < 1)
					throw new Exception("Illegal vms name string length");

				s_vms_name = s_vms_name.substring(i_data_start_position, s_vms_name.length());

				VMS vms = null;

				// For an NT entry with ten slots, slots 6 and 7 give the first share and its
				// password and slots 8 and 9 the second. For other types every slot from 6 is a
				// share that uses the machine password.
				if (s_machine_type.equals("NT") || s_machine_type.equals("WIN"))
				{
					// Steps past the share name so the password slot is read next.
					i_shares++;


					//
					// This is an NT or WIN machine
					//
					String s_vms_password = (String) v_machine_data.elementAt(i_shares);

					i_data_start_position = s_vms_password.indexOf("share_password=");

					if (i_data_start_position < 0)
						throw new Exception("Share password does not exist");

					i_data_start_position += "share_password=".length();

					// An empty share password becomes null, whereas an empty machine password
					// becomes the empty string.
					if (s_vms_password.length() - i_data_start_position < 0)
						s_vms_password = null;
					else
					if (s_vms_password.length() - i_data_start_position == 0)

						//
						// An empty share password is treated as no password
						//
						s_vms_password = null;
					else
						s_vms_password = s_vms_password.substring(i_data_start_position, s_vms_password.length());

					vms = new VMS(machine, s_vms_name, s_vms_password, s_machine_user_name);
				}
				else
				{

					vms = new VMS(machine, s_vms_name, s_machine_password, s_machine_user_name);
				}

				// The share goes into the tree first and then into the machine's own list.
				addVMS(vms, machine);

				machine.addVMS(vms);
			}

			// Registered once per machine, after all its shares are added.
			Util.addHostName(machine.getHostdataName());
		}

		// Reached only when every entry parsed; an exception leaves the root status unchanged.
		root.setStatus(1);
	}

	/**
	* Sets the last selected tree item details.
	*
	* @param last_selected_item - the last selected tree item details.
	*/
	public final void setLastSelectedTreeItem(final TreeItem last_selected_item)
	{
		try
		{
			lastSelected = last_selected_item;

			lastExpand = (Expandable) lastSelected.getData();
		}
		catch (Exception e)
		{
			// Ignore any errors
		}
	}

	/**
	* Gets the last selected tree item details.
	*
	* @return the last selected tree item details.
	*/
	public final TreeItem getLastSelectedTreeItem()
	{
		return lastSelected;
	}

	/**
	* Download folder to resource.
	*/
	private void downloadFolder()
	{
		try
		{
			Expandable selected_tree_item = getSelectedTreeItem();

			if (selected_tree_item == null)
			{
				owner.warning((String) Util.res.get("applet_warning3"));
			}
			else if (!(selected_tree_item instanceof Directory) && !(selected_tree_item instanceof VMS))
			{
				owner.warning((String) Util.res.get("applet_warning14"));
			}
			else
			{
				// The download is handled by ConfirmDialog
				new ConfirmDialog(owner, selected_tree_item);
			}
			System.gc();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
