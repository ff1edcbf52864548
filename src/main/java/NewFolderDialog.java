/*
 * Asks for a folder name and creates that folder inside a target that is a VMS or a Directory,
 * doing the work on a worker thread. The constructor keeps the target under its specific type for
 * the heading, then builds, centers and shows the form. Enter on OK starts run. For a Directory,
 * run creates the folder and refreshes the owner's folder view. For a VMS, run either finishes at
 * once or waits in a sleep loop until interruptMe retries the create from another thread and
 * interrupts the worker. The volatile didCreate flag, shared by those two threads, ends run's
 * outer loop.
 */
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class NewFolderDialog extends Dialog
    implements ActionListener, FocusListener, Runnable {


    FileFrame owner;
    TextField newdir;
    Button ok;
    Button cancel;
    Expandable target; // folder to create the new folder in
    /**
     * At most one of these two is set, matching the runtime type of target. For any other type
     * both stay null and the heading carries no name.
     */
    VMS tgtVMS = null;
    Directory tgtDir = null;

    Thread thread;
    boolean showing;
    /**
     * Volatile because both the worker and the thread calling interruptMe write it, and run's loop
     * tests it.
     */
    volatile boolean didCreate = false;
    /**
     * This dialog's VMS, set by run(); interruptMe retries the create in it.
     */
    VMS vms;


    NewFolderDialog(FileFrame owner,  Expandable target) {
        super(owner);
	addFocusListener(this);
	setTitle((String)Util.res.get("folderTitle"));
	
        this.target = target; 
		this.owner = owner;
		if (target instanceof VMS) {
			tgtVMS = (VMS)target;
		} else if (target instanceof Directory) {
			tgtDir = (Directory)target;
		}
		makeLayout();
		addWindowListener(new WCatcher(this));
		display();
		newdir.requestFocus();
    }
    
    public void setLocation() {
        // we want to CENTER ourselves
        Rectangle parent_bounds = owner.getBounds();
        Rectangle my_bounds = getBounds();
        int x = parent_bounds.x + (parent_bounds.width-my_bounds.width)/2;
        int y = parent_bounds.y + (parent_bounds.height-my_bounds.height)/2;
	super.setLocation(x, y);
    }
    
    /**
     * Here setLocation runs before pack, so centering uses the 200x150 starting size. With an
     * owner 800 wide, the x offset is (800-200)/2 = 300 whatever the packed width is.
     */
    synchronized public void display() {
	setSize(200, 150);
	setLocation();
	pack();
	showing= true;
	setVisible(true);
    }
    
    public void unShow() {
	showing = false;
	setVisible(false);
    }

    public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
		processCommand(cmd);
    }

    /**
     * A blank or whitespace-only name shows a warning and returns focus to the field; the dialog
     * stays open and OK stays enabled.
     */
    protected void enter() {
	if ( newdir.getText().trim().length() == 0) {
	    owner.warning((String)Util.res.get("applet_warning35"));
	    newdir.requestFocus();
	} else {
	    ok.setEnabled(false);
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    // go do it
	    thread = new Thread(this, "newfolderdialog");
	    thread.start();
	}
	
    }
    
    /**
     * For a VMS whose createDir returns false, the thread sleeps in a loop until interrupted;
     * interruptMe retries the create from the calling thread first. The finally block hides the
     * dialog on every pass.
     */
    public void run() {
	// Every branch except a failed VMS create sets didCreate or breaks, so it runs only once. If
	// the sleep is broken while didCreate is still false, the VMS create is tried again.
	while(!didCreate) { 
	    try {
		if (target instanceof VMS) {
		    vms = (VMS)target;
		    // The cast target is kept in the vms field so that interruptMe can retry on the same
		    // object.
		    didCreate = vms.createDir(owner, newdir.getText());
		    if (didCreate) {
			owner.expandFolder();
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			setVisible(false);
			break; // break out of while loop
		    } else {
			// wait here until the thread gets interrupted
			boolean doLoop= true;
			// Wakes every second and ends only when sleep throws, normally because interruptMe
			// interrupted the thread.
			while (doLoop) {
			    try {
				Thread.sleep(1000L);
			    } catch (InterruptedException ie) {
				doLoop = false;
			    } catch (Exception ex) {
				// broken sleep
				doLoop = false;
			    }
			}
		    }
		} else if (target instanceof Directory) {
		    // Setting the flag before createDir ends the outer loop even if createDir throws. This
		    // branch does not hide the dialog; the finally block does.
		    didCreate = true;
		    Directory d = (Directory) target;
		    d.createDir(owner, newdir.getText());
		    owner.expandFolder();
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else {
		    didCreate = true;
		    owner.warning((String)Util.res.get("applet_warning36"));
		    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    setVisible(false);
		}
	    } catch (RPException e) {
		didCreate = true;
		owner.warning(e.toString());
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		thread.stop();
		setVisible(false);
	    } finally {
		// Runs after every pass, including the one that returns from the sleep loop, so the dialog
		// is hidden even by branches that do not hide it themselves.
		setVisible(false);
	    }
	}
    }
    
    /**
     * Asks focus again for whichever of newdir, ok or cancel gained it. The dialog itself is also
     * registered, and its own events match none of the checks.
     */
    public void focusGained(FocusEvent e) {

	Object source = e.getSource();
	if (source == newdir) {
	    newdir.requestFocus();
	}
	if (source == ok) {
	    ok.requestFocus();
	}
	if (source == cancel) {
	    cancel.requestFocus();
	}
    }

    public void focusLost(FocusEvent e) {

    }
    private void makeLayout() {
        setLayout(new GridBagLayout()); 
	addNotify();

	int row = 0;

	// The heading uses the VMS name or the directory name, depending on which typed field the
	// constructor set.
	String name = "";
	if (tgtVMS != null) {
		name = tgtVMS.getName();
	} 
	if (tgtDir != null) {
		name = tgtDir.name;
	}


	Util.constrain(this, new Label((String)Util.res.get("newFolderLabel")+ name), 0, row, 
			   2, 1, 1,  GridBagConstraints.EAST, 
			   0.0, 1.0);
	row ++;
	Util.constrain(this, new Label((String)Util.res.get("foldernameLabel")), 0, row, 
			   1, 1, 1,  GridBagConstraints.EAST, 
			   0.0, 1.0);
	newdir = new TextField(40);
	newdir.setEditable(true);
	Util.constrain(this, newdir, 1, row, 
			   1, 1, 1,  GridBagConstraints.WEST, 
			   1.0, 1.0);

	// OK and CANCEL buttons
    ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);
	ok = new Button((String)Util.res.get("enter"));
	ok.setActionCommand("enter");
	ok.addActionListener(this);
	ok.addFocusListener(this);
    ok.addKeyListener(button_key_listener);

	cancel = new Button((String)Util.res.get("cancel"));
	cancel.setActionCommand("cancel");
	cancel.addActionListener(this);
	cancel.addFocusListener(this);
    cancel.addKeyListener(button_key_listener);

	Panel bpanel = new Panel();
	bpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	bpanel.add(ok);
	bpanel.add(cancel);
	Util.constrain(this, bpanel, 0,  -1,
			   2, 1, 1,  GridBagConstraints.CENTER, 
			   1.0, 1.0);

	// newdir is registered last, after the buttons; all three route focus events to focusGained.
	newdir.addFocusListener(this);

    }
    
    /**
     * Retries createDir once on the caller's thread, then hides the dialog and ends the waiting
     * worker whatever the result.
     */
    public void interruptMe() {
	
	// vms and thread are set only after enter has started the worker and run has entered the VMS
	// branch; before that they are null.
	try {
	    didCreate = vms.createDir(owner, newdir.getText());
	} catch (RPException e) {
	    owner.warning(e.toString());
	}
	if (! didCreate) {
	    
	}
	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	setVisible(false);
	// didCreate is forced to true before the interrupt, so the worker leaves the outer loop after
	// its sleep loop instead of retrying.
	didCreate = true;
	thread.interrupt();
    }

    /**
     * Same routing as in MailDialog: clicks and Enter keys both arrive here, and any exception is
     * shown through owner.warning.
     */
    private void processCommand(String s_command) {
        try {
            if(s_command.equals("enter")) {
                enter();
            }
            else if (s_command.equals("cancel")) {
                unShow();
            }
            else {
                throw new IllegalArgumentException("illegal command:" + s_command);
            }
        }
        catch(Exception e){
            owner.warning(e.getMessage());
        }
    }

    private static class ButtonEnterKeyListener extends KeyAdapter {
        private final NewFolderDialog dialog;

        private ButtonEnterKeyListener(final NewFolderDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void keyPressed(KeyEvent e) {
            char c_pressed_key= e.getKeyChar();
            // Accepts either the line-feed value of VK_ENTER or '\r' as Enter.
            if( c_pressed_key == KeyEvent.VK_ENTER || c_pressed_key == '\r') {
                try {
                    Button b_source= (Button) e.getSource();
                    String s_command= b_source.getActionCommand();
                    dialog.processCommand(s_command);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
