/*
 * Collects sender, recipients, copy and blind-copy addresses, subject, reply-to address and
 * message text, then passes them to target.mailFile on a separate worker thread, for either one
 * file or a list of files. Each constructor builds the form with makeLayout, then sizes, centers
 * and shows it with display, and finally puts focus on the sender field. A click or an Enter key
 * on the OK or Cancel button goes through processCommand. The "enter" command checks the three
 * required fields and starts the worker. The worker restores the cursor and hides the dialog
 * whether mailing succeeded or failed, and failures are reported through the owner frame's warning
 * method.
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
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

class MailDialog extends Dialog
    implements ActionListener, FocusListener, Runnable {


    FileFrame owner;
    TextField fromname;
    TextField toname;
    TextField ccname;
    TextField subject;
    TextField replyto;
    TextField filename;
    TextField bcc;
    TextArea msgtext;
    Button ok;
    Button cancel;
    RPFile target; // file to mail
    private String s_empty_string = "";
    /**
     * Empty means a single file, and the heading shows target.name. Otherwise it holds several
     * file names separated by '*' or ',' characters, and it is handed to mailFile unchanged.
     */
    String mailFileList = s_empty_string;
    Label fnameLabel;

    Thread thread;
    /**
     * display sets this true and unShow sets it false; run hides the dialog with setVisible(false)
     * and leaves this flag as it was.
     */
    boolean showing;

    /**
     * The fields must be created by makeLayout before display packs the window and before fromname
     * can take focus. mailFileList keeps its empty default, so the heading shows target.name.
     */
    MailDialog(FileFrame owner, RPFile target) {
        super(owner);
	addFocusListener(this);
	setTitle((String)Util.res.get("mailTitle"));
	
        this.target = target; 
		this.owner = owner;
		makeLayout();
		display();
		addWindowListener(new WCatcher(this));
		fromname.requestFocus();
    }
    
    /**
     * mailFileList is assigned before makeLayout because makeLayout reads it to build the heading
     * from the listed names.
     */
    MailDialog(FileFrame owner, RPFile target, String mailFileList) {
        super(owner);
	addFocusListener(this);
	setTitle((String)Util.res.get("mailMultiTitle"));
	
        this.target = target; 
	this.owner = owner;
	this.mailFileList = mailFileList;
	makeLayout();
	display();
		addWindowListener(new WCatcher(this));
		fromname.requestFocus();
    }
    
    /**
     * Example: an owner at x=100 with width 800 and a dialog 400 wide give x = 100 + (800-400)/2 =
     * 300. A dialog larger than the owner gets a negative offset and sticks out to the left and
     * top.
     */
    public void setLocation() {
        // we want to CENTER ourselves
        Rectangle parent_bounds = owner.getBounds();
        Rectangle my_bounds = getBounds();
        int x = parent_bounds.x + (parent_bounds.width-my_bounds.width)/2;
        int y = parent_bounds.y + (parent_bounds.height-my_bounds.height)/2;
	super.setLocation(x, y);
    }
    
    public void display() {
	// The size is only a starting value; pack() resizes to the preferred size, which the
	// centering then uses.
	setSize(200, 150);
	pack();
	setLocation();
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
     * Checks the required fields in the order from, to, reply-to. Thanks to trim, a
     * whitespace-only value counts as blank. The first blank field sets the warning source to 1, 2
     * or 3, shows a warning and sends nothing. Cc, subject, bcc and body may be empty.
     */
    protected void enter() {
	if ( fromname.getText().trim().length() == 0) {
	    owner.setWarningEventSource(1);
	    owner.warning((String)Util.res.get("applet_warning42"));
	    return;
	} 
	if ( toname.getText().trim().length() == 0) {
	    owner.setWarningEventSource(2);
	    owner.warning((String)Util.res.get("applet_warning32"));
	    return;
	} 
	if ( replyto.getText().trim().length() == 0) {
	    owner.setWarningEventSource(3);
	    owner.warning((String)Util.res.get("applet_warning33"));
	    return;
	} 
	// OK is disabled so that a second press cannot start another worker while one is running. This
	// class never enables it again, because the dialog is hidden once the worker ends.
	ok.setEnabled(false);
	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	// go do it
	thread = new Thread(this, "maildialog");
	thread.start();
		
    }

    /**
     * Runs on the worker thread, so the fields are read here, off the event thread. Only
     * RPException is caught and shown as a warning. The finally block restores the cursor and
     * hides the dialog in every case.
     */
    public void run() {
	try {
	    target.mailFile(owner, fromname.getText(), toname.getText(), 
			    ccname.getText(), subject.getText(), replyto.getText(),
			    bcc.getText(), msgtext.getText(), mailFileList);

	} catch (RPException e) {
	    owner.warning(e.toString());
	} finally {
	    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	    setVisible(false);
	}
    }


    public void focusGained(FocusEvent e) {

    }

    public void focusLost(FocusEvent e) {
    }


    /**
     * addNotify creates the native peer before any components are added. The row counter goes up
     * by one for each labelled field.
     */
    private void makeLayout() {

        setLayout(new GridBagLayout()); 
	addNotify();
	int row = 0;

	    if ( !mailFileList.equals(s_empty_string) )
	    {
		StringBuffer displayName = new StringBuffer();
		// Example: "a.txt*b.txt,c.txt" is split on both '*' and ',', and the loop builds
		// "a.txt,b.txt,c.txt", with a comma only between names.
		StringTokenizer strTok = new StringTokenizer(mailFileList,"*,");
		while ( strTok.hasMoreTokens() )
		{
		    displayName.append(strTok.nextToken());
		    if ( strTok.hasMoreTokens() )
		    		displayName.append(",");
		}	
			
		    fnameLabel= new Label(( (String) Util.res.get("mailLabel"))+ displayName.toString());
	    }
	    else
	    {
		fnameLabel= new Label(( (String) Util.res.get("mailLabel"))+
		      target.name);
	    }
		Util.constrain(this, fnameLabel, 0, row, 
				   2, 1, 1,  GridBagConstraints.EAST, 
				   0.0, 1.0);
	row ++;
	Util.constrain(this, new Label((String)Util.res.get("fromLabel")), 0, row, 
			   1, 1, 1,  GridBagConstraints.NORTHEAST, 
			   0.0, 1.0);
	fromname = new TextField(40);
	fromname.setText(Util.fromAddress);
	// The sender can be edited only when Util.allowDelete is true; otherwise the configured
	// Util.fromAddress is fixed.
	if (Util.allowDelete) {
	  fromname.setEditable(true);
	 } else {
	   fromname.setEditable(false);
	 }
	Util.constrain(this, fromname, 1, row, 
			   1, 1, 1,  GridBagConstraints.WEST, 
			   1.0, 1.0);
	// toname
	row ++;
	Util.constrain(this, new Label((String)Util.res.get("toLabel")), 0, row, 
			   1, 1, 1,  GridBagConstraints.NORTHEAST, 
			   0.0, 1.0);
	toname = new TextField(40);
	toname.setEditable(true);
	Util.constrain(this, toname, 1, row, 
			   1, 1, 1,  GridBagConstraints.WEST, 
			   1.0, 1.0);

	// ccname
	row ++;
	Util.constrain(this, new Label((String)Util.res.get("ccLabel")), 0, row, 
			   1, 1, 1,  GridBagConstraints.NORTHEAST, 
			   0.0, 1.0);
	ccname = new TextField(40);
	ccname.setEditable(true);
	Util.constrain(this, ccname, 1, row, 
			   1, 1, 1,  GridBagConstraints.WEST, 
			   1.0, 1.0);

	// subject
	row ++;
	Util.constrain(this, new Label((String)Util.res.get("subjectLabel")), 0, row, 
			   1, 1, 1,  GridBagConstraints.NORTHEAST, 
			   0.0, 1.0);
	subject = new TextField(40);
	subject.setEditable(true);
	Util.constrain(this, subject, 1, row, 
			   1, 1, 1,  GridBagConstraints.WEST, 
			   1.0, 1.0);
	// replyto
	row ++;
	Util.constrain(this, new Label((String) Util.res.get("replytoLabel")),  0, row, 
			   1, 1, 1,  GridBagConstraints.NORTHEAST, 
			   0.0, 1.0);
	replyto = new TextField(40);
	replyto.setEditable(true);
	// Because reply-to is prefilled with one of the two configured addresses, enter's reply-to
	// check only fails if the user clears this field.
	if (! Util.replyToAddress.equals(s_empty_string)) {
	    replyto.setText(Util.replyToAddress);
	}
	else
	    // Default replyto to our from address
	    replyto.setText(Util.fromAddress);
	Util.constrain(this, replyto, 1, row, 
			   1, 1, 1,  GridBagConstraints.WEST, 
			   1.0, 1.0);

	// bcc
	row ++;
	Util.constrain(this, new Label((String)Util.res.get("bccLabel")), 0, row, 
			   1, 1, 1,  GridBagConstraints.NORTHEAST, 
			   0.0, 1.0);
	bcc = new TextField(40);
	bcc.setEditable(true);
	Util.constrain(this, bcc, 1, row, 
			   1, 1, 1,  GridBagConstraints.WEST, 
			   1.0, 1.0);

	// message body
	row ++;

	Util.constrain(this, new Label((String)Util.res.get("msgtxtLabel")), 0, row,
			   1, 1, 0,  GridBagConstraints.NORTHEAST, 
			   0.0, 1.0);
	msgtext = new TextArea(10, 50);
	msgtext.setEditable(true);
	Util.constrain(this, msgtext, -1, row, 
			   1, 1, 1,  GridBagConstraints.WEST, 
			   1.0, 1.0);

	// buttons
    ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);
	// A single key listener serves both buttons; it reads the action command of whichever button
	// had focus when Enter was pressed.
	ok = new Button( (String)Util.res.get("enter"));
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
	Util.constrain(this, bpanel, 0,  -1,
			   2, 1, 1,  GridBagConstraints.CENTER, 
			   1.0, 1.0);
    }

    /**
     * Both mouse clicks (through actionPerformed) and Enter keys (through ButtonEnterKeyListener)
     * end up here. Any exception, including the unknown-command case, is shown through
     * owner.warning with its message.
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

    /**
     * Makes Enter pressed while OK or Cancel has focus run the same command as a click on that
     * button.
     */
    private static class ButtonEnterKeyListener extends KeyAdapter {
        private final MailDialog dialog;

        private ButtonEnterKeyListener(final MailDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void keyPressed(KeyEvent e) {
            char c_pressed_key= e.getKeyChar();
            // VK_ENTER has the value 10, the line-feed character. Comparing the key char with both
            // it and '\r' accepts Enter whichever of the two characters is reported.
            if( c_pressed_key == KeyEvent.VK_ENTER || c_pressed_key == '\r') {
                try {
                    // The cast relies on this listener being attached only to Buttons; any failure
                    // here is printed, not thrown.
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
