/*
 * Lets the user pick a local file, typed or chosen in a native file dialog, plus a name to store
 * it under, then uploads it to the target on a background thread. processCommand routes each
 * button command: "browse" fills both fields from a FileDialog, while "enter" runs checkFileValid,
 * which records size, existence, readability and type in fields, and then enter, which turns those
 * flags into a warning or starts the thread. run passes curFile and uploadFile to the target's
 * fileUpload, then restores the cursor and hides the dialog. checkFileValid must run before enter
 * so the flags describe the current text of t1.
 */
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FileDialog;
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
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

class UploadFileDialog extends Dialog implements ActionListener, FocusListener,
		Runnable {
	FileFrame owner;
	TextField t1;
	TextField t2;
	Button storefile;
	Button cancel;
	Button browse;
	/**
	 * Receiver of the upload; run acts on it only when it is a VMS or a Directory, otherwise it
	 * shows a warning.
	 */
	Expandable target;

        private String s_empty_string = "";

	/**
	 * Full path handed to the upload thread; enter sets it from fullFileName just before starting
	 * the thread.
	 */
	String curFile = s_empty_string;
	/**
	 * Name the file is stored under; browse sets it to the chosen file's bare name, and enter
	 * copies it from t2.
	 */
	String uploadFile = s_empty_string;

	/**
	 * These flags are written by checkFileValid and read by enter in a fixed order (size,
	 * existence, directory, readability, plain file), so only the first failing check is reported.
	 */
	boolean canReadfile;
	boolean isfile;
	boolean isdir;
	boolean isExists;
	boolean bigFile = false;
	/**
	 * Canonical path of the checked file, or its absolute path if canonicalisation throws
	 * IOException; used in warnings and as curFile.
	 */
	String fullFileName;

        // defines an upper limit for a file to be 
        // uploaded, an integer value, 
	static final int MAX_SIZE = 0x1F400000;  // upper limit is 500 MB. 

	/**
	 * Upload worker created by enter; unShow and interruptMe stop it when it is still alive.
	 */
	Thread thread;
	boolean showing;

	/**
	 * Building the dialog also shows it, so constructing one is enough to put it on screen, with
	 * focus in the local-file field.
	 */
	UploadFileDialog(FileFrame owner, Expandable target) {
		super(owner);

		addFocusListener(this);
		setTitle((String) Util.res.get("uploadTitle"));
		this.target = target;
		this.owner = owner;
		makeLayout();

		addWindowListener(new WCatcher(this));
		display();
		t1.requestFocus();
	}

	/**
	 * Centers over the owner: an owner at x=100 with width 800 and a dialog 200 wide gives x = 100
	 * + 600/2 = 400; a dialog wider than its owner gets a smaller x than the owner's.
	 */
	public void setLocation() {
		Rectangle parent_bounds = owner.getBounds();
		Rectangle my_bounds = getBounds();

		int x = parent_bounds.x + (parent_bounds.width - my_bounds.width) / 2;
		int y = parent_bounds.y + (parent_bounds.height - my_bounds.height) / 2;

		super.setLocation(x, y);
	}

	public synchronized void display() {
		// Centering uses this 200x150 size; the pack that follows resizes the dialog to its
		// preferred size without re-centering.
		setSize(200, 150);
		// center over the owner frame
		setLocation();
		pack();
		showing = true;
		setVisible(true);
	} // display()

	public void unShow() {
		// When unShow() is called from run(), thread is the current thread, which is not stopped.
		if (thread != null)
    		if (thread.isAlive() && thread != Thread.currentThread()) {
	    		thread.stop();
		    	thread = null;
		    }

                showing = false;
		setVisible (false);
		owner.closecomfiledialog();
	} // unShow()

	public void actionPerformed(ActionEvent event) {
		String cmd = event.getActionCommand();
		processCommand(cmd);
	}

	/**
	 * The upload name is checked before the local path, so with both fields empty the upload-name
	 * warning appears and focus goes to t2.
	 */
	protected void enter() {
								
		if ((t2.getText().trim().length() == 0)) {
                        owner.warning((String) Util.res.get("applet_warning40"));
			t2.requestFocus();
		} else if ((t1.getText().trim().length() == 0)) {
			owner.warning((String) Util.res.get("applet_warning39"));
			t1.requestFocus();
		} else if ((t1.getText().trim().indexOf("*", 0) < 0) &&
			 (t1.getText().trim().indexOf("?", 0) < 0)) {
				if (bigFile) {
					owner.warning((String) Util.res.get("applet_warning54"));
					t1.requestFocus();
				}
				else if (!isExists) {
					owner.warning(fullFileName +
						(String) Util.res.get("applet_warning45"));
					t1.requestFocus();
				}
				else if (isdir) {
					owner.warning(fullFileName +
					(String) Util.res.get("applet_warning47"));
					t1.requestFocus();
				}
				else if (!canReadfile){
					owner.warning(fullFileName +
						(String) Util.res.get("applet_warning44"));
					t1.requestFocus();
				}
				else if (!isfile) {
					owner.warning(fullFileName +
						(String) Util.res.get("applet_warning46"));
					t1.requestFocus();
				}
				else {
					curFile = fullFileName;
					uploadFile = t2.getText();
					// Disabling the store button keeps a second click from starting another upload
					// thread while this one runs.
					storefile.setEnabled(false);
					this.setCursor (Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					thread = new Thread(this,"fileupload");
       					thread.start();
				} // if
			} 
                        else {
				owner.warning((String) Util.res.get("applet_warning43"));
				t1.requestFocus();
			}
        
	}

	/**
	 * Runs on the "fileupload" thread; fileUpload calls block here, not on the event thread.
	 */
	public void run() {
		try {
    		if(target instanceof VMS) {
			    VMS newVMS = (VMS) target;

					newVMS.fileUpload(owner,curFile,uploadFile);
					this.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                        unShow();
            }
       		else if (target instanceof Directory) {
				Directory newDir = (Directory) target;
				
				newDir.fileUpload(owner,curFile,uploadFile);
				this.setCursor (Cursor.getPredefinedCursor
								(Cursor.DEFAULT_CURSOR));
				unShow();
            }
			else {
				// Neither a VMS nor a Directory: only a warning is shown here, and the finally
				// block still hides the dialog.
				owner.warning((String) Util.res.get("applet_warning1"));
			}
        }
		catch (RPException rpe) {
                // RPException from either upload path is shown as text; the finally block then
                // resets the cursor and closes the dialog.
                owner.warning(rpe.toString());
	            thread.stop();
        }   
		finally {
		    // The finally block runs on every path, so in the VMS and Directory branches unShow
		    // runs a second time.
		    this.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		    unShow();
		}
	}

	public void focusGained(FocusEvent e) {
		Object source = e.getSource();

		if(source == t1){
			t1.requestFocus();
		}
		if(source == t2){
			t2.requestFocus();
			// propose the local file's name as the upload name
			if (t2.getText().trim().length() == 0) {
				t2.setText(extractFileName(t1.getText()));
			}
		}
		if(source == storefile) {
			storefile.requestFocus();
		}
		if(source == cancel) {
			cancel.requestFocus();
		}
	} // focusGained

	public void focusLost(FocusEvent e) {} // focusLost

	/**
	 * Builds the grid: a heading, then the local-file label, t1 and browse, then the upload-name
	 * label and t2, and finally a centered panel holding the store and cancel buttons.
	 */
	private void makeLayout() {
	    int row = 1;

		setLayout(new GridBagLayout());
			// addNotify makes the dialog displayable before its children are built.
			addNotify();
			Util.constrain(this,new Label((String) Util.res.get("uploadLabel")),
							0, 0, 2, 1,1  , GridBagConstraints.EAST, 1.0, 1.0);
			Util.constrain(this,new Label((String) Util.res.
										  get("localfileLabel")), 0,
		                                                        row, 1, 1,
				       0, GridBagConstraints.WEST, 0.0,	0.0);
			t1 = new TextField(20);
			t1.setEditable(true);
			Util.constrain(this, t1, 1, row, 1, 1,
					       0, GridBagConstraints.WEST, 0.0, 0.0);

            // One listener serves all three buttons because it reads the command from whichever
            // button sent the key event.
            ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);

			browse = new Button((String) Util.res.get("browse"));
			browse.setActionCommand("browse");
			browse.addActionListener(this);
			browse.addFocusListener(this);
                        browse.addKeyListener(button_key_listener);
			Util.constrain(this,browse,2,row, 1,1,0,
			               GridBagConstraints.CENTER, 0.0, 0.0);
			row++;
			t2 = new TextField(20);
			t2.setEditable(true);
			Util.constrain(this,new Label((String) Util.res.get
										  ("uploadfileLabel")),
			               0,row,1,1,0, GridBagConstraints.WEST,
			               0.0, 0.0);
			Util.constrain(this,t2, 1,row,1,1,1,
			               GridBagConstraints.WEST, 1.0, 1.0);

		row++;
		storefile = new Button((String) Util.res.
					    get("storefile"));
		storefile.setActionCommand("enter");
		storefile.addActionListener(this);
		storefile.addFocusListener(this);
            storefile.addKeyListener(button_key_listener);

		cancel = new Button((String) Util.res.
										get("cancel"));
		cancel.setActionCommand("cancel");
		cancel.addActionListener(this);
		cancel.addFocusListener(this);
            cancel.addKeyListener(button_key_listener);

		Panel bpanel = new Panel();
		bpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		bpanel.add(storefile);
		bpanel.add(cancel);
		row++;
		Util.constrain(this,bpanel,0,row,4,1,1,
		                         GridBagConstraints.CENTER, 1.0, 1.0);
			t1.addFocusListener(this);
			t2.addFocusListener(this);
	}// makeLayout()

	/**
	 * Hides the dialog without calling unShow, so showing stays true and the owner is not told the
	 * dialog closed.
	 */
	public void interruptMe() {
    	thread.interrupt();
  		this.setCursor (Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		setVisible(false);
		thread.stop();
	}

	/**
	 * The native load dialog blocks until closed; if the user cancels, getFile returns null, so
	 * both uploadFile and the returned path are null.
	 */
	public String uploadfile() {
		String curFile = s_empty_string;
		FileDialog fd =
                  new FileDialog(owner,(String) Util.res.get("uploadLabel"),
                                 FileDialog.LOAD);
		fd.setFile(s_empty_string);		
		fd.show();
		curFile = fd.getFile();
		uploadFile = curFile;
		if (curFile != null) 
			curFile = fd.getDirectory() + curFile;
                return curFile;
	}

        /**
         * Check if the file is valid.
         *
         * @param curFile the path name of the file to upload.
         * @exception Exception if the file is not valid
         */
	public void checkFileValid(String curFile) throws Exception {

            // Vendor OTHER needs no privilege call; for any other vendor the returned method is
            // invoked statically with the given arguments before the file system is touched.
            SecurityCall sc = AppletSecurityCalls.askPermission(AppletSecurityCalls.FILE);

            if( AppletSecurityCalls.OTHER == sc.getVendor() ) 
                ;
            else {                
                try {
                        Method m = sc.getMethod();
                        m.invoke(null, sc.getArgs());
                } catch (Exception e) {
                        // Marked unreadable before rethrowing; processCommand catches the
                        // exception and shows its message, so enter is not reached.
                        canReadfile = false;
                        // A forbidden-target failure is rethrown as SecurityException;
                        // processCommand shows its message.
                        if(AppletSecurityCalls.isForbiddenTargetException(e)) {
                            throw new SecurityException(e.toString());
                        }
                        else {
                            throw e;
                        }
                }
            }

            File checkFile = new File(curFile);

            // File.length returns 0 for a missing file, so a nonexistent path passes this check
            // and is reported later through isExists. The early return leaves the other flags from
            // the previous check, but enter tests bigFile first, so it never reads them.
            if (checkFile.length() > MAX_SIZE) {
                bigFile = true;
                return;
            }
            bigFile = false;

            try {
                fullFileName = checkFile.getCanonicalPath();
            } catch (IOException ioexcep) {
                fullFileName = checkFile.getAbsolutePath();
            }

            if (checkFile.canRead()) {
	            canReadfile = true;
            }
            else {
	            canReadfile = false;
            }
            if (checkFile.isDirectory()) {
                isdir = true;
            }
			else {
                  isdir = false;
			}
		    if (checkFile.exists()) {
				  isExists = true;
			}
			else {
				  isExists = false;
			}
			if (checkFile.isFile()) {
				  isfile = true;
			}
		    else {
				  isfile = false;
			}

	}

	/**
	 * A forward slash wins over a backslash: "C:\tmp\report.txt" gives "report.txt", "a/b\c" gives
	 * "b\c", and a path ending in a separator gives "".
	 */
	public String extractFileName(String file1) {
		String file2 = s_empty_string;

		if (file1.indexOf("/") >= 0) {
			file2 = file1.substring(file1.lastIndexOf("/") + 1, file1.length());
		} 
	    else if (file1.indexOf("\\") >= 0) {
			file2 = file1.substring(file1.lastIndexOf("\\") + 1, file1.length());		
	    }
	    else
	    	file2 = file1;
		return file2;
	} // extractFileName

        /* runs the command of a button, clicked or
	 * activated with the ENTER key
	 */
        private void processCommand(String cmd) {
            try {
	      if (cmd.equals("enter")) {
		  if (
                      (t1.getText().trim().length() == 0)) {
		      owner.warning((String) Util.res.get("applet_warning39"));
                  }
		  else {
                      checkFileValid(t1.getText());
			  // uploadFile is set only by browse or a previous upload, so for a typed path the
			  // field stays empty unless focusing t2 filled it, and enter then warns about the
			  // missing upload name.
			  if (t2.getText().trim().length() == 0) {
			  	t2.setText(uploadFile);		    	
		      }						
		      enter();
		  } // if(t1.getText().trim().length() ==0)
	      } 
                else if (cmd.equals("cancel")) {
		       unShow();
                } 
                else if (cmd.equals("browse")) {
                    // Cancelling the file dialog passes null to both text fields.
                    curFile = uploadfile();
                    t1.setText(curFile);
                    t2.setText(uploadFile);
                }// cmd.equals(Browse)
                else {
                    throw new IllegalArgumentException( "illegal command:" + cmd );
                }
            } 
            catch(Exception e) {
                owner.warning( e.getMessage() );
            }
        }


        /**
         * Lets Enter on a focused button run the same command as a click; both '\n' and '\r' are
         * accepted as the Enter character.
         */
        private static class ButtonEnterKeyListener extends KeyAdapter {

            private final UploadFileDialog dialog;

            private ButtonEnterKeyListener(UploadFileDialog dialog) {
                this.dialog = dialog;
            }

            public void keyPressed(KeyEvent e) { 		
                char c_pressed_key = e.getKeyChar();

                if( c_pressed_key == '\n' || c_pressed_key == '\r' ) {
                    try {
                        Button b_source = (Button) e.getSource();
                        String s_command = b_source.getActionCommand();
                        dialog.processCommand( s_command );
                    }
                    catch( Exception ex ) {
                        ex.printStackTrace();
                    }
                }
            }
	}



} // UploadFileDialog
