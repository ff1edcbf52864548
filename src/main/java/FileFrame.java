/*
 * Builds the main file-browser window: a folder tree panel on the left, and on the right a
 * sortable three-column file list under a row of action buttons, plus a menu bar. Buttons and menu
 * items all route through actionPerformed, which reads the selection from the tree (folderPanel)
 * or the list and opens one of several dialogs. Each dialog kind has its own field, so opening a
 * new one first disposes the old one. openDir and addFile fill the list rows and fileTable
 * together, and every file action maps the selected row text back to an RPFile through fileTable.
 * Window size and location are parsed from strings in Util, and closing goes through destroy,
 * which either asks for confirmation or ends the owner's session.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

import ob.listbox.Column;
import ob.listbox.ListItem;
import ob.listbox.SortableListBox;
import ob.tree.TreeBase;
import ob.tree.TreeItem;

public class FileFrame extends Frame
	implements ActionListener, 
		FocusListener
{
	/**
	 * Shared empty string, used as the default func argument for the data dialogs and in the
	 * emptiness checks on the window strings.
	 */
	private String s_empty_string = new String();

	rp owner;

	Label dirLabel;
	Button open; // used in enableButtons etc., defined in makeLayout
	Button compress; // used in enableButtons etc., defined in makeLayout
	Button mail; // used in enableButtons etc., defined in makeLayout
	Button delete; // used in enableButtons etc., defined in makeLayout
	Button download; // used in enableButtons etc., defined in makeLayout
	Button b_rename; // used in enableButtons etc., defined in makeLayout
	/**
	 * Created with the field itself, so it already exists when makeLayout styles it and attaches
	 * listeners to it; the nested List class wraps a SortableListBox and keeps a placeholder row
	 * whenever it has no files.
	 */
	private final List fileList = new List(this, 10, true);
	FolderPanel folderPanel; // defined in makeLayout
	Panel listPanel; // defined in makeLayout

	MenuItem miEndSess; // defined in makeMenu
	MenuItem miNewFold; // defined in makeMenu
	MenuItem miAddMach; // defined in makeMenu
	MenuItem miRemMach; // defined in makeMenu
	MenuItem miAddShare; // defined in makeMenu
	MenuItem miRemShare; // defined in makeMenu
	MenuItem miRefresh; // defined in makeMenu
	MenuItem miAbout; // defined in makeMenu
	MenuItem miEditHost;
	MenuItem miEditShare;
	MenuItem miHelp; // defined in makeMenu

	CompressFileDialog compressfileDialog; // used in closecomfiledialog, compressfiledialog
	DataDialog dataDialog; // used in datadialog
	InfoDialog infoDialog; // used in doInfoDialog
	MailDialog mailDialog;
	NewFolderDialog newfolderDialog; // used in newfolderdialog
	OpenFileDialog openfileDialog;
	SearchDialog searchDialog;
	WarningDialog warningDialog; // used in warning
	UploadFileDialog uploadDialog; // used in uploaddialog, closeuploadfiledialog
	ConfirmDialog confirmDialog; // used in confirm
	DeleteFileDialog deletefileDialog; // used in deletefiledialog/closedelfiledialog
	VerifyDataDialog verifyDialog;

	/**
	 * Values for warningEventSource; they tell setMailDialogFocus which mail dialog field to focus
	 * again once a warning has been shown.
	 */
	public final int SRC_NONE = 0;
	public final int SRC_MAILDIALOG_FROM = 1;
	public final int SRC_MAILDIALOG_TO = 2;
	public final int SRC_MAILDIALOG_REPLYTO = 3;
	int warningEventSource = SRC_NONE;

	// dynamic data
	Hashtable fileTable = new Hashtable();

	// dynamic data logic
	boolean gotBigger = false; // used in resizeFrame
	/**
	 * Pixel step used by resizeFrame; gotBigger records whether the last call grew the frame, so
	 * calls alternate between growing and shrinking.
	 */
	int newSize = 2; // used in resizeFrame

	VMS uploadVMS = null;

	/**
	 * Bare constructor that only reads the window location and size; it builds no layout or menu,
	 * so the button and list fields stay unset.
	 */
	FileFrame()
	{
		// dummy

		try {
		  // Util.winloc has the form "x|y", so "100|50" gives x 100 and y 50; a string without "|"
		  // makes indexOf return -1, substring throws, and the catch falls back to 100 and 50.
		  Util.xloc = Integer.parseInt(Util.winloc.substring(0, Util.winloc.indexOf("|")));
		  Util.yloc = Integer.parseInt(Util.winloc.substring(Util.winloc.indexOf("|") + 1, Util.winloc.length()));
		} catch(Exception e) {
		  Util.xloc = 100;
		  Util.yloc = 50;
		}


		setSize(400, 400);
		Dimension d = getSize();
		setSize(d.width, d.height+20);
		setLocation(Util.xloc, Util.yloc);
		pack();
	}

	FileFrame(rp owner, String title, String uname)
	{
		super(title);

		// The frame stays hidden while layout, menu and geometry are set up, and is only shown at
		// the end of the constructor.
		setVisible(false);

		this.owner = owner;

		// makeLayout must run first: it creates the buttons, the folder panel and the list panel
		// that actionPerformed and the other helpers rely on.
		makeLayout();
		makeMenu();

		// A null or empty size string is replaced by the default "700|400" before parsing, so
		// later code can read Util.winsize as a string.
		if ((Util.winsize == null) || (Util.winsize.length() == 0) || (Util.winsize.equals(s_empty_string))) {
		  Util.winsize = "700|400";
		}

		try {
		  // Splits "W|H" at the bar, e.g. "700|400" gives width 700 and height 400; any parse
		  // failure resets both to the same defaults.
		  Util.width = Integer.parseInt(Util.winsize.substring(0, Util.winsize.indexOf("|")));
		  Util.height = Integer.parseInt(Util.winsize.substring(Util.winsize.indexOf("|") + 1, Util.winsize.length()));
		} catch(Exception e) {
		  Util.width = 700;
		  Util.height = 400;
		}

		if ((Util.winloc == null) || (Util.winloc.length() == 0) || (Util.winloc.equals(s_empty_string))) {
		  Util.winloc = "100|50";
		}

		try {
		  Util.xloc = Integer.parseInt(Util.winloc.substring(0, Util.winloc.indexOf("|")));
		  Util.yloc = Integer.parseInt(Util.winloc.substring(Util.winloc.indexOf("|") + 1, Util.winloc.length()));
		} catch(Exception e) {
		  Util.xloc = 100;
		  Util.yloc = 50;
		}


		setSize(400, 400);
		Dimension d = getSize(); // width & height = 400, 400
		setSize(d.width, d.height+20);
		setLocation(Util.xloc, Util.yloc);
		// pack() sizes the frame to getPreferredSize, which returns Util.width by Util.height (700
		// by 400 by default), so that size replaces the earlier setSize values.
		pack();
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// The window close box does the same as the close menu item, so closing always
				// goes through the change check in destroy.
				destroy();
			}
		});
		addFocusListener(this);
		repaint();

		setVisible(true);
	}

	public Dimension getPreferredSize()
	{
		// Built from the values parsed in the constructor; pack() reads it, so changing Util.width
		// or Util.height before a pack changes the frame size.
		return new Dimension(Util.width, Util.height);
	}

	final void destroy()
	{

		setVisible(false);
		// Refreshes the stored window parameters from this frame; the next check compares them
		// with the strings captured at start, so a moved or resized window counts as a session
		// change.
		Util.calcWinParam(this);
		if (!Util.origwinsize.equals(Util.winsize) || !Util.origwinloc.equals(Util.winloc)){
			Util.b_any_changes_made_during_session = true;
		}

		// Background open and download-folder threads are stopped before the session is either
		// confirmed or ended.
		OpenFileDialog.stopAllThreads();
		DownloadFolderThread.stopAllThreads();

		// With unsaved changes the user gets a confirm dialog (built with owner) instead of an
		// immediate end; otherwise the owner's session ends right away.
		if (Util.b_any_changes_made_during_session)
			confirm((String)Util.res.get("applet_warning41"));
		else {
			setVisible(false);
			owner.terminateSession();
		}
	}

	// render container contents
	void openDir(String thing, Expandable ref)
	{
		// Each opened container starts with an empty list (removeAll leaves only the placeholder
		// row) and a fresh name-to-file table.
		fileList.removeAll();
		fileTable = new Hashtable();

		// A non-empty container name is appended in quotes to the localized label text; an empty
		// name shows just the label text.
		if (thing.length() > 0){
			dirLabel.setText((String)Util.res.get("ldirLabel") + "'" + thing + "'");
		}
		else
			dirLabel.setText((String)Util.res.get("ldirLabel"));
	}

	/**
	 * openDir starts a new fileTable for each directory. A second file
	 * with the same name replaces the first in fileTable while both rows stay in the list.
	 */
	void addFile(RPFile f)
	{
		fileList.add(f);

		// Keyed by file name, which is the text the list returns for a selected row; every action
		// later turns a selection back into an RPFile through this key.
		fileTable.put(f.getName(), f);
	}

	private boolean isHostDenied()
	{
		try {
			// Finds the machine behind the selected tree node: a Machine itself, or the machine of
			// a selected VMS or Directory. Any other node, including no selection (instanceof is
			// false for null), means no check and a false result.
			Expandable ti_selected_node_of_tree = folderPanel.getSelectedTreeItem();

			Machine machine = null;
			if (ti_selected_node_of_tree instanceof Machine) {
				machine = (Machine)(ti_selected_node_of_tree);
			} else if (ti_selected_node_of_tree instanceof VMS) {
				VMS vms = (VMS)(ti_selected_node_of_tree);
				machine = vms.getMachine();
			} else if (ti_selected_node_of_tree instanceof Directory) {
				Directory directory = (Directory)(ti_selected_node_of_tree);
				machine = directory.getMachine();
			} else {
				return false;
			}
			
			String s_machine_name = machine.getName();

			// A denied machine type is checked before a denied host name, so a machine failing
			// both shows only the type message.
			if (Util.isMachineTypeDenied (machine)) {
				warning (Util.getTypeDenialDisplayString (machine.getType(), false));
				return true;
			}
			else if (Util.isHostDenied (s_machine_name)) {
				warning ((String)Util.res.get("host_is_denied"));
				return true;
			}
			else
				return false;
		}
		catch (Exception e) {
			warning ("Error checking for host denial");
			e.printStackTrace();
			// Any failure during the check counts as denied, so the calling action is cancelled
			// after the warning.
			return true; // safest approach
		}
	}

	//-------action part -------------
	public void actionPerformed(ActionEvent event)
	{
		// Dispatches on the action command string set on each button and menu item in makeLayout
		// and makeMenu; each branch handles one command and returns or falls out at the end.
		String s_command = event.getActionCommand();

		if (s_command.equals("close")) {
			destroy();
			return;
		}

		else if (s_command.equals("addmachine")) {
		
			// Adding a machine shows the wait cursor for the whole add, then resizeFrame nudges
			// the frame size so the new layout is drawn, before the tree is redrawn.
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			folderPanel.addMachine();

			resizeFrame();

			folderPanel.updateTree();

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			Util.b_any_changes_made_during_session = true;
			System.gc();

			return;
		}

		else if (s_command.equals("remmachine")) {
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

			folderPanel.remMachine();

			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			Util.b_any_changes_made_during_session = true;
			resizeFrame();
			System.gc();

			return;
		}

		else if (s_command.equals("newfolder")) {
		
			// The new-folder command goes through doOpen, which checks the tree selection before
			// opening the new-folder dialog.
			if (isHostDenied()) return;
			doOpen();
			return;
		}

		else if (s_command.equals("addshare")) {

			if (isHostDenied()) return;

			// A share can only be added under a selected Machine node; for any other node the user
			// only gets a warning.
			Expandable selTree = folderPanel.getSelectedTreeItem();

			//-- Can ADD SHARE after clicking on a Machine Node ------
			if (!(selTree instanceof Machine)) {
				warning((String)Util.res.get("applet_warning6"));
			}

			else {
				Machine m = (Machine)selTree;
				String thisType = m.getType();

				try {
					// -- WIN and NT machines get a PC share, all others the generic share --
					if (thisType.equals("WIN") ||
						thisType.equals("NT"))
						folderPanel.addPCShare();
					else
						folderPanel.addShare(null, selTree, "addshare");

					Util.b_any_changes_made_during_session = true;
				}
				catch (java.lang.NullPointerException n) {
					warning((String)Util.res.get("applet_warning7"));
				}

				folderPanel.updateTree();

			}

			System.gc();
			return;
		}

		else if (s_command.equals("refresh")) {

			if (isHostDenied()) return;

			// only a previously selected (expanded) tree item can be refreshed
			if (folderPanel.getLastSelectedTreeItem() == null)
				warning((String)Util.res.get("only_expanded_can_be_refreshed"));
			else
				expandFolder();
			return;
		}

		else if (s_command.equals("remshare")) {

			if (isHostDenied()) return;

			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			folderPanel.remShare();
			Util.b_any_changes_made_during_session = true;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			System.gc();
			return;
		}

		else if (s_command.equals("helptopic")) {
		
			doHelpWin();
			System.gc();
			return;
		}

		else if (s_command.equals("aboutapp")) {
		
			doInfoDialog(Util.appName + " " + (String)Util.res.get("version") + " " + Util.prodRelease + "\n\n" +
				     (String)Util.res.get("copyright") + " (C) " +
				     Util.prodReleaseDate + " " + Util.companyName);
			System.gc();
			return;
		}
		else if (s_command.equals("open")) {
		
			// Uses the multi-selection first; if it is empty, falls back to the single selected
			// row, which may be null when nothing or only the placeholder is selected.
			String [] selFiles = (String [])fileList.getSelectedItems();
			if (selFiles.length == 0){
				selFiles = new String[1];
				selFiles[0] = fileList.getSelectedItem();
			}

			if (selFiles.length > 0 ) {
				// A null entry means no usable selection, so the user is warned and nothing is
				// opened.
				for (int i=0; i<selFiles.length; i++ ) {
					if (selFiles[i] == null) {
						warning((String)Util.res.get("applet_warning8"));
						return;
					}
				}
				// The first selected file becomes the target, and the whole name list is passed
				// with it, so openFiles works on every selected name.
				RPFile f = (RPFile)fileTable.get(selFiles[0]);
				openFile(f, selFiles, "openFile");
			}
		}

		else if (s_command.equals("compress")) {
		
			String sel = fileList.getSelectedItem();
			String[] sel1;
			sel1 = (String[])fileList.getSelectedItems();

			// With more than one row selected, the names are joined with '\n' (selecting "a" and
			// "b" gives "a\nb"), and the dialog opens on the last pass with that row's file as the
			// reference.
			if(sel1.length > 1) {
				RPFile f;

				StringBuffer compressFileList = new StringBuffer();

				for(int i = 0; i<sel1.length; i++) {
					f = (RPFile)fileTable.get(sel1[i]);

					if (f.name.length() != 0) {
						if (i == 0)
							compressFileList.append(f.getName());
						else
							compressFileList.append(f.getName());

						if (i < sel1.length - 1)
							compressFileList.append('\n');
					}

					if (i == sel1.length - 1)
						compressfiledialog(f, compressFileList.toString());

				} // end of for loop
			} // end of if

			else {
				RPFile f;
				// For a single selection a null row name means nothing usable is selected; a file
				// whose name field is empty opens no dialog.
				if (sel == null)
				{
					warning((String)Util.res.get("applet_warning9"));
					return;
				}
				f = (RPFile)fileTable.get(sel);

				if (f.name.length() != 0) {
					compressfiledialog(f, f.name);
				}
			}
			System.gc();
		}

		else if (s_command.equals("mail")) {
		
			String sel = fileList.getSelectedItem();
			String[] sel1;

			sel1 = (String[])fileList.getSelectedItems();

			// Several mail targets are joined with "*," between names, so "a" and "b" give "a*,b";
			// the dialog opens after the last row is added.
			if(sel1.length > 1) {
				RPFile f;

				StringBuffer mailFileList = new StringBuffer();

				for(int i = 0; i<sel1.length; i++) {
					f = (RPFile)fileTable.get(sel1[i]);

					if (f.name.length() != 0) {
						mailFileList.append(f.getName());
						if (i <sel1.length-1)
							mailFileList.append("*,");
					}

					if (i == sel1.length - 1)
						maildialog(f, mailFileList.toString());

				}
			}

			else {
				RPFile f;
				if (sel == null)
				{
					warning((String)Util.res.get("applet_warning8"));
					return;
				}
				f = (RPFile)fileTable.get(sel);

				// A file with an empty name field is refused with a warning that names the
				// selected row text.
				if (f.name.length() == 0) {
					warning((String)Util.res.get("applet_warning10") + sel);
					System.gc();
					return;
				}

				maildialog(f);
				System.gc();
			}
		}

		else if (s_command.equals("delete")) {
		
			String sel = fileList.getSelectedItem();
			String[] sel1;

			sel1 = (String[])fileList.getSelectedItems();

			// Delete builds the same "*,"-joined list as mail, e.g. "a*,b", and hands it to the
			// delete dialog together with the last selected file.
			if(sel1.length > 1) {
				RPFile f;

				StringBuffer deleteFileList = new StringBuffer();

				for(int i = 0; i<sel1.length; i++) {
					f = (RPFile)fileTable.get(sel1[i]);

					if (f.name.length() != 0) {
						deleteFileList.append(f.getName());
						if (i <sel1.length-1)
							deleteFileList.append("*,");
					}

					if (i == sel1.length - 1)
						deletefiledialog(f, deleteFileList.toString());

				}
			}

			else {
				RPFile f;
				if (sel == null)
				{
					warning((String)Util.res.get("applet_warning8"));
					return;
				}
				f = (RPFile)fileTable.get(sel);

				if (f.name.length() == 0) {
					warning((String)Util.res.get("applet_warning10") + sel);
					System.gc();

					return;
				}

				deletefiledialog(f);
				System.gc();
			}
		}

		else if (s_command.equals("download")) {
		
			// Download uses the same selection fallback and null check as open, then passes the
			// "downloadFile" command so openFile calls downloadFiles.
			String [] selFiles = (String [])fileList.getSelectedItems();
			if (selFiles.length == 0){
				selFiles = new String[1];
				selFiles[0] = fileList.getSelectedItem();
			}

			if (selFiles.length > 0 ) {

				for (int i=0; i<selFiles.length; i++ ) {
					if (selFiles[i] == null) {
						warning((String)Util.res.get("applet_warning8"));
						return;
					}
				}

				RPFile f = (RPFile)fileTable.get(selFiles[0]);
				openFile(f, selFiles, "downloadFile");
			}
		}

		else if (s_command.equals("rename")) {
		
			// The rename command opens a SearchDialog built with a title, not the searchDialog
			// field, so closesearchdialog and closeThis do not dispose it.
			SearchDialog rename = new SearchDialog(this, (String)Util.res.get("rename_dialog_title"));
			rename.display();
		}

		else if (s_command.equals("edit_share_info")) {

			if (isHostDenied()) return;
			editShareInfo();
		}

		else if (s_command.equals("hostdata")) {
		
			if (isHostDenied()) return;

			// Host data can only be edited on a Machine node; setProtocolType is called with the
			// machine's own type before its protocol is read.
			Expandable selTree = folderPanel.getSelectedTreeItem();

			if (!(selTree instanceof Machine)) {
				warning((String)Util.res.get("applet_warning6"));
				System.gc();
				return;
			}

			else {
				Machine m = (Machine)selTree;

				String machinename = m.getName();
				String ntdomain = m.getDomainName();
				String type = m.getType();
				Util.setProtocolType(m, type);
				String protocol = m.getProtocol();
				String uname = m.getUserName();
				String pass = m.getPassword();
				String mtype = m.getType();

				// Field rules for the host dialog: the machine name is never editable; the domain
				// field is editable only for the localized "win" type when Util.allowChgDomain is
				// set; the password is editable for every other type; the user id is editable when
				// Util.allowChgUserId is set.
				boolean p4editable = true;
				boolean p2editable = false;

				if (mtype.equals((String)Util.res.get("win"))) {
					if (Util.allowChgDomain)
						p2editable = true;
					else
						p2editable = false;

					p4editable = false;
				}

				boolean p3editable = false;

				if (Util.allowChgUserId) {
					p3editable = true;
				}

				String prompt = (String)Util.res.get("prompt22");

				TreeBase tree = folderPanel.getTree();
				TreeItem item = (TreeItem)tree.getSelectedNode();

				// The dialog receives the selected tree node both as an Expandable and as a
				// TreeItem, together with the tree, and is kept in verifyDialog so closeThis can
				// dispose it.
				verifyDialog = new VerifyDataDialog(this, folderPanel, prompt,
								     (String)Util.res.get("prompt17"), machinename, false,
								     (String)Util.res.get("prompt19"), ntdomain, p2editable,
								     (String)Util.res.get("prompt14"), uname, p3editable,
								     (String)Util.res.get("prompt5"), pass, p4editable,
								     true, // b_allow_ok_end_user
								     protocol,
								     selTree, item, null, tree);
			}
		}
	}

	void editShareInfo()
	{
		// Only a selected VMS node opens the share editor; any other selection does nothing here.
		// The user name field is read-only and the password field is protected and editable, under
		// the "edit_share" function tag.
		Expandable expandable = folderPanel.getSelectedTreeItem();
		if (expandable instanceof VMS) {
			VMS share = (VMS)expandable;
			String username = share.getUserName();
			String password = share.getPass();
			TreeItem ti_selected = folderPanel.getSelectedTI();
			DataDialog dd_edit_share_info = new DataDialog ((String)Util.res.get("edit_share"), this,
									(String)Util.res.get("edit_share"),
									(String)Util.res.get("prompt14"), username, false, false,
									(String)Util.res.get("prompt5"), password, true, true,
									expandable, ti_selected, "edit_share");
			dd_edit_share_info.display();
		}
	}

	private void makeLayout()
	{
		// left panel ------
		Panel toolPanel = new Panel();
		toolPanel.setBackground(Util.getUserColor((String)Util.res.get("toolPanelbg"), Color.white));
		// Every button uses this frame as both action listener and focus listener, so clicks
		// arrive in actionPerformed and focus changes in focusGained.
		toolPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 6, 6));
		//---- buttons ------
		b_rename = new Button((String)Util.res.get("rename"));
		b_rename.setActionCommand("rename");
		b_rename.addActionListener(this);
		b_rename.addFocusListener(this);

		open = new Button((String)Util.res.get("open"));
		open.setActionCommand("open");
		open.addActionListener(this);
		open.addFocusListener(this);

		download = new Button((String)Util.res.get("download"));
		download.setActionCommand("download");
		download.addActionListener(this);
		download.addFocusListener(this);

		compress = new Button((String)Util.res.get("compress"));
		compress.setActionCommand("compress");
		compress.addActionListener(this);
		compress.addFocusListener(this);

		mail = new Button((String)Util.res.get("mail"));
		mail.setActionCommand("mail");
		mail.addActionListener(this);
		mail.addFocusListener(this);

		delete = new Button((String)Util.res.get("delete"));
		delete.setActionCommand("delete");
		delete.addActionListener(this);
		delete.addFocusListener(this);

		// Rename and Delete are only placed on the toolbar when Util allows them, but all six
		// buttons are still created, so enableButtons and disableButtons can use them in every
		// case.
		if (Util.allowRename)
			toolPanel.add(b_rename);
		toolPanel.add(open);
		toolPanel.add(download);
		toolPanel.add(compress);
		toolPanel.add(mail);

		if (Util.allowDelete)
			toolPanel.add(delete);

		// Must come after all six buttons are created above, because disableButtons calls
		// setEnabled on each one.
		disableButtons();

		//---- directory ------
		listPanel = new Panel();
		listPanel.setBackground(Util.getUserColor((String)Util.res.get("listPanelbg"), Color.white));
		listPanel.setLayout(new GridBagLayout());

		fileList.setBackground(Util.getUserColor((String)Util.res.get("fileListbg"), Color.white));
		fileList.setFont(Util.ffont);
		fileList.addFocusListener(this);
		// A separate mouse listener handles clicks on rows, while addActionListener below sends
		// the list's action events to actionPerformed.
		fileList.addMouseListener(new ListMouseListener(this));

		// The list panel stacks the toolbar in row 0, the directory label in row 1 and the file
		// list from row 2, spanning six rows; only the list gets vertical weight, so it takes the
		// extra height.
		Util.constrain(listPanel, toolPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0);

		dirLabel = new Label((String)Util.res.get("ldirLabel"));
		Util.constrain(listPanel, dirLabel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0);
		Util.constrain(listPanel, fileList, 0, 2, 1, 6, GridBagConstraints.BOTH,
			       GridBagConstraints.WEST, 1.0, 1.0);

		fileList.addActionListener(this);
		//---- frame
		setLayout(new GridBagLayout());

		//---- folderpanel
		folderPanel = new FolderPanel(this);

		// The folder panel and the list panel share the frame's single row with weights 0.2 and
		// 0.8, so extra width is split about one part tree to four parts list.
		Util.constrain(this, folderPanel, 0, 0, 1, 1, GridBagConstraints.BOTH,
			       GridBagConstraints.CENTER, 0.2, 1.0);
		Util.constrain(this, listPanel, -1, 0, 3, 1, GridBagConstraints.BOTH,
			       GridBagConstraints.WEST, 0.8, 1.0);
	}

	private void makeMenu()
	{
		MenuBar mbar = new MenuBar();
		setMenuBar(mbar);
		Menu file = new Menu((String)Util.res.get("mfile"));
		miNewFold = file.add(new MenuItem((String)Util.res.get("newfolder")));
		miNewFold.setActionCommand("newfolder");
		miNewFold.addActionListener(this);
		// Every File and Edit item, like Refresh, starts disabled; only Close, Help and About are
		// usable straight after construction.
		miNewFold.setEnabled(false);

		MenuItem mi = file.add(new MenuItem("-"));

		miAddMach = file.add(new MenuItem((String)Util.res.get("addmachine")));
		miAddMach.setActionCommand("addmachine");
		miAddMach.addActionListener(this);
		miAddMach.setEnabled(false);

		miRemMach = file.add(new MenuItem((String)Util.res.get("remmachine")));
		miRemMach.setActionCommand("remmachine");
		miRemMach.addActionListener(this);
		miRemMach.setEnabled(false);

		mi = file.add(new MenuItem("-"));

		miAddShare = file.add(new MenuItem((String)Util.res.get("addshare")));
		miAddShare.setActionCommand("addshare");
		miAddShare.addActionListener(this);
		miAddShare.setEnabled(false);

		miRemShare = file.add(new MenuItem((String)Util.res.get("remshare")));
		miRemShare.setActionCommand("remshare");
		miRemShare.addActionListener(this);
		miRemShare.setEnabled(false);

		mi = file.add(new MenuItem("-"));

		miEndSess = file.add(new MenuItem((String)Util.res.get("close")));
		miEndSess.setActionCommand("close");
		miEndSess.addActionListener(this);
		miEndSess.setEnabled(true);

		mbar.add(file);

		Menu edit = new Menu((String)Util.res.get("edit"));

		miEditHost = edit.add(new MenuItem((String)Util.res.get("hostdata")));
		miEditHost.setActionCommand("hostdata");
		miEditHost.addActionListener(this);
		miEditHost.setEnabled(false);

		miEditShare = edit.add(new MenuItem((String)Util.res.get("edit_share")));
		miEditShare.setActionCommand("edit_share_info");
		miEditShare.addActionListener(this);
		miEditShare.setEnabled(false);

		mbar.add(edit);

		Menu view = new Menu((String)Util.res.get("mview"));
		miRefresh = view.add(new MenuItem((String)Util.res.get("refresh")));
		miRefresh.setActionCommand("refresh");
		miRefresh.addActionListener(this);
		miRefresh.setEnabled(false);
		mbar.add(view);

		Menu helpMenu = new Menu((String)Util.res.get("mhelp"));
		miHelp = helpMenu.add(new MenuItem((String)Util.res.get("helptopic")));
		miHelp.setActionCommand("helptopic");
		miHelp.addActionListener(this);

		miAbout = helpMenu.add(new MenuItem((String)Util.res.get("aboutapp") + Util.appName));
		miAbout.setActionCommand("aboutapp");
		miAbout.addActionListener(this);
		mbar.add(helpMenu);
		// Marking this menu as the help menu lets the platform place it at the help position in
		// the menu bar.
		mbar.setHelpMenu(helpMenu);
	}

	public void doStatus(String msg)
	{
		// Status messages only go to standard output; doDebugStatus below drops them.
		System.out.println(msg);
	}

	void doDebugStatus(String msg)
	{
	}

	void compressfiledialog(RPFile ref, String fileList)
	{
		// Only one compress dialog exists at a time: the previous one is disposed before a new one
		// is built for the given file and list.
		closecomfiledialog();
		compressfileDialog = new CompressFileDialog(this, ref, fileList);
	}

	void closecomfiledialog()
	{
		if (compressfileDialog != null) {
			compressfileDialog.dispose();
			compressfileDialog = null;
			System.gc();
		}
	}

	void datadialog(String title, String prompt,
			String l1, String l1init, boolean l1edit, boolean l1protect,
			Expandable ref, TreeItem ti)
	{
		// The overloads without func pass the empty string as func; every form disposes any open
		// data dialog before building a new one, so dataDialog holds at most one dialog.
		datadialog (title, prompt, l1, l1init, l1edit, l1protect, ref, ti, s_empty_string);
	}

	void datadialog(String title, String prompt,
			String l1, String l1init, boolean l1edit, boolean l1protect,
			Expandable ref, TreeItem ti, String func)
	{
		if (dataDialog != null) {
			dataDialog.dispose();
			dataDialog = null;
			System.gc();
		}

		dataDialog = new DataDialog(title, this, prompt, l1, l1init, l1edit, l1protect, ref, ti, func);
	}

	void datadialog(String title, String prompt, String l1, String l1init, boolean l1edit, boolean l1protect,
			String l2, boolean l2protect, Expandable ref, TreeItem ti)
	{
		datadialog(title, prompt, l1, l1init, l1edit, l1protect, l2, l2protect, ref, ti, s_empty_string);
	}

	void datadialog(String title, String prompt, String l1, String l1init, boolean l1edit, boolean l1protect,
			String l2, boolean l2protect, Expandable ref, TreeItem ti, String func)
	{
		if (dataDialog != null) {
			dataDialog.dispose();
			dataDialog = null;
			System.gc();
		}

		dataDialog = new DataDialog(title, this, prompt, l1, l1init, l1edit, l1protect, l2, l2protect, ref, ti, func);
	}

	void datadialog(String title, String prompt, String l1, String l1init, boolean l1edit, boolean l1protect,
			String l2, String l2init, boolean l2edit, boolean l2protect, Expandable ref, TreeItem ti)
	{
		datadialog(title, prompt, l1, l1init, l1edit, l1protect, l2, l2init, l2edit, l2protect, ref, ti, s_empty_string);
	}

	void datadialog(String title, String prompt, String l1, String l1init, boolean l1edit, boolean l1protect,
			String l2, String l2init, boolean l2edit, boolean l2protect, Expandable ref, TreeItem ti, String func)
	{
		if (dataDialog != null) {
			dataDialog.dispose();
			dataDialog = null;
			System.gc();
		}

		dataDialog = new DataDialog(title, this, prompt, l1, l1init, l1edit, l1protect, l2, l2init, l2edit, l2protect, ref, ti, func);
	}

	void datadialog(String title, String prompt, String l1, String l1init, boolean l1edit, boolean l1protect,
			String l2, boolean l2protect, String l3, String l3init, boolean l3edit, boolean l3protect, Expandable ref, TreeItem ti)
	{
		datadialog(title, prompt, l1, l1init, l1edit, l1protect, l2, l2protect, l3, l3init, l3edit, l3protect, ref, ti, s_empty_string);
	}

	void datadialog(String title, String prompt, String l1, String l1init, boolean l1edit, boolean l1protect,
			String l2, boolean l2protect, String l3, String l3init, boolean l3edit, boolean l3protect, Expandable ref, TreeItem ti, String func)
	{
		if (dataDialog != null) {
			dataDialog.dispose();
			dataDialog = null;
			System.gc();
		}

		// This form passes an empty initial value for the second field, since its signature has no
		// l2init.
		dataDialog = new DataDialog(title, this, prompt, l1, l1init, l1edit, l1protect, l2, s_empty_string, l2protect, l3, l3init, l3edit, l3protect, ref, ti, func);
	}

	void datadialog(String title, String prompt, String l1, String l1init, boolean l1edit, boolean l1protect,
			String l2, String l2init, boolean l2edit, boolean l2protect, String l3, boolean l3protect, Expandable ref, TreeItem ti, String func)
	{
		if (dataDialog != null) {
			dataDialog.dispose();
			dataDialog = null;
			System.gc();
		}

		// Here the third field gets the empty initial value, since this signature has no l3init.
		dataDialog = new DataDialog(title, this, prompt, l1, l1init, l1edit, l1protect, l2, l2init, l2edit, l2protect, l3, s_empty_string, l3protect, ref, ti, func);
	}

	void uploaddialog(Expandable ref)
	{
		// Same replace-then-create pattern as the other dialogs: an existing upload dialog is
		// disposed and cleared before the new one is built for ref.
		closeuploadfiledialog();
		uploadDialog = new UploadFileDialog(this, ref);
	}

	void closeuploadfiledialog()
	{
		if (uploadDialog != null) {
			uploadDialog.dispose();
			uploadDialog = null;
			System.gc();
		}
	}

	void searchdialog(Expandable ref)
	{
		closesearchdialog();
		searchDialog = new SearchDialog(this, ref);
	}

	void closesearchdialog()
	{
		if (searchDialog != null) {
			searchDialog.dispose();
			searchDialog = null;
			System.gc();
		}
	}

	void maildialog(RPFile ref)
	{
		if (mailDialog != null) {
			mailDialog.dispose();
			mailDialog = null;
			System.gc();
		}

		mailDialog = new MailDialog(this, ref);
	}

	void maildialog(RPFile ref,String fileList)
	{
		if (mailDialog != null) {
			mailDialog.dispose();
			mailDialog = null;
			System.gc();
		}

		mailDialog = new MailDialog(this, ref, fileList);
	}

	void newfolderdialog(Expandable ref)
	{
		if (newfolderDialog != null) {
			newfolderDialog.dispose();
			newfolderDialog = null;
			System.gc();
		}

		newfolderDialog = new NewFolderDialog(this, ref);
	}

	void openFile(RPFile target, String[] sa_list, String command)
	{
		// Only the two commands "openFile" and "downloadFile" do anything; any other string is
		// ignored.
		if (command.equals("openFile")) {
			target.openFiles (this, sa_list);
		}
		if (command.equals("downloadFile")) {
			target.downloadFiles (this, sa_list);
		}
	}

	void deletefiledialog(RPFile ref, String Filelist)
	{
		closedelfiledialog();

		deletefileDialog = new DeleteFileDialog(this, ref, Filelist);
	}

	void deletefiledialog(RPFile ref)
	{
		closedelfiledialog();

		deletefileDialog = new DeleteFileDialog(this, ref);
	}

	void closedelfiledialog()
	{
		if (deletefileDialog != null) {
			deletefileDialog.dispose();
			deletefileDialog = null;
			System.gc();
		}
	}

	void warning(String msg)
	{
		if (warningDialog != null) {
			warningDialog.dispose();
			warningDialog = null;
			System.gc();
		}

		// A null message still produces a dialog, with the fixed text "Unknown error".
		if (msg == null) {
			msg = "Unknown error";
		}
		warningDialog = new WarningDialog(this, msg);
	}

	void doInfoDialog(String msg)
	{
		if (infoDialog != null) {
			infoDialog.dispose();
			infoDialog = null;
			System.gc();
		}

		infoDialog = new InfoDialog(this, msg);
	}

	void confirm(String msg)
	{
		if (confirmDialog != null) {
			confirmDialog.dispose();
			confirmDialog = null;
			System.gc();
		}

		// The confirm dialog also gets the owner, which destroy relies on when unsaved changes
		// need confirming before the session ends.
		confirmDialog = new ConfirmDialog(this, owner, msg);
	}

	void showFileList()
	{
		fileList.setVisible(true);
		// Showing the list is followed by a small size nudge so the frame lays out its contents
		// again.
		resizeFrame();
	}

	void resizeFrame()
	{
		Dimension d = getSize();

		// Alternates: a 700x400 frame becomes 702x402 on one call and 700x400 on the next, so each
		// call changes the size while two calls leave it as it was.
		if (gotBigger) {
			setSize(d.width - newSize, d.height - newSize);
			gotBigger = false;
		}
		else {
			setSize(d.width + newSize, d.height + newSize);
			gotBigger = true;
		}
	}

	TheHood getHood()
	{
		// These helpers pass straight through to the owner for the hood, code base, document base
		// and images.
		return owner.getHood();
	}

	URL getCodeBase()
	{
		return owner.getCodeBase();
	}

	URL getDocumentBase()
	{
		return owner.getDocumentBase();
	}

	Image getImage(URL db, String imageName)
	{
		return owner.getImage(db, imageName);
	}

	void clearTreeRoot()
	{
		folderPanel.clearTreeRoot();
	}

	void clearTree(Object o)
	{
		folderPanel.clearTree(o);
	}

	void addMachine(Machine m)
	{
		folderPanel.addMachine(m);
	}

	void addVMS(VMS vms, Object parent)
	{
		folderPanel.addVMS(vms, parent);
	}

	void addDirectory(Directory dir, Object parent)
	{
		folderPanel.addDirectory(dir, parent);
	}

	void removeDirectory(Directory dir)
	{
		folderPanel.removeDirectory(dir);
	}

	void setItemStatus(TreeItem i)
	{
		folderPanel.setItemStatus(i);
	}

	void updateTree()
	{
		folderPanel.updateTree();
	}

	void updateTree(boolean expandTree)
	{
		folderPanel.updateTree(expandTree);
	}

	boolean gotOptions()
	{
		return owner.gotOptions;
	}

	void doAccess(String accessType)
	{
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		// newURL only records whether enableRemoteAccess returned something; the cursor goes back
		// to the default on every path out of this method.
		String newURL = null;
		Machine m;

		Expandable selTree = folderPanel.getSelectedTreeItem();
		// With nothing selected, only a "remcon" request may go on, and only when the owner has a
		// non-empty last remote name; then the last remote target is used, or a new Machine named
		// "tmpMachine" when there is none.
		if (selTree == null) {
			if (!accessType.equals("remcon")) {
				warning((String)Util.res.get("applet_warning2"));
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			String lastrem = owner.getLastRemoteName();
			if (lastrem == null || lastrem.equals(s_empty_string)) {
				warning((String)Util.res.get("applet_warning2"));
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				return;
			}

			Expandable tmpMachine = owner.getLastRemote();
			if (tmpMachine == null) {
				selTree = new Machine(getHood(), "tmpMachine");
			}
			else {
				selTree = tmpMachine;
			}
		}
		else if (!(selTree instanceof Machine)) {
			warning((String)Util.res.get("applet_warning2"));
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		// With the owner's rempca flag set, a remcon request is sent as "pca" access instead.
		if (accessType.equals("remcon")) {
			if (owner.rempca) {
				accessType = "pca";
			}
		}

		m = (Machine)selTree;

		try {
			newURL = m.enableRemoteAccess(this, accessType);
		}
		catch (RPException e) {
			warning(e.toString());
		}

		if (newURL == null) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			return;
		}

		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	void doHelpWin()
	{
		String newURLStr = "user_help/netfile/netfileTOC.html";

		try {
			// Java vendors whose name starts with "APPLE" get a help link built from the code
			// base; all others go through AppHelp with Util.helpURL.
			if (System.getProperty("java.vendor").toUpperCase().startsWith("APPLE"))
			{
				// lastIndexOf starts two characters before the end, skipping a trailing slash, so
				// a code base "a/b/c/" gives "a/b", and the link becomes
				// "a/b/docs/<locale>/online_help/" followed by the help page path.
				String flink = owner.getCodeBase().toString();
				// get base directory
				int ls = flink.lastIndexOf("/",flink.length() - 2);
				// change to docs level
				String link = flink.substring(0,ls) + "/docs/" + Util.locale + "/online_help/" + newURLStr;
				URL nu = new URL(link);
				owner.getAppletContext().showDocument(nu, "_blank");
			}
			else {
				AppHelp.appletOpenHelpWin(owner, Util.helpURL);
			}
		}
		catch (Exception e) {
			warning(e.toString());
		}
	}

	synchronized void expandFolder()
	{
		// Synchronized so that two refresh requests on this frame cannot expand at the same time.
		folderPanel.expandFolder();
	}

	void closeThis()
	{
		// Disposes every dialog held in a field and clears the field; unlike the single-dialog
		// helpers it does not call System.gc.
		if (searchDialog != null) {
			searchDialog.dispose();
			searchDialog = null;
		}
		if (mailDialog != null) {
			mailDialog.dispose();
			mailDialog = null;
		}
		if (newfolderDialog != null) {
			newfolderDialog.dispose();
			newfolderDialog = null;
		}
		if (warningDialog != null) {
			warningDialog.dispose();
			warningDialog = null;
		}
		if (dataDialog != null) {
			dataDialog.dispose();
			dataDialog = null;
		}
		if (infoDialog != null) {
			infoDialog.dispose();
			infoDialog = null;
		}
		if (compressfileDialog != null) {
			compressfileDialog.dispose();
			compressfileDialog = null;
		}
		if (deletefileDialog != null) {
			deletefileDialog.dispose();
			deletefileDialog = null;
		}
		if (confirmDialog != null) {
			confirmDialog.dispose();
			confirmDialog = null;
		}
		if (verifyDialog != null) {
			verifyDialog.dispose();
			verifyDialog = null;
		}
		if (confirmDialog != null) {
			confirmDialog.dispose();
			confirmDialog = null;
		}
	}

	public void focusGained(FocusEvent e)
	{
		// When one of these components gains focus it requests focus for itself again; the Rename
		// and Download buttons are not listed.
		Object source = e.getSource();

		if(source == open)
			open.requestFocus();
		if(source == mail)
			mail.requestFocus();
		if(source == compress)
			compress.requestFocus();
		if(source == fileList)
			fileList.requestFocus();

		if(source == delete)
			delete.requestFocus();
	}
	public void focusLost(FocusEvent e)
	{
		Object source = e.getSource();

		if(source == fileList) {
		}
	}

	public void doDataEvent(String whichDialog)
	{
		// Called when a dialog finishes; for "CREATEDIR" and "SEARCH" the matching field must
		// still be set, since its dialog is interrupted, disposed and cleared here.
		if (whichDialog.equals("CREATEDIR") ){
			newfolderDialog.interruptMe();
			newfolderDialog.dispose();
			newfolderDialog = null;
		}

		if (whichDialog.equals("SEARCH") ){
			searchDialog.interruptMe();
			searchDialog.dispose();
			searchDialog = null;
		}

		// An upload only needs the wait cursor reset; the upload dialog itself is left to
		// closeuploadfiledialog.
		if (whichDialog.equals("UPLOAD") ) {
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		System.gc();
	}

	public void doOpen()
	{
		Expandable selTree = folderPanel.getSelectedTreeItem();
		// theMachine returns the VMS of the current selection context; a new folder is only
		// allowed inside that VMS or one of its directories.
		VMS m = folderPanel.theMachine();

		if (selTree == null) {
			warning((String)Util.res.get("applet_warning3"));
			System.gc();
			return;
		}

		// Valid targets are a Directory or a VMS; a Machine or an empty selection gets its own
		// warning.
		if (!(selTree instanceof Directory) && !(selTree instanceof VMS)) {
			warning((String)Util.res.get("applet_warning4"));
			System.gc();
			return;
		}

		// A selected VMS must be the same object as the current one, and a selected Directory must
		// belong to it; otherwise applet_warning5 is shown.
		if ((selTree instanceof VMS) && (m != (VMS)selTree)) {
			warning((String)Util.res.get("applet_warning5"));
			System.gc();
			return;
		}

		if ((selTree instanceof Directory)) {
			Directory d = (Directory)selTree;
			if (m != d.getVMS()) {
				warning((String)Util.res.get("applet_warning5"));
				System.gc();
				return;
			}
		}

		// The wait cursor only covers building the new-folder dialog.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		newfolderdialog(selTree);
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		System.gc();
	}

	public void disableButtons()
	{
		// Disables all six file buttons together, whether or not Rename and Delete were placed on
		// the toolbar.
		b_rename.setEnabled(false);
		mail.setEnabled(false);
		compress.setEnabled(false);
		delete.setEnabled(false);

		open.setEnabled(false);
		download.setEnabled(false);
	}

	public void enableButtons()
	{
		b_rename.setEnabled(true);
		mail.setEnabled(true);
		compress.setEnabled(true);
		delete.setEnabled(true);

		open.setEnabled(true);
		download.setEnabled(true);
	}

	public RPFile getSelectedFile(String selFile)
	{
		// Returns null for a name that is not in the current directory's table.
		RPFile f = (RPFile) fileTable.get(selFile);
		return f;
	}

	// Setter method for Warning Event Source

	public void setWarningEventSource(int i)
	{
		// Set before a warning about a mail dialog field, so that setMailDialogFocus can send
		// focus back to that field afterwards.
		warningEventSource = i;
	}

	// Getter method for Warning Event Source

	public int getWarningEventSource()
	{
		return warningEventSource;
	}

	public void setMailDialogFocus()
	{

		// Each source value focuses one mail dialog field and resets the source to SRC_NONE; if
		// the mail dialog is gone, the source stays set.
		if(getWarningEventSource() == SRC_MAILDIALOG_FROM)
		{
			if(mailDialog != null)
			{
				setWarningEventSource(SRC_NONE);
				mailDialog.toFront();
				mailDialog.fromname.requestFocus();
			}
		}
		else if(getWarningEventSource() == SRC_MAILDIALOG_TO)
		{
			if(mailDialog != null)
			{
				setWarningEventSource(SRC_NONE);
				mailDialog.toFront();
				mailDialog.toname.requestFocus();
			}
		}
		else if(getWarningEventSource() == SRC_MAILDIALOG_REPLYTO)
		{
			if(mailDialog != null)
			{
				setWarningEventSource(SRC_NONE);
				mailDialog.toFront();
				mailDialog.replyto.requestFocus();
			}
		}

	}

	static final class List extends SortableListBox {
		/**
		 * Indexes into columns, matching the order in which the three columns are created in the
		 * constructor.
		 */
		private final int NAME = 0;
		private final int LENGTH = 1;
		private final int DATE = 2;

		private final String BLANK = " ";

		/**
		 * Placeholder row of three single-space cells, kept as the only row whenever the list has
		 * no files, so an empty directory still draws a blank grid.
		 */
		private ListItem blank_list_item; // used to show blank list if there are no items
		private Column[] columns;

		private Font list_box_font = null;

		// used to find and apply a size ratio between current and old size of list box to column sizes
		private int last_name_column_width = 0;
		/**
		 * Widths from the previous paint; last_width of 0 marks the first paint, when the columns
		 * get their first split.
		 */
		private int last_date_column_width = 0;
		private int last_length_column_width = 0;
		private int last_width = 0;

		private final FileFrame fileFrame;

		List(FileFrame fileFrame, int num_columns, boolean allow_multiple_selections)
		{
			super(allow_multiple_selections);

			this.fileFrame = fileFrame;

			blank_list_item = new ListItem();
			blank_list_item.addSubItem(" ");
			blank_list_item.addSubItem(" ");
			blank_list_item.addSubItem(" ");

			Column name_column = new Column();
			name_column.setText((String)Util.res.get("Name"));
			Column length_column = new Column();
			length_column.setText((String)Util.res.get("Length"));
			Column date_column = new Column();
			date_column.setText((String)Util.res.get("Date"));

			columns = new Column[] { name_column, length_column, date_column };

			((Column)m_arrColumns.elementAt(0)).setWidth (0); // sets the leftmost column to 0 (size)

			insertColumn (0, name_column, true);
			insertColumn (1, length_column, true);
			insertColumn (2, date_column, true);

			// Column 2 sorts as integers rather than as text.
			setColumnIntegerSort (2, true);

			setColumnHeader(true);
			setColumnHeaderHeight (25);
			setAutoWrap (false);
			setDragDrop (false);

			setBackground (Color.lightGray);
			// The list starts out showing only the placeholder row.
			addItem (blank_list_item);

			repaint();
		}

		public void add (RPFile file)
		{
			// eliminates default blank list item as soon as we add a real file
			try {
				// The placeholder is removed only when it is the first row, so adding the first
				// real file replaces it and later adds leave the rows alone.
				ListItem item = getItemAt(0);
				if (item == blank_list_item) {
					removeItem(0, 1, false);
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			String date = file.getFdate();
			// The size text is trimmed, and the cells are added as name, size, date to match the
			// column order.
			String size = file.getSize().trim();
			String name = file.getName();

			ListItem item = new ListItem();
			item.addSubItem (name);
			item.addSubItem (size);
			item.addSubItem (date);

			addItem (item, false);
		}

		public synchronized boolean removeItem (int nItem, int cCount, boolean bUpdate)
		{
			int nIndex = 0;

			int i = nItem;
			// nLast is clipped to the last valid index, and a negative result (an empty list)
			// returns at once. Since each pass removes the element at index i and lowers nLast,
			// removing from 0 with count 3 on five rows removes rows 0, 1 and 2.
			int nLast = nItem + cCount - 1; // the last one we should remove
			if (nLast > m_arrItems.size()-1) {
				nLast = m_arrItems.size()-1;
			}
			if (nLast < 0) {
				return true;
			}
			// Removing at once in order to avoid repeated UI updates
			// Also, we must retrieve the ListItem, before the vector gets rearranged by removal
			Vector predeleteList = new Vector();
			synchronized(m_arrItems) {
				for (int j = 0; j < m_arrItems.size() && j < cCount; j++) {
					// The rows are collected before any removal, because removeElementAt shifts
					// the later rows down; each removed row is then dropped from this collection
					// again.
					predeleteList.addElement(m_arrItems.elementAt(nItem + j));
				}
				while(i <= nLast) {
					ListItem pItem = (ListItem)m_arrItems.elementAt(i);
					if (isSelected(i)) {
						// A selected row is deselected before it is removed, so no selection
						// points at a removed row.
						deselect(i);
					}
					m_arrItems.removeElementAt(i);
					predeleteList.removeElement(pItem);
					nLast--;
					i--;
				i++;
				}
			}
			for (int j = 0; j < predeleteList.size(); j++) {
				// The events issuer should not try to select the same item again.
				// So, false is passed to the select call below.
				select(getIndex((ListItem)predeleteList.elementAt(j)), false);
			}

			// Listeners always receive an item-deleted action, even when bUpdate is false and no
			// repaint happens here.
			processActionEvent(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, commandItemDeleted));

			if (bUpdate) {
				updateScrollbar();
				update();
			}

			return true;
		}


		public Object[] getSelectedItems()
		{
			String[] items = new String[0];
			try {
				int[] selected_indexes = new int[0];
				selected_indexes = getSelectedIndexes();

				// A single selected row while the placeholder is first means only the placeholder
				// is selected, so no names are returned.
				if (selected_indexes.length == 1 && blank_list_item == getItemAt(0))
					return items;

				items = new String[selected_indexes.length];
				for (int i = 0; i < selected_indexes.length; i++) {
					ListItem item = getItemAt (selected_indexes[i]);
					// The text of sub item 1 of each selected row is returned; callers use it as
					// the key into fileTable.
					items[i] = item.getSubItem(1).getText();
				}
			}
			catch (Exception e) {
				// return default (/new String[0])
			}

			return items;
		}

		public String getSelectedItem()
		{
			String selected_item = null;
			try {
				int i = getSelectedIndex();
				ListItem item = getItemAt(i);
				// Returns null when nothing usable is selected: for the placeholder, or when
				// getSelectedIndex or getItemAt fails and the catch below runs.
				if (item != blank_list_item)
					selected_item = item.getSubItem(1).getText();
			}
			catch (Exception e) {
				// return default (null)
			}

			return selected_item;

		}
		public void removeAll()
		{
			try {
				int item_count = getItemCount();

				if(item_count > 0)
					removeItem(0, item_count, false);

				// The placeholder is added back after clearing, so the list always holds at least
				// one row.
				addItem (blank_list_item);
			}
			catch (Exception e) {
			}
		}

		public void paint(Graphics g)
		{
		    // Column widths are recalculated on every paint so that the three columns always fill
		    // the list's current width.
		    int current_list_width = getSize().width;

		    int current_name_column_width = 0;
		    int current_date_column_width = 0;
		    int current_length_column_width = 0;

		    // first time called, partition column widths equally (1/3 each, date takes the remainder)

		    if(last_width == 0) {
			// initial partition by 1/3 * current list width
			last_width = current_list_width;
			// On the first paint, name and length each get a third: a 601-pixel list gives 200,
			// 200, and 201 for the date column.
			current_name_column_width = last_width / 3;
			current_length_column_width = last_width / 3;
		    }
		    else {
			// all subsequent partitions scale relative to ratio of new list to old list width
			double scale_column_width = (double)current_list_width / (double)last_width;

			// Later paints scale the previous widths by the width ratio: going from 600 to 900
			// pixels scales by 1.5, so 200 becomes 300 for name and for length.
			current_name_column_width = (int)(columns[NAME].getWidth() * scale_column_width);
			current_length_column_width = (int)(columns[LENGTH].getWidth() * scale_column_width);

			last_width = current_list_width;
		    }

		    // both initial and subsequent calculations of date column are as if remaining space from total width when
		    // name and length columns' partitions are allocated

		    current_date_column_width = current_list_width - (current_name_column_width + current_length_column_width);

		    columns[NAME].setWidth(current_name_column_width);
		    columns[LENGTH].setWidth(current_length_column_width);
		    columns[DATE].setWidth(current_date_column_width);

			super.paint(g);
		}
	}

	public void clearFilesListing()
	{
		// Clears only the list; fileTable keeps its entries until openDir starts a new one.
		fileList.removeAll();
	}

	public String[] getSelectedFiles()
	{
		Object o_files = fileList.getSelectedItems();
		String[] files = new String[0];

		// Same fallback as open and download: an empty multi-selection falls back to the single
		// selection, and no selection gives an empty array rather than null.
		if (o_files == null)
			return files;

		files = (String[]) o_files;

		if (files.length == 0) {
			Object o_file = fileList.getSelectedItem();

			if (o_file == null)
				return files;
			files = new String[1];
			files[0] = (String) o_file;
		}

		return files;
	}

	rp getApplet()
	{
		return owner;
	}

	public RPFile getRPFile(String file_name)
	{
		// Same lookup as getSelectedFile: the row name maps to its RPFile, or to null for a name
		// not in the current directory.
		return (RPFile) fileTable.get(file_name);
	}
}
