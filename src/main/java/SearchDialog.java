/*
 * Runs a dialog in one of three modes, chosen by the constructor. The first is a search box whose
 * search runs on a background thread against a VMS or Directory target. The second is a name
 * prompt that renames one file or names a pending upload. The third is a destination-path prompt
 * that hands the path to a DownloadFolderThread, and changeGUI can later turn that window into a
 * status list. A search goes from OK or Enter through processCommand to enter, which starts run.
 * Run loops until didSearch is set, and interruptMe (which searches again and wakes the wait) or
 * stopThread (which clears the running flag) can end that loop from another thread. The list
 * methods find their components by index, so they depend on the BorderLayout order (label, text
 * panel, buttons) that the prompt constructors build.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

class SearchDialog extends Dialog implements ActionListener, FocusListener, Runnable {
    private FileFrame owner;
    private TextField t1;
    private Button ok;
    private Button cancel;
    /**
     * The object searched; run handles only VMS and Directory targets, and any other type just
     * produces a warning.
     */
    private Expandable target;
    private Thread thread;
    /**
     * Set only by the upload constructor; when it is non-null, rename builds the file from it and
     * target_file instead of the folder's file table.
     */
    private ADirectory parent;
    private boolean showing;
    /**
     * Volatile because interruptMe writes it on a different thread from the one whose run loop
     * reads it.
     */
    private volatile boolean didSearch = false;
    /**
     * Static, so it is shared by every dialog; interruptMe reads it, which relies on run having
     * assigned it first.
     */
    private static VMS newVMS;
    private String target_file;
    private DownloadFolderThread dft_folder_downloader;
    /**
     * Cleared by stopThread; run checks it at the top of each pass and once a second while waiting
     * after a failed VMS search.
     */
    private volatile boolean b_should_this_thread_be_running;
    /**
     * Read when OK is pressed, not when the dialog is built, so the upload constructor can set it
     * after delegating.
     */
    boolean isUpload = false;

    /**
     * Search mode: the target and running flag are set before makeLayout and display because
     * display shows the dialog at once.
     */
    SearchDialog(FileFrame owner, Expandable target) {
        super(owner);

        this.owner = owner;
        this.addFocusListener(this);

        this.setTitle((String) Util.res.get("searchTitle"));

        this.target = target;
        b_should_this_thread_be_running = true;
        makeLayout();

        this.addWindowListener(new WCatcher(this));
        display();

        // Asked after display, so the text field is already showing when it requests focus.
        t1.requestFocus();
    }

    /**
     * Upload naming: reuses the name prompt; the caller still has to show it, because that
     * constructor never makes it visible.
     */
    SearchDialog(String file_name, ADirectory parent, FileFrame owner, String title) {
        this(owner, title);
        this.target_file = file_name;
        this.parent = parent;
        this.owner = owner;
        isUpload = true;
    }

    /**
     * Builds the name prompt without showing it; the label, text panel and button panel end up as
     * components 0, 1 and 2, which changeGUI reads by index.
     */
    SearchDialog(FileFrame owner, String title) {
        super(owner);
        setTitle(title);
        addWindowListener(new WCatcher(this));
        this.owner = owner;
        
        b_should_this_thread_be_running = true;
        
        final TextField text = new TextField(20);
        Button ok = new Button((String) Util.res.get("enter"));
        Button cancel = new Button((String) Util.res.get("cancel"));
        ok.addActionListener(
        		new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						try {
							// The name is trimmed, so an entry of only spaces fails, and the
							// resulting exception's message is shown as the warning.
							String new_name = text.getText().trim();
							if (new_name.length() == 0) {
								throw new Exception((String) Util.res.get("new_name"));
							}
							
							if (isUpload) {
								setUploadFileName(new_name);
							} else {
								rename(new_name);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							owner.warning(ex.getMessage());
						}
					}
				}
		);
        // Repeats the click action when Enter is pressed while the button has focus; VK_ENTER is
        // '\n', so both '\n' and '\r' count.
        ok.addKeyListener(
        		new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						char c_pressed_key = e.getKeyChar();
						if (c_pressed_key == KeyEvent.VK_ENTER || c_pressed_key == '\r') {
							try {
								String new_name = text.getText().trim();
								if (new_name.length() == 0) {
									throw new Exception((String) Util.res.get("new_name"));
								}
								
								if (isUpload) {
									setUploadFileName(new_name);
								} else {
									rename(new_name);
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								owner.warning(ex.getMessage());
								ex.printStackTrace();
							}
						}
					}
				}
		);
        // Cancel just closes the prompt and does nothing else.
        cancel.addActionListener(
        		new ActionListener() {
					public void actionPerformed(ActionEvent e) {
                        setVisible(false);
                        dispose();
					}
				}
		);
        cancel.addKeyListener(
        		new KeyAdapter() {
					public void keyPressed(KeyEvent e) {
						char c_pressed_key = e.getKeyChar();
						if (c_pressed_key == KeyEvent.VK_ENTER || c_pressed_key == '\r') {
							try {
								SearchDialog.this.setVisible(false);
								SearchDialog.this.dispose();
							} catch (Exception ex) {
								owner.warning(ex.getMessage());
								ex.printStackTrace();
							}
						}
					}
				}
		);
        
        Panel panel = new Panel();
        panel.add(ok);
        panel.add(cancel);
        
        setLayout(new BorderLayout());
		Panel text_panel = new Panel();
		text_panel.add(text);
		Label l_path = new Label((String) Util.res.get("new_name"));
		
		add(l_path, BorderLayout.NORTH);
		add(text_panel, BorderLayout.CENTER);
		add(panel, BorderLayout.SOUTH);
    }
    
    /**
     * Download mode: same layout as the name prompt, but OK hands the trimmed path to the
     * downloader and Cancel aborts it.
     */
    SearchDialog(FileFrame owner, String title, final DownloadFolderThread thread, final Expandable expandable) throws Exception {
    	super(owner);
    	
    	this.setTitle(title);
    	this.owner = owner;
    	b_should_this_thread_be_running = true;
    	addWindowListener(new WCatcher(this));

    	final TextField text = new TextField(20);
    	Button ok = new Button((String) Util.res.get("enter"));
    	Button cancel = new Button((String) Util.res.get("cancel"));
    	ok.addActionListener(
    			new ActionListener() {
    				public void actionPerformed(ActionEvent e) {
    					try {
							String path = text.getText().trim();
							if (path.length() == 0) {
								throw new Exception((String) Util.res.get("empty_path"));
							}
							// The dialog is not hidden here, so the same window stays available
							// for changeGUI to turn into a list.
							thread.downloadToFolder(path, expandable);
						} catch (Exception ex) {
							owner.warning(ex.getMessage());
						}
    				}
    			}
    			);
    	ok.addKeyListener(
    			new KeyAdapter() {
    				public void keyPressed(KeyEvent e) {
    					char c_pressed_key = e.getKeyChar();
    					if (c_pressed_key == KeyEvent.VK_ENTER || c_pressed_key == '\r') {
    						try {
								String path = text.getText().trim();
								if (path.length() == 0) {
									throw new Exception((String) Util.res.get("empty_path"));
								}
								thread.downloadToFolder(path, expandable);
    						} catch (Exception ex) {
    							owner.warning(ex.getMessage());
    							ex.printStackTrace();
    						}
    					}
    				}
    			}
    			);
    	cancel.addActionListener(
    			new ActionListener() {
    				public void actionPerformed(ActionEvent e) {
    					// Hides first, aborts the download, then disposes the window.
    					SearchDialog.this.setVisible(false);
    					thread.abort();
    					SearchDialog.this.dispose();
    				}
    			}
    			);
    	cancel.addKeyListener(
    			new KeyAdapter() {
    				public void keyPressed(KeyEvent e) {
    					char c_pressed_key = e.getKeyChar();
    					if (c_pressed_key == KeyEvent.VK_ENTER || c_pressed_key == '\r') {
    						try {
								SearchDialog.this.setVisible(false);
								thread.abort();
								SearchDialog.this.dispose();
							} catch (Exception ex) {
								owner.warning(ex.getMessage());
								ex.printStackTrace();
							}
    					}
    				}
    			}
    			);

    	Panel panel = new Panel();
    	panel.add(ok);
    	panel.add(cancel);

    	setLayout(new BorderLayout());
    	Panel text_panel = new Panel();
    	text_panel.add(text);
    	Label l_path = new Label((String) Util.res.get("destination_path"));
    	
    	add(l_path, BorderLayout.NORTH);
    	add(text_panel, BorderLayout.CENTER);
    	add(panel, BorderLayout.SOUTH);
	}
    
    /**
     * Only valid when parent is set; the name is passed on before the upload resumes, and then the
     * prompt closes.
     */
    public void setUploadFileName(String filename) {
    	parent.setUploadFileName(filename);
    	parent.continue_upload();
    	setVisible(false);
    	dispose();
    	return;
    }
    
    /**
     * Fetches the text panel (index 1) and button panel (index 2) before removeAll clears the
     * dialog. It then re-adds the buttons, so the list becomes component 0 and the buttons
     * component 1, which is what setStatus and enableCancel expect. Any vector element that is not
     * a String fails the cast.
     */
    public void changeGUI(Vector file_list) throws Exception {
    	setVisible(false);
        Panel panel = (Panel) getComponent(1);
        Panel button_panel = (Panel) getComponent(2);
        
        panel.removeAll();
        
        List list = new List(10);
        for (int i = 0; i < file_list.size(); i++) {
        	list.add((String) (file_list.elementAt(i)));
        }
        this.removeAll();
        this.setLayout(new BorderLayout());
        add(list, BorderLayout.CENTER);
        add(button_panel, BorderLayout.SOUTH);
        // Hides OK so that only the relabelled cancel button remains.
        button_panel.getComponent(0).setVisible(false);
        ((Button) button_panel.getComponent(1)).setLabel((String) Util.res.get("cancel"));
        
        // Sizes are fixed before centring, so setLocation works from the final bounds.
        this.setSize(400, 300);
        list.setSize(300, 200);
        this.setLocation();
        this.setVisible(true);
        this.repaint();
    }
    
    /**
     * Appends text to row i, e.g. row "a.txt" with status " done" becomes "a.txt done". It is
     * synchronized because each call reads and then writes the row, and two callers interleaving
     * could lose one append.
     */
    public synchronized void setStatus(int i, String status) throws Exception {
    	List list = (List) getComponent(0);
    	
    	String string = list.getItem(i);
    	
    	string = string + status;
    	
    	list.replaceItem(string, i);
    }

    /**
     * Assumes the changeGUI layout: component 1 is the button panel, and its second button is
     * given the "enter" label and shown.
     */
    public void enableCancel() {
        Panel button_panel = (Panel) getComponent(1);
        Button button = (Button) button_panel.getComponent(1);
        button.setLabel((String) Util.res.get("enter"));
        button.setVisible(true);
    }

	/**
	 * Centres the dialog on its owner, e.g. an owner at x=100 and 800 wide with a 300-wide dialog
	 * gives x = 100 + (800-300)/2 = 350. A dialog larger than its owner gets a negative offset and
	 * starts left of or above it.
	 */
	public void setLocation() {
        Rectangle parent_bounds = owner.getBounds();
        Rectangle my_bounds = this.getBounds();
        
        int x = parent_bounds.x + (parent_bounds.width - my_bounds.width) / 2;
        int y = parent_bounds.y + (parent_bounds.height - my_bounds.height) / 2;
        
        super.setLocation(x, y);
    }

	/**
	 * pack resizes to the preferred size and replaces the 300x150 set just before; centring comes
	 * after pack so it uses the packed bounds.
	 */
	public synchronized void display() {
        this.setSize(300, 150);

        pack();
        setLocation();
    
        showing = true;
		setVisible(true);
 	}

	public void unShow() {
 		showing = false;
 		setVisible(false);
 	}

	/**
	 * Stops the search thread only when it is alive and is not the calling thread; run calls this
	 * from its own thread, so in that case it only hides and disposes.
	 */
	protected void closeDialog() {
        if (thread != null && thread.isAlive() && thread != Thread.currentThread()) {
            thread.stop();
            thread = null;
        }
        setVisible(false);
        dispose();
    }

	public void actionPerformed(ActionEvent event) {
        String cmd = event.getActionCommand();
        processCommand(cmd);
    }
 
	/**
	 * A blank entry only warns and starts nothing. Otherwise OK is disabled so a second click
	 * cannot start a second thread, and the dialog hides while the search runs.
	 */
	protected void enter() {
        if (t1.getText().trim().length() == 0) {
            owner.warning((String) Util.res.get("applet_warning38"));
            return;
        }
        ok.setEnabled(false);
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		thread = new Thread(this, "searchdialog");
        thread.start();
        setVisible(false);
    }

	/**
	 * Each pass searches once. A successful VMS search closes the dialog and breaks out, while a
	 * failed one waits until interrupted or stopped and then loops again. The finally block runs
	 * on every pass, including break and return, so the cursor is reset and closeDialog is called
	 * each time without stopping this thread.
	 */
	public void run() {
		while (!didSearch) {
            if (!b_should_this_thread_be_running) return;
            try {
                if (target instanceof VMS) {
                    newVMS = (VMS) target;
                    // searchForFile returns whether the search succeeded, and that result decides
                    // whether the outer loop repeats.
                    didSearch = newVMS.searchForFile(owner, t1.getText());

                    if (!didSearch) {
                    	// After a failed VMS search, polls the running flag once a second; an
                    	// interrupt ends the wait and the outer loop searches again, unless
                    	// interruptMe has searched already.
                    	boolean doLoop = true;
                    	
                    	// wait until the thread is stopped or interrupted
                    	while(doLoop) {
                    		if (!b_should_this_thread_be_running) return;
                			try {
                				Thread.sleep(1000);
                			} catch(InterruptedException ie) {
                				doLoop = false;
                			} catch(Exception ex) {
                				doLoop = false;
                			}
                    	}
                    } else {
                        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                        closeDialog();
                        break;
                    }
                } else if (target instanceof Directory) {
                    // Marked done before searching, so a Directory is searched only once whatever
                    // the search does.
                    didSearch = true;
                    Directory newDir = (Directory) target;
                    newDir.searchForFile(owner, t1.getText());
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                } else {
                    didSearch = true;
                    owner.warning((String) Util.res.get("applet_warning36"));
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                    setVisible(false);
                }
            } catch (RPException rpFailure) {
                // A remote failure ends the loop and is shown as a warning.
                didSearch = true;
                owner.warning(rpFailure.toString());
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                setVisible(false);
                thread.stop();

            } finally {
            	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            	closeDialog();
            }
        }
    }

	/**
	 * When the dialog itself gains focus, focus goes on to the search text field.
	 */
	public void focusGained(FocusEvent e) {
        Object source = e.getSource();
        if (source == this) {
            t1.requestFocus();
        }
        if (source == ok) {
            ok.requestFocus();
        }
        if (source == cancel) {
            cancel.requestFocus();
        }
    }

	public void focusLost(FocusEvent e) {}

	/**
	 * addNotify makes the dialog displayable before components are added. The label spans two
	 * columns in row 0, and the text field and button panel take the following rows. Both buttons
	 * share one key listener that sends Enter through processCommand using the button's action
	 * command.
	 */
	private void makeLayout() {
        setLayout(new GridBagLayout());
        addNotify();

        Util.constrain(this, new Label((String) Util.res.get("searchLabel")), 0, 0, 2,
                1, GridBagConstraints.BOTH, GridBagConstraints.EAST, 1.0, 1.0);

        t1 = new TextField(30);
        t1.setEditable(true);
        Util.constrain(this, t1, 0, GridBagConstraints.RELATIVE, 2, 1, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 1.0, 1.0);

        ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);
        ok = new Button((String) Util.res.get("enter"));
        ok.setActionCommand("enter");
        ok.addActionListener(this);
        ok.addFocusListener(this);
        ok.addKeyListener(button_key_listener);

        cancel = new Button((String) Util.res.get("cancel"));
        cancel.setActionCommand("cancel");
        cancel.addActionListener(this);
        cancel.addFocusListener(this);
        cancel.addKeyListener(button_key_listener);

        Panel bpanel = new Panel();
        bpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        bpanel.add(ok);
        bpanel.add(cancel);
        Util.constrain(this, bpanel, 0, GridBagConstraints.RELATIVE, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.CENTER, 1.0, 1.0);
        t1.addFocusListener(this);
        
    }

	/**
	 * Runs the VMS search again on the calling thread, then sets didSearch true whatever the
	 * result, so that run exits once the interrupt wakes its sleep. It relies on run having set
	 * newVMS and on enter having set thread.
	 */
	public void interruptMe() {
        try {
            didSearch = newVMS.searchForFile(owner, t1.getText());
        } catch (RPException rpFailure) {
            owner.warning(rpFailure.toString());
        }

        if (didSearch) {
            /* nothing */ } else {
            /* nothing */ }
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        setVisible(false);
        didSearch = true;
        thread.interrupt();
    }
    
    /**
     * Any command other than "enter" or "cancel" becomes a warning such as "illegal command:foo".
     */
    private void processCommand(String s_command) {
        try {
            if (s_command.equals("enter")) {
                enter();
            } else if (s_command.equals("cancel")) {
                closeDialog();
            } else {
                throw new IllegalArgumentException("illegal command:" + s_command);
            }
        } catch (Exception e) {
            owner.warning(e.getMessage());
        }
    }

    /**
     * Static so it holds only the dialog it was given, which it calls back through processCommand.
     */
    private static class ButtonEnterKeyListener extends KeyAdapter {
        private final SearchDialog dialog;

        private ButtonEnterKeyListener(SearchDialog dialog) {
            this.dialog = dialog;
        }

        public void keyPressed(KeyEvent e) {
            char c_pressed_key = e.getKeyChar();
            if (c_pressed_key == KeyEvent.VK_ENTER || c_pressed_key == '\r') {
                try {
                    Button b_source = (Button) e.getSource();
                    String s_command = b_source.getActionCommand();
                    dialog.processCommand(s_command);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Without a target_file, exactly one selected file is required, so zero or two selections only
     * warn. A file missing from the file table returns quietly. The finally block hides, disposes
     * and refreshes the folder on every path, including the early returns.
     */
    final void rename(String new_name) {
        try {
            // Replaced on every path below; the empty array is only a starting value.
            String[] old_file_name = new String[0];

            if (target_file == null) {
            	old_file_name = owner.getSelectedFiles();
                if (old_file_name.length != 1) {
                    owner.warning((String) Util.res.get("can_rename_one"));
                    return;
                }
            } else {
                old_file_name = new String[] { target_file };
            }

            // An upload's existing file is renamed in the upload target, others in the open folder.
            Object o_file_to_be_renamed = parent != null ? new RPFile(parent, target_file, "0", "") : owner.fileTable.get(old_file_name[0]);
            if (o_file_to_be_renamed == null) return;
            RPFile f_file_to_be_renamed = (RPFile) o_file_to_be_renamed;
            // parent is passed as is, and it is null when the file comes from the open folder.
            f_file_to_be_renamed.rename(parent, owner, new_name);
            
        } catch(Exception ex) {
            ex.printStackTrace();
            owner.warning(ex.getMessage());
            
        } finally {
            setVisible(false);
            this.dispose();
            
            owner.expandFolder();
        }
    }

	/**
	 * Does not interrupt a search in progress; run notices the cleared flag at its next pass or
	 * within a second of its wait.
	 */
	public void stopThread() {
		setVisible(false);
		b_should_this_thread_be_running = false;
	} 
}
