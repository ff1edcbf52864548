/*
 * Shows the results of a file search on a remote share in a window, and lets the user open a found
 * file in a browser window. Each searching constructor builds the window and then starts a
 * background thread. That thread posts a searchFile request through CGIConn and feeds each
 * returned path line into the dialog's list and counter. Only after the response ends does it
 * size, center and show the window. Choosing a list item hands the path back to the same thread
 * object, which makes it relative to the share, posts an openFile request, and opens the result
 * through the applet context.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;

/** display search results */
public class SearchResultDisplayDialog extends Frame 
{
	/**
	 * Shows one accepted path per line; a double-click or Enter on an item opens that file through
	 * the search thread.
	 */
	private List files_list;
	private Button ok_button;
	private  SearchThread search;
	private Label l_files_found;
	private FileFrame file_frame;
	/**
	 * Counts only paths that addFile accepted, so it can be lower than the number of lines the
	 * server returned.
	 */
	int i_files_found;
	private String s_empty_string = "";
	
	private char c_eol = '\n';

	/** Creates new search result dialog */
	public SearchResultDisplayDialog(FileFrame file_frame,String pattern,Directory directory) 
	{
		//constructor for searching in directory
	    this(file_frame);
	    // The dialog is built before the search thread starts, since run() writes to its label and list.
	    search = new SearchThread(this,file_frame,pattern,directory);
	    createDialog();
	    search.start();
	}
	/**
	 * Searches a whole share: the thread is given no directory, so its search request carries an
	 * empty dir value.
	 */
	public SearchResultDisplayDialog(FileFrame file_frame,String pattern,VMS vms) 
	{
		//constructor for search in VMS
	    this(file_frame);
	    search = new SearchThread(this,file_frame,pattern,vms);
	    createDialog();
	    search.start();
	}
		
	/**
	 * Sets only the title and parent; the components exist only after createDialog, so addFile and
	 * run need that call first.
	 */
	public SearchResultDisplayDialog(FileFrame file_frame) 
	{
		//basic constructor
	    super((String) Util.res.get("search_results"));
		this.file_frame = file_frame;
		i_files_found = 0;
	}

	public void createDialog() 
	{
		// Setting layout
		setLayout(new BorderLayout());

		// Creating components
		createComponents();

		// Adding action listener
		addActionListener();
		// Closing the window goes through destroy, the same as the OK button does by click or by
		// key.
		addWindowListener();
	}

	private void addFile(String file_name)
	{
		// Lines that do not start with a slash or backslash are dropped. After, say, the third
		// accepted path, the label reads the files_found text followed by 3.
		if (file_name.startsWith("\\") || file_name.startsWith("/"))
		{
			i_files_found++;
			l_files_found.setText((String) Util.res.get("files_found") + i_files_found);
			files_list.add(file_name);
		}
	}


	private void addWindowListener()
	{
		// Adding window listener
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e) 
			{
		    	destroy();
			}
		}
		);
	}
	
	/** destroy this dialog */
	final void destroy()
	{
		//destroy this dialog
		setVisible(false);
		search = null;
		dispose();

	}	
	
	private void createComponents()
	{
		//Creating Labels

		//Creating files_found_labels
		l_files_found = new Label();
		l_files_found.setSize(400, 50);

		files_list = new List(10);
		files_list.setBackground(Color.white);

		Panel button_panel = new Panel();

		ok_button = new Button((String) Util.res.get("enter"));

		ok_button.addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e) 
			{
				char c_pressed_key = e.getKeyChar();    
				// The key char is compared with VK_ENTER, which is the newline char, and with a
				// carriage return, so either line ending closes the window.
				if ((c_pressed_key == KeyEvent.VK_ENTER) || (c_pressed_key == '\r'))
				{	
					destroy();
				}
			}
		});			
		
		button_panel.add(ok_button);
	
		this.add(l_files_found,BorderLayout.NORTH);
	    this.add(files_list, BorderLayout.CENTER);
	    this.add(button_panel,BorderLayout.SOUTH);
	}
			
	private void openFile(String file_name) 
	{
	    search.openFile(file_name);
	}
	
	private void addActionListener()
	{
		// Adding action listener
		SearchResultActionListener search_result_action_listerner = new SearchResultActionListener();
		files_list.addActionListener(search_result_action_listerner);
		ok_button.addActionListener(search_result_action_listerner);
	}

	private class SearchResultActionListener implements ActionListener 
	{
		public void actionPerformed(ActionEvent e) 
		{
		    try 
		    {
				Component source = (Component) e.getSource();
				String file_name;
				if (source instanceof List) 
				{
					List list = (List) source;
					file_name = list.getSelectedItem();
					openFile(file_name);
				}
				else if (source instanceof Button) 
					{
						Button button = (Button) source;
						if (button == ok_button) 
						{
							destroy();
						}
						else 
						{
						    System.out.println("Invalid source button of action event in SearchResultDisplayDialog" + button.getLabel());
						}
					}
						else 
						{
	                		System.out.println("Invalid source of action event in SearchResultDisplayDialog" + source);
						}
		    }
		    catch (Throwable t) 
		    {
				t.printStackTrace();
		    }
		}
	}

	/**
	 * Resizes the dialog and moves it to the center of the parent frame
	 *
	 * @param h height
	 * @param w width
	 */
	public void setSize(int h, int w)
	{
		// Centering runs after every resize, so run's call with 400 and 300 also places the window
		// over the parent frame.
		super.setSize(h,w);
		
		setLocation();
		
	}
	
	/**
	 * Moves the dialog to the center of the parent frame
	 */
	public void setLocation()
	{
		Rectangle parent_bounds = file_frame.getBounds();
		Rectangle my_bounds = this.getBounds();
		
		// Example: a parent at x 100 with width 800 and a window 400 wide gives x = 100 + (800 -
		// 400) / 2 = 300; y is found the same way from the heights.
		int x = parent_bounds.x + (parent_bounds.width - my_bounds.width)/2;
		int y = parent_bounds.y + (parent_bounds.height - my_bounds.height)/2;
		super.setLocation(x,y);
		
	}
	// An inner class to search files
	private static class SearchThread extends Thread
	{
		/**
		 * These are set once by the constructors before start, then read by run and openFile. The
		 * dialog field lets the thread write into the dialog's list and label.
		 */
		private FileFrame file_frame;
	    private VMS vms;
		private Directory directory;
		private String pattern;
		private Machine machine;
		private String s_directory_path;
	    private String separator;

		
  		private final SearchResultDisplayDialog dialog;
		SearchThread(SearchResultDisplayDialog dialog,FileFrame file_frame,String pattern,Directory directory)
		{
			// Reuses the share constructor for machine and separator, then overwrites its empty
			// path with this directory's path so the search starts there.
			this(dialog,file_frame,pattern,directory.getVMS());
			this.directory = directory;
			s_directory_path = directory.pathName();		    
		}
		
		SearchThread(SearchResultDisplayDialog dialog,FileFrame file_frame,String pattern,VMS vms)
		{
			this(dialog,file_frame,pattern);
			this.vms = vms;
			machine = vms.getMachine();
			s_directory_path = dialog.s_empty_string;
			separator = "/";
			// Rebuilt paths use a backslash only for machines of type WIN; all other types get a
			// slash.
			if (machine.getType().equals("WIN")) separator = "\\";
		}
		
		SearchThread(SearchResultDisplayDialog dialog,FileFrame file_frame,String pattern)
		{
			this.dialog = dialog;
			this.file_frame = file_frame;
			this.pattern = pattern;
		}

		/**
		 * Removes from file_name as many leading parts as s_directory_path has, splitting both on
		 * either slash kind, and joins the rest with separator. Example: directory share and file
		 * /share/docs/ give parts share and docs. Share is skipped, leaving /docs/, which is cut
		 * to /docs. If nothing remains, the result is the bare separator.
		 */
		private String getRelativePath(String file_name,String s_directory_path) throws Exception
		{
	  		
			if (s_directory_path == null) throw new Exception("null directory path");

			// An empty directory path returns file_name unchanged, with its separators as they
			// are.
			if (s_directory_path.equals(dialog.s_empty_string))
			{
				System.out.println("parsed dir path=" + file_name);
				return file_name;
			}

			// Don't assume separator
		    StringTokenizer st_directory_tokens = new StringTokenizer(s_directory_path,"\\/");
			int i_number_of_directories = st_directory_tokens.countTokens();
			if (i_number_of_directories < 1) return file_name;


		    StringTokenizer st_file_path_tokens = new StringTokenizer(file_name,"\\/");
			int i_tokens = st_file_path_tokens.countTokens();
			
			
			// More directory parts than file parts means the file cannot lie under the directory.
			if (i_number_of_directories > i_tokens) throw new Exception("File path is invalid");

			// Skip the leading tokens that belong to the directory path
			while (st_file_path_tokens.hasMoreTokens())
			{
				// Parts are skipped by count alone; their text is not compared with the
				// directory's parts.
				i_number_of_directories--;
				i_tokens--;
				st_file_path_tokens.nextToken();
				if (i_number_of_directories < 1) break;
			}

			file_name = separator;
			while (st_file_path_tokens.hasMoreTokens())
			{
				file_name += st_file_path_tokens.nextToken() + separator;
			}
			// Chop off the last separator from the parsed path
			if (file_name.length() > 1) file_name = file_name.substring(0,file_name.length()-1);
			
			System.out.println("parsed dir path=" + file_name);

			return file_name;
		}
		
		
		// Input an absolute file name.
		// This function breaks up the file name in two strings.
		// The first string is the directory path
		// The second string is the file name without a path
		private String[] extractPath(String file_name) throws Exception
		{
			// Scans from the end for the last slash or backslash. The part after it is the bare
			// file name, and the part up to and including it becomes the directory, made relative
			// to the share name by getRelativePath. A name with no separator leaves both entries
			// null.
			if (file_name == null) throw new Exception("null file name");
			if (file_name.equals(dialog.s_empty_string)) throw new Exception("empty file name");
	    
			String[] sa_path_and_filename = new String[2];
			for(int i = file_name.length() - 1;i > -1; i--)
			{
				if (file_name.charAt(i) == '\\' || file_name.charAt(i) == '/')
				{
					// Chop  current directory path off the file name
					sa_path_and_filename[1] = file_name.substring(i+1,file_name.length());
					// Don't assume slash
					sa_path_and_filename[0] = file_name.substring(0,i+1);
					
					// Truncate parent directories out		    	    
					sa_path_and_filename[0] = getRelativePath(sa_path_and_filename[0],vms.getName());
					break;
				}
			}

			return sa_path_and_filename;
		}


		/**
		 * Open the selected file in a new browser window.
		 *
		 * @param file_name the filename with full path name.
		 */
		
		public void openFile(String file_name) 
		{
			CGIConn cgiconn = null;
			BufferedReader br = null;
			String input = null;
			String theURL = null;
			URL url = null;
			String parmString = null;
					
			try 
			{
				String[] paths;  
				String new_file_name;
				String new_directory_path;
				// Example: /share/docs/a.txt on a share named share yields directory /docs and
				// file name a.txt.
				paths = extractPath(file_name); // Chop  current directory path off the file name
			    new_directory_path = paths[0];
				new_file_name = paths[1];
			    
				
				if (Util.NetFileURL.equals(dialog.s_empty_string)) throw new Exception("NetFile URL is null");
				
				Hashtable ht_request = new Hashtable();
	            ht_request.put("func", "openFile");
	            ht_request.put("usersession", Util.usersessionid);
	            ht_request.put("username", machine.getUserName());
	            ht_request.put("pass", vms.getPass());
	            ht_request.put("machine", machine.getName());
	            ht_request.put("type", machine.getType());
	            ht_request.put("domain", machine.getDomainName());
	            ht_request.put("dir",  new_directory_path);
	            ht_request.put("VMS", vms.getName());		    
	            ht_request.put("filename", new_file_name);
	            ht_request.put("tmpdir", Util.tempdir);
	            ht_request.put("machine_encoding",machine.getMachineEncodingName());


	            cgiconn = new CGIConn(vms.getApplet(), ht_request, Util.NetFileURL);
				br = cgiconn.sendRequest();
		
	            //Read a line of text from the current InputString 
			    
				input = dialog.s_empty_string;
				//first line of result is the local file name
				input = br.readLine();
				// The line is trimmed before the ERROR: check. An error line becomes an exception
				// whose message, without the prefix, is shown as a warning.
				input = input.trim();
				if (input.startsWith("ERROR:")) throw new Exception(input.substring("ERROR:".length(),input.length()));

				StringBuffer sb_request = new StringBuffer();
			    sb_request.append(Util.OpenFileURL);
			    sb_request.append("?func=viewFile&filename=" + NetFileURLEncoder.encode(new_file_name,"UTF8",'%'));
			    sb_request.append("&localfile=" + NetFileURLEncoder.encode(input,"UTF8",'%'));
			    sb_request.append("&username=" + NetFileURLEncoder.encode(machine.getUserName(),"UTF8",'%'));
			    // The date value changes with the clock, so each generated URL differs from the
			    // previous one.
			    sb_request.append("&date=" + Long.toString((new Date()).getTime()/ 1000 + System.currentTimeMillis()));
				// The viewFile query is resolved against the applet's code base and shown in a new
				// browser window.
				url = new URL(vms.getApplet().getCodeBase(), sb_request.toString());
			    
			    sb_request = null;
			    
			    vms.getApplet().getAppletContext().showDocument(url, "_blank");
		    
			}
			catch(IOException ioe) 
			{
			    // An IOException whose message starts with ERROR: shows the session error text
			    // instead of its own message.
			    if (ioe instanceof IOException && ioe.getMessage() != null && ioe.getMessage().startsWith("ERROR:"))
			    {
			    	file_frame.warning((String) Util.res.get("error_session_communication"));
			    	return;
			    }
			    file_frame.warning(ioe.getMessage());
			    
			}
			catch (Exception e) 
			{
				file_frame.warning(e.getMessage());
				return;
			}
			finally 
			{
			    // Cleanup
			    if (br != null) 
			    {
				   try 
				   {
					   br.close();
				   }
				   catch (Exception e){}
				   br = null;
			    }

			    cgiconn = null;
				input = null;
				theURL = null;
				url = null;
				parmString = null;		
			}
		}
		
		public void run()
		{
			try
			{	
				// Interprocess communication
					    
			
				if (Util.NetFileURL.equals(dialog.s_empty_string)) throw new Exception("null NetFile URL");
		    
				// If the share still needs user data, a data dialog is opened and the search ends
				// without ever showing this window.
				if (vms.needInfo()) 
				{
					file_frame.datadialog((String) Util.res.get("sharedata"), (String) Util.res.get("prompt2"), (String) Util.res.get("prompt3"), vms.getName(),
						     false, false, (String) Util.res.get("prompt5"), true, vms,null,(String)Util.res.get("searchfunc"));
					return;
				}				
				
				CGIConn cgiconn = null;
				BufferedReader br = null;
				String input;
				
				Hashtable ht_request = new Hashtable();
				ht_request.put("func","searchFile");
				ht_request.put("usersession", Util.usersessionid);
				ht_request.put("username", vms.getUserName());
				ht_request.put("pass", vms.getPass());
				ht_request.put("machine", machine.getName());
				ht_request.put("type", machine.getType());
				ht_request.put("domain", machine.getDomainName());
				ht_request.put("dir", s_directory_path);
				ht_request.put("VMS", vms.getName());
				ht_request.put("pattern", pattern);
				ht_request.put("maxsearchdir", Util.maxsearchdir);
				ht_request.put("tmpdir", Util.tempdir);
	            ht_request.put("machine_encoding",machine.getMachineEncodingName());
								
				cgiconn = new CGIConn(vms.getApplet(), ht_request, Util.NetFileURL);
				br = cgiconn.sendRequest();

				// Reading each file name sent back by the server
				input =  dialog.s_empty_string;
				// The counter label is set before reading, so it reads zero even when no path is
				// accepted.
				dialog.l_files_found.setText((String) Util.res.get("files_found") + 0);
				while ((input = br.readLine()) != null) 
				{
				    input = input.trim();
					// Blank lines are skipped. An ERROR: line closes the stream and aborts the
					// whole search with an RPException naming the machine.
					if (input.equals(dialog.s_empty_string)) continue;
				    if (input.startsWith("ERROR:")) {
				    	br.close();
				    	throw new RPException(machine.getName(),(String) Util.res.get("unable_to_search") + input.substring("ERROR:".length(), input.length()));
				    }

				    dialog.addFile(input);
				}
				br.close();

				// The window is sized, centered and shown only after the response has been read to
				// its end.
				dialog.setSize(400, 300);

				dialog.setVisible(true);
		
			}
			catch (Exception e)
			{
			    // An IOException marked ERROR: produces the session warning and then a second
			    // warning with its own message.
			    if (e instanceof IOException && e.getMessage() != null && e.getMessage().startsWith("ERROR:"))
			    {
			    	file_frame.warning((String) Util.res.get("error_session_communication"));
			    }
			    
				e.printStackTrace();
				file_frame.warning(e.getMessage());
				return;
		    
			}
	    
		}
	
		}

}
