/*
 * Shows a non-modal AWT confirmation dialog whose constructor picks the question and buttons for
 * one of five cases: folder download, yes/no session close, file compression, unknown machine
 * type, and share removal. Each button carries an action command string. Clicks reach
 * processConfirmation through actionPerformed, and Enter or Return on a focused button reaches it
 * through ButtonEnterKeyListener. That method dispatches on the command and uses the fields the
 * chosen constructor filled in. Every constructor except the share-removal one shows the dialog at
 * once through display(), so a share-removal dialog must be shown by its caller.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;

import ob.tree.Node;
import ob.tree.TreeBase;
import ob.tree.TreeItem;

//=================================================
// widget for displaying choices to users for confirmation
// of an action
//=================================================

class ConfirmDialog extends Dialog
    implements ActionListener {

  private String s_empty_string = "";

  /**
   * Yes and No exist only for the yes/no and compression dialogs. ok exists for the download,
   * unknown-machine and share-removal dialogs, and cancel for the last two, so each command only
   * touches the buttons its own constructor created.
   */
  private Button Yes, No, ok, cancel;
  private FileFrame owner;
  private rp theapplet;
  private FolderPanel folderpanel;
  /**
   * The share that the "remove_share" command removes from the folder panel.
   */
  private Expandable selected_tree_item;

  private RPFile rp_file;
  private Hashtable ht_compress_request;

  private boolean showing;
  /**
   * origtype and origDom keep the machine's type and domain from before the change, so "cancel"
   * can restore them; enter() also reapplies origtype briefly to compute the old host-data key.
   */
  private String username, password, protocol, origtype = s_empty_string, origDom = s_empty_string;
  private String ntdomain = s_empty_string;
  private Expandable target;
  private TreeItem item;
  private TreeBase tree;
  /**
   * Passed to DownloadFolderThread when the download is confirmed.
   */
  private Expandable folder_to_download;

  //===========================
  // constructor for confirming the download of a directory
  //===========================
  ConfirmDialog(FileFrame owner, Expandable expandable)
      throws Exception {
    super(owner, false);
    if (expandable == null)
      throw new IllegalArgumentException((String)Util.res.get("null_expandable_error"));
    if (owner == null)
      throw new IllegalArgumentException((String)Util.res.get("null_file_frame_error"));
    // The empty statement accepts only Directory or VMS and throws for anything else. getName
    // depends on this, because it casts every non-Directory to VMS.
    if ((expandable instanceof Directory) || (expandable instanceof VMS))
      ;
    else
      throw new IllegalArgumentException((String)Util.res.get("illegal_expandable_error"));
    this.owner = owner;
    this.folder_to_download = expandable;
    setTitle((String)Util.res.get("confirmTitle"));
    setLayout(new BorderLayout());
    String name = getName(expandable);
    Label question_label = new Label(Util.res.get("download_question") + " " + Util.res.get("textseperator") + " " + name, Label.CENTER);
    Panel central_panel = new Panel();
    central_panel.add(question_label);
    central_panel.setLayout(new GridLayout(1, 1));
    add(central_panel, BorderLayout.CENTER);
    // One listener is shared by both buttons; it reads the command from whichever button has
    // focus.
    ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);
    Button ok_button = new Button( (String) Util.res.get("enter") );
    ok_button.setActionCommand("confirm_download");
    ok_button.addActionListener(this);
    ok = ok_button;
    ok_button.addKeyListener(button_key_listener);
    Button cancel_button = new Button((String) Util.res.get("cancel"));
    cancel_button.setActionCommand("cancel_download");
    cancel_button.addActionListener(this);
    cancel_button.addKeyListener(button_key_listener);
    Panel button_panel = new Panel();
    button_panel.add(ok_button);
    button_panel.add(cancel_button);
    add(button_panel, BorderLayout.SOUTH);
    addWindowListener(new WCatcher(this));
    this.display();
  }

  //===========================
  // yes/no confirmation constructor
  //===========================
  ConfirmDialog(FileFrame owner, rp theapplet, Object info) {
    super(owner, false);
    this.owner = owner;
    this.theapplet = theapplet;
    setTitle((String)Util.res.get("confirmTitle"));
    setLayout(new GridBagLayout());
    this.addNotify();
    int row = 0;
    // A non-String info adds no label, but row still advances, so the buttons always sit in row 1.
    if (info instanceof String) {
      Util.constrain(this, new Label((String) info),
		     0, row, 2, 1, 1,
		     GridBagConstraints.EAST,
		     1.0, 1.0);
    }
    row++;
    ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);
    Yes = new Button((String)Util.res.get("cyes"));
    Yes.setActionCommand("cyes");
    Yes.addActionListener(this);
    Yes.addKeyListener(button_key_listener);
    No = new Button((String)Util.res.get("cno"));
    No.setActionCommand("cno");
    No.addActionListener(this);
    No.addKeyListener(button_key_listener);
    Panel bpanel = new Panel();
    bpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    bpanel.add(Yes);
    bpanel.add(No);
    Util.constrain(this, bpanel,
		   0, row++, 2, 1, 1,
		   GridBagConstraints.CENTER,
		   1.0, 1.0);
    addWindowListener(new WCatcher(this));
    this.display();
  }

  //===============================================
  //
  // constructor for confirming commpression of an RPFile
  //
  //================================================
  ConfirmDialog(FileFrame owner, RPFile rp_file, Hashtable ht_compress_request, Object info) {
    // The yes/no constructor has already displayed the dialog; the commands are then renamed so
    // Yes runs compression and No aborts it.
    this(owner, owner.getApplet(), info);
    this.ht_compress_request = ht_compress_request;
    this.rp_file = rp_file;
    final RPFile my_rp_file = rp_file;
    Yes.setActionCommand("compress");
    No.setActionCommand("abort_compress");
    // This runs alongside WCatcher, so closing the window also ends the file's busy wait; the
    // final copy my_rp_file lets the anonymous class reach it.
    addWindowListener(
	new WindowAdapter() {
	  public void windowClosing(WindowEvent evt) {
	    if (my_rp_file != null) {
	      my_rp_file.stopBusyWait();
	    }
	  }
	}
    );
  }

  //==========================
  // constructor which handles
  // unknown machine type
  //==========================

  ConfirmDialog(FileFrame owner,
		FolderPanel folder,
		Object msg, String username,
		String password, String protocol,
		String origtype, String origDom,
		String ntdomain,
		Expandable target,
		TreeItem item,
		TreeBase tree ) {

    super(owner, false);
    this.owner = owner;
    this.username = username;
    this.password = password;
    this.protocol = protocol;
    this.target = target;
    this.item = item;
    this.folderpanel = folder;
    this.tree = tree;
    this.origtype = origtype;
    this.origDom = origDom;
    this.ntdomain = ntdomain;
    setTitle( (String)Util.res.get("confirmTitle"));
    setLayout(new GridBagLayout());
    this.addNotify();
    int row = 0;
    if (msg instanceof String) {
      Util.constrain(this, new Label((String) msg),
		     0, row, 2,
		     1, 1, GridBagConstraints.EAST,
		     1.0, 1.0);
    }
    row++;

    ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);
    ok = new Button((String)Util.res.get("enter"));
    // "enter" applies the new machine settings through enter(); "cancel" restores the original
    // type and domain.
    ok.setActionCommand("enter");
    ok.addActionListener(this);
    ok.addKeyListener(button_key_listener);
    cancel = new Button((String)Util.res.get("cancel"));
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this);
    cancel.addKeyListener(button_key_listener);
    Panel bpanel = new Panel();
    bpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    bpanel.add(ok);
    bpanel.add(cancel);
    Util.constrain(this, bpanel, 0, row++, 2, 1, 1,
		   GridBagConstraints.CENTER,
		   1.0, 1.0);
    addWindowListener(new WCatcher(this));
    this.display();
  }

  //===================================================================
  // ConfirmDialog used to remove a share
  //===================================================================

  ConfirmDialog(FileFrame owner, FolderPanel folder_panel, Expandable seltree, String title ) {
    // The title doubles as the message label, and the dialog is not displayed here.
    super(owner, title);
    this.folderpanel = folder_panel;
    this.selected_tree_item = seltree;
    this.owner = owner;
    setLayout(new BorderLayout());
    String message = title;
    Label l_message = new Label(message, Label.CENTER);
    add(l_message, BorderLayout.CENTER);
    ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);
    ok = new Button((String)Util.res.get("enter"));
    ok.setActionCommand("remove_share");
    ok.addActionListener(this);
    ok.addKeyListener(button_key_listener);
    cancel = new Button((String)Util.res.get("cancel"));
    cancel.setActionCommand("cancel_remove_share");
    cancel.addActionListener(this);
    cancel.addKeyListener(button_key_listener);
    Panel p_buttons = new Panel();
    p_buttons.add(ok);
    p_buttons.add(cancel);
    add(p_buttons, BorderLayout.SOUTH);
    addWindowListener(new WCatcher(this));
  }

  /**
   * pack() runs after setSize and resizes the dialog to its preferred size, so setLocation centers
   * it using the packed bounds.
   */
  synchronized void display() {
    setSize(200,150);
    pack();
    setLocation();
    showing = true;
    setVisible(true);

  }

  synchronized void display(int x, int y) {
    setSize(x, y);
    pack();
    setLocation();
    showing = true;
    setVisible(true);
  }

  /**
   * Centers over the owner, e.g. owner x=100, width 600 and dialog width 200 give x = 100 +
   * (600-200)/2 = 300; a dialog wider than its owner gets a negative offset and starts left of the
   * owner.
   */
  public void setLocation() {
    Rectangle parent_bounds = owner.getBounds();
    Rectangle my_bounds = getBounds();
    int x = parent_bounds.x + (parent_bounds.width - my_bounds.width) / 2;
    int y = parent_bounds.y + (parent_bounds.height - my_bounds.height) / 2;
    super.setLocation(x, y);
  }

  /**
   * Commands it does not recognise do nothing. Any exception's message is shown through
   * owner.warning, since these messages are meant for the user.
   */
  private void processConfirmation(String s_command) {
    try {
      String cmd = s_command;
      if (cmd.equals("confirm_download")) {
        try {
          DownloadFolderThread thread = new DownloadFolderThread(this.owner, this.folder_to_download, this);
          thread.start();
          // Hiding ok after the thread starts stops a second click from starting another download;
          // the cancel button still closes the dialog.
          this.ok.setVisible(false);
        } catch (Exception exception) {
          this.owner.warning(exception.getMessage()); // all our exceptions will be user messages
          exception.printStackTrace();
        }
      } else if (cmd.equals("remove_share")) {
        this.folderpanel.removeExpandable(this.selected_tree_item);
        this.owner.clearFilesListing();
        setVisible(false);
        dispose();
      } else if (cmd.equals("cancel_remove_share")) {
        setVisible(false);
        dispose();
      } else if (cmd.equals("cancel_download")) {
        setVisible(false);
        dispose();
      } else if (cmd.equals("cyes")) {
        this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        this.setVisible(false);
        // Removes the owner frame from the applet; the dialog is hidden but not disposed here.
        this.theapplet.removeFrame(this.owner);
      } else if (cmd.equals("cancel")) {
        // restore the machine's original type and domain
        unShow();
        // unShow has already hidden and disposed the dialog, so the restore below runs with the
        // dialog closed.
        setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        // If target is not a Machine, the cast throws and the outer catch shows the message as a
        // warning.
        Machine m = (Machine)target;
        m.setType(this.origtype);
        m.setDomainName(this.origDom);
        Util.setProtocolType(m, this.origtype);
        setVisible(false);
        dispose();
        setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
      } else if (cmd.equals("cno")) {
        this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        // The No answer closes and disposes the owner frame, then ends the applet session.
        owner.setVisible(false);
        owner.closeThis();
        owner.dispose();
        theapplet.endSession();
        this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
      } else if (cmd.equals("enter")) {
        this.setCursor( Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) );
        enter();
        this.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
      } else if (cmd.equals( "compress")) {
        this.rp_file.compress(this.owner, this.ht_compress_request);
        this.unShow();
      } else if (cmd.equals("abort_compress")) {
        this.unShow();
      }
    } catch (Exception exception2) {
      exception2.printStackTrace();
      this.owner.warning(exception2.getMessage()); // all our exceptions will be user messages
    } finally {
      // Runs after every command, not only the compression ones; rp_file is set only by the
      // compression constructor.
      if (this.rp_file != null) this.rp_file.stopBusyWait();
    }
  }

  public void actionPerformed(ActionEvent event) {
    processConfirmation(event.getActionCommand());
  }

  private static class ButtonEnterKeyListener extends KeyAdapter {

    private final ConfirmDialog dialog;
    
    private ButtonEnterKeyListener(ConfirmDialog dialog) {
      this.dialog = dialog;
    }
    
    /**
     * Enter or Return on a focused button acts like a click. Because it uses the source button's
     * current action command, it also follows the commands renamed by the compression constructor.
     */
    public void keyPressed(KeyEvent e) {
      char c_pressed_key = e.getKeyChar();
      if (c_pressed_key == '\n' || c_pressed_key == '\r') {
        Button b_source = (Button) e.getSource();
        String s_command = b_source.getActionCommand();
        this.dialog.processConfirmation(s_command);
      }
    }
  }

  /**
   * Applies the password, protocol and user name to the target machine, clears its tree node and
   * VMS data, re-keys its host data under the new type, then updates the tree.
   */
  public void enter() {

    // apply the confirmed settings to the machine and refresh its tree entry
    try {
          Machine m = (Machine)target;
          m.setPassword(password);
    	  m.setProtocol(this.protocol);
    	  m.setUserName(username);
    	  m.getParent();

          folderpanel.removeNodeChild(item, tree);
          Node pItem = item;
          pItem.removeAllSubItems();
          String newType = m.getType();
          // origtype is set back for a moment so getHostdataName gives the key stored under the
          // old type; those entries are removed and the new type is restored.
          m.setType(this.origtype);
          Util.hostData.remove(m.getHostdataName());
          Util.removeHostName(m.getHostdataName());
          m.setType(newType);
          m.clearVMS();
          owner.openDir("", null);
          // On Tree entry
          if (!newType.equals("NT")) {
            // Non-NT machines are labelled by name alone.
            item.setText(m.getName());
          } else {
            m.setDomainName(ntdomain);
            // NT machines take the confirmed domain, e.g. domain D and name h show as \\D\h.
            item.setText("\\\\" + m.getDomainName() + "\\" + m.getName());
          }
          Util.addHostName(m.getHostdataName());
          // The value is stored as type=...|username=...|password=..., e.g.
          // "type=NT|username=u|password=p".
          Util.hostData.put( m.getHostdataName(),
                             "type=" + newType + "|" +
                             "username=" + m.getUserName() + "|" +
                             "password=" + m.getPassword());

          folderpanel.updateTree();
    } catch (InvalidMachineTypeException impte) {
      // can't add machine with invalid type;
      owner.warning(impte.getMessage());
    }
    // Runs whether or not the machine type was rejected, so the dialog closes in both cases.
    dispose();
  }

  public void unShow() {
    showing = false;
    this.setVisible(false);
    dispose();
  }

  /**
   * Returns the directory's name field or the VMS name, and throws a user-facing message if that
   * name is null.
   */
  private String getName(Expandable expandable) throws Exception {
    String name = null;
    if (expandable instanceof Directory) {
      Directory directory = (Directory) expandable;
      name = directory.name;
    } else {
      VMS vms = (VMS) expandable;
      name = vms.getName();
    }
    if (name == null)
      throw new Exception((String)Util.res.get("null_vms_or_directory_error"));
    else
      return name;
  }
} // End class ConfirmDialog definition.
