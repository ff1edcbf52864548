import java.io.BufferedReader;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Represents a file in the remote directory structure. 
 * The parent is either a VMS or a Directory.
 */
public class RPFile {
    private final static String ERROR = "ERROR";
    private final static String TEXT_SEPERATOR = "textseperator";
    private final static String s_empty_string = "";
    private final static String FUNCTION = "func";
    private final static char c_eol = '\n';

    private boolean is_last_file_to_be_compressed;
    private boolean b_busy_wait;

	/**
	 * Must be a VMS or a Directory. Any other non-null type makes the accessors throw
	 * ClassCastException.
	 */
	Object parent;
	String name, size, fdate;

    private StringBuffer sb_compress_result;

    /**
     * Constructor.
     * 
     * @param p
     *            the parent
     * @param n
     *            the name
     * @param s
     *            the size
     * @param d
     *            the date
     */
    RPFile(Object p, String n, String s, String d) {
	name = n;
	size = s;
	fdate = d;
	parent = p;
    }

    /**
     * @return the applet this file is attached to.
     */
    rp getApplet() {
	if (parent instanceof VMS) {
	    VMS vms = (VMS) parent;
	    return vms.getApplet();
	} else {
	    Directory d = (Directory) parent;
	    return d.getApplet();
	}
    }

    /**
     * @return the machine this file is on.
     */
    Machine getMachine() {
	if (parent instanceof VMS) {
	    VMS vms = (VMS) parent;
	    return vms.getMachine();
	} else {
	    Directory d = (Directory) parent;
	    return d.getMachine();
	}
    }

    /**
     * Returns the full pathname of the parent.
     * 
     * @return the pathname as a String.
     */
    String pathName() {
	if (parent instanceof VMS) {
	    VMS vms = (VMS) parent;
	    return vms.pathName();
	} else {
	    Directory d = (Directory) parent;
	    return d.pathName();
	}
    }

    /**
     * @return the VMS attached to this file.
     */
    VMS getVMS() {
	if (parent instanceof VMS) {
	    VMS vms = (VMS) parent;
	    return vms.getVMS();
	} else {
	    Directory d = (Directory) parent;
	    return d.getVMS();
	}
    }

    /**
     * Ends the busy wait on this file.
     */
    synchronized void stopBusyWait() {
	this.b_busy_wait = false;
    }

    /**
     * Downloads multiple files in one pass.
     * 
     * @param f
     *            the parent <code>FileFrame</code>
     * @param sa_file_name_list
     *            the list of files to be downloaded
     */
    public synchronized void downloadFiles(FileFrame f, String[] sa_file_name_list) {
	// Each name gets its own OpenFileDialog thread. The synchronized lock covers only the thread
	// starts, not the downloads.
	for (int i = 0; i < sa_file_name_list.length; ++i) {
	    this.getFile(f, sa_file_name_list[i], "downloadFile");
	}
    }

    /**
     * Opens multiple files in one pass.
     * 
     * @param f
     *            the parent <code>FileFrame</code>
     * @param sa_file_name_list
     *            the list of files to be opened
     */
    public synchronized void openFiles(FileFrame f, String[] sa_file_name_list) {
	for (int i = 0; i < sa_file_name_list.length; ++i) {
	    this.getFile(f, sa_file_name_list[i], "viewFile");
	}
    }

    /**
     * Get the files contents from the server.
     * <p>
     * Starts an OpenFileDialog thread for the file.
     * 
     * @param f
     *            the parent frame
     * @param name
     *            the name of the file
     * @param command
     *            the command to be executed
     */
    private synchronized void getFile(FileFrame f, String name, String command) {
	// Returns once the thread is started. Results and errors are reported by the thread itself.
	OpenFileDialog open_file_dialog = new OpenFileDialog(this, f, name, command);
	open_file_dialog.start();
    }

    /**
     * Splits string s_string at line ends.
     * 
     * @param s_string
     *            the string to split
     * @param s_delimiter
     *            the character used to split the string
     * @return an array of substrings
     */
    String[] tokenize(String s_string, String s_delimiter) {
	//  c_eol is the delimiter
	StringTokenizer st_string = new StringTokenizer(s_string, new String(new char[] { c_eol }));

	// StringTokenizer skips empty tokens, so "a\n\nb\n" gives {"a", "b"} and "" gives an empty
	// array.
	int i_num_of_tokens = st_string.countTokens();
	String[] sa_tokens = new String[i_num_of_tokens];

	for (int i = 0; i < i_num_of_tokens; ++i) {
	    sa_tokens[i] = st_string.nextToken();
	}

	return sa_tokens;
    }

    /**
     * Gets the names of several files and compresses them one at a time.
     * <p>
     * Calls individual compress file method
     * @param compressString
     *            the list of children to be compressed
     * @param szFormat
     *            the format to uses when compressing the files
     */
    void compressMe(FileFrame f, String compressString, String szFormat) {
	// Reset on every call so that only the final compress of this call shows the result dialog.
	this.is_last_file_to_be_compressed = false;

	if (Util.NetFileURL.equals("")) {
	    System.out.println("file cannot be opened, no URL");
	} else {
	    //  Initialise buffer to store input
	    this.sb_compress_result = new StringBuffer();
	    // Header line followed by a blank line. compress appends each archived name after it.
	    this.sb_compress_result.append(Util.res.get("info9")).append(c_eol).append(c_eol);

	    /*
	     * Multiple select childrens
	     */
	    try {
		// The results are discarded. A failure in this parent chain is caught below and shown as a
		// connection error.
		getMachine();
		VMS v = getVMS();
		v.getUserName();

		// if no children selected, current node is to be compressed
		String fname;
		if (compressString.equals("")) {
		    fname = this.name + c_eol;
		} else {
		    fname = compressString + c_eol;
		}

		String[] sa_files = tokenize(fname, new String(new char[] { c_eol }));

		String s_suffix = "zip";
		// Any format other than "zip" (case-insensitive) gets the "gz" suffix. szFormat itself is
		// sent to the server unchanged.
		if (!szFormat.equalsIgnoreCase("zip")) {
		    s_suffix = "gz";
		}

		// One table is shared by all files. compressFile overwrites "func" and "filename" on each
		// pass.
		Hashtable ht_request = initialiseRequest();
		ht_request.put("compressMethod", szFormat);

		for (int i = 0; i < sa_files.length; ++i) {
		    // Set before the last compressFile so compress knows to show the collected result. If
		    // the list tokenizes to nothing, no dialog appears.
		    if (i == sa_files.length - 1) {
			is_last_file_to_be_compressed = true;
		    }
		    compressFile(f, ht_request, sa_files[i], s_suffix);
		}
	    } catch (Throwable ex) {
		ex.printStackTrace();
		f.warning((String) Util.res.get("error_in_connection_to_server"));
	    }
	}
    }

    /**
     * Compresses the file.
     * <p>
     * Calls compress method
     * 
     * @param f
     *            the parent
     * @param ht_request
     *            the request to be sent
     * @param filename
     *            the file name of the file to be compressed
     * @param s_suffix
     *            the suffix to add to the resultant archive
     */
    void compressFile(FileFrame f, Hashtable ht_request, String filename, String s_suffix) {
	try {
	    String s_zipped_file_name = filename + '.' + s_suffix;
	    // Existence is checked on the archive name, e.g. "a.txt" with "zip" gives "a.txt.zip".
	    // targetFileExists changes "func", so it is set again below.
	    ht_request.put("filename", s_zipped_file_name);
	    if (targetFileExists(f, ht_request)) {
		StringBuffer sb_message = new StringBuffer();
		sb_message.append(Util.res.get("overwrite")).append(" ").append(Util.res.get("textseperator")).append(" ").append(s_zipped_file_name);
		ht_request.put(FUNCTION, "compress");
		// The name sent ends in '\n'. compress appends it as is, so each entry in the result takes
		// its own line.
		ht_request.put("filename", filename + c_eol);
		ConfirmDialog cd = new ConfirmDialog(f, this, ht_request, sb_message.toString());
		cd.show();
		// Polls once a second until stopBusyWait clears the flag. Until then this thread stays
		// here.
		b_busy_wait = true;
		while (b_busy_wait) {
		    try {
			Thread.sleep(1000);
		    } //Check again in sec
		    catch (Exception ig_nore) {
		    }
		}
	    } else {
		ht_request.put(FUNCTION, "compress");
		ht_request.put("filename", filename + c_eol);
		compress(f, ht_request);
	    }
	} catch (Throwable ex) {
	    ex.printStackTrace();
	    f.warning(ex.getMessage());
	}
    }

    /**
     * Sends the compression request for the file to the server and shows
     * the collected result once the last file has been compressed.
     * @param f
     *            the parent
     * @param ht_compress_request
     *            the request to be sent
     */
    void compress(FileFrame f, Hashtable ht_compress_request) {
	try {
	    if (Util.NetFileURL.equals("")) {
		throw new Exception("file cannot be opened, no URL");
	    }

	    CGIConn cgiconn = new CGIConn(f.getApplet(), ht_compress_request, Util.NetFileURL);
	    BufferedReader br = cgiconn.sendRequest();
	    String input = s_empty_string;

	    //  Get response from executed process
	    while ((input = br.readLine()) != null) {
		input = input.trim();
		//  Use ERROR to "string together" error lines from CGI
		if (input.startsWith(ERROR)) {
		    br.close();
		    getApplet().warning(f, input.substring(ERROR.length(), input.length()));
		    return;
		}
	    }

	    //  close filled cgiconn
	    br.close();
	    br = null;
	    cgiconn = null;

	    Object o_file_name = ht_compress_request.get("filename");
	    if (o_file_name != null) {
		this.sb_compress_result.append((String) o_file_name);
	    }

	    if (this.is_last_file_to_be_compressed) {
		f.doInfoDialog(this.sb_compress_result.toString());
	    }
	} catch (Throwable ex) {
	    ex.printStackTrace();
	    f.warning(ex.getMessage());
	}
    }

    /**
     * Sends a mailFile request to the server, mailing this file or the
     * files in mailFileList.
     * @param f
     *            the parent frame
     * @param from
     *            the from address
     * @param to
     *            the to names
     * @param cc
     *            the cc names
     * @param subject
     *            the subject
     * @param replyto
     *            the reply to address
     * @param bcc
     *            the bcc names
     * @param msg
     *            the text of the email
     * @param mailFileList
     *            the list of files to be emailed
     */
    void mailFile(FileFrame f, String from, String to, String cc, String subject, String replyto, String bcc, String msg, String mailFileList)
	    throws RPException {
	String outStuff = "";

	if (Util.NetFileURL.equals("")) {
	    System.out.println("file cannot be opened, no URL");
	} else {
	    try {
		// if no children selected, current node is to be mailed
		String fname;
		if (mailFileList.equals("")) {
		    // Everything up to the first ':' is dropped, and with no ':' the whole list is kept.
		    // "*," is appended, e.g. "x:a,b" gives "a,b*,".
		    fname = this.name + "*,";
        }
        else {
            int i = mailFileList.indexOf(':');
            fname = mailFileList.substring(i + 1, mailFileList.length());
            String fn = fname.concat("*,");
            fname = fn;
		}

		Hashtable ht_request = initialiseRequest("mailFile", fname);

		ht_request.put("mailserver", Util.mailserver);
		ht_request.put("replyto", replyto);
		ht_request.put("fromaddr", from);
		ht_request.put("toname", to);
		ht_request.put("ccname", cc);
		ht_request.put("bccname", bcc);
		ht_request.put("subject", subject);
		ht_request.put("msgtext", msg);

		// go and do stuff
		CGIConn cgiconn = new CGIConn(getApplet(), ht_request, Util.NetFileURL);
		BufferedReader br = cgiconn.sendRequest();
		String input = "";
	
		// Get response
		while ((input = br.readLine()) != null) {
		    input = input.trim();
		    // Use "ERROR" substring to determine type of return
		    if (input.startsWith("ERROR")) {
			// RPException is rethrown at the catch below. Every other failure is shown as a
			// connection error.
			br.close();
			throw new RPException(name, input.substring("ERROR".length(), input.length()));
		    }
		    outStuff += input + "\n";
		}

		br.close();
		br = null;
		cgiconn = null;
		// Pops up a window to display the return
		getApplet().doInfoDialog(f, outStuff);
	    } catch (RPException ex) {
		throw ex; // will be caught later in the stack
	    } catch (Throwable ex) {
		f.warning((String) Util.res.get("error_in_connection_to_server"));
		ex.printStackTrace();
	    }
	}
    }

    /**
     * @return the name of this file.
     */
    public String getName() {
	return name;
    }

    /**
     * @return the full path of this file.
     */
    public String getNameWithPath() {
	String path = "";
	Machine m;
	if (parent instanceof VMS) {
	    VMS vms = (VMS) parent;
	    path = vms.fullPathName();
	    m = vms.getMachine();
	} else {
	    Directory d = (Directory) parent;
	    path = d.longerPathName();
	    m = d.getMachine();
	}

	// Joined with the remote machine's separator, not the local one.
	return path + m.getFileSeparator() + name;
    }

    /**
     * @return the size of this file.
     */
    public String getSize() {
	return size;
    }

    /**
     * @return the date modified of this file.
     */
    public String getFdate() {
	return fdate;
    }

    /**
     * Deletes specified remote file.
     * <p>
     * Sends "deleteFile" request to server. Pass in deleteFileList to delete
     * multiple files. Afterwards a pop up dialog box displays the server's
     * response.
     * @param f
     *            the parent frame
     * @param deleteFileList
     *            the files to delete
     */
    synchronized void deleteFile(FileFrame f, String deleteFileList) {
	String outStuff = "";

	if (Util.NetFileURL.equals("")) {
	    System.out.println("file cannot be opened, no URL");
	} else {
	    try {
		getMachine();
		VMS v = getVMS();
		v.getUserName();

		// if no children selected, current node is to be deleted
		String fname;
		if (deleteFileList.equals("")) {
		    fname = this.name + "*";
		} else {
		    // Same rule as mailFile but with "*" appended, e.g. "x:a,b" gives "a,b*".
		    int i = deleteFileList.indexOf(':');
		    fname = deleteFileList.substring(i + 1, deleteFileList.length());
		    String fn = fname.concat("*");
		    fname = fn;
		}

		Hashtable ht_request = initialiseRequest("deleteFile", fname);

		// go and do stuff
		CGIConn cgiconn = new CGIConn(getApplet(), ht_request, Util.NetFileURL);
		BufferedReader br = cgiconn.sendRequest();
		String input = s_empty_string;

		// Get response
		while ((input = br.readLine()) != null) {
		    input = input.trim();
		    // Use ERROR substring to determine type of return
		    if (input.startsWith(ERROR)) {
			br.close();
			getApplet().warning(f, input.substring(ERROR.length(), input.length()));
			return;
		    }
		    outStuff += input + c_eol;
		}

		br.close();
		br = null;
		cgiconn = null;

		// Pops up a window to display the return
		getApplet().doInfoDialog(f, outStuff);
	    } catch (Throwable ex) {
		f.warning((String) Util.res.get("error_in_connection_to_server"));
		ex.printStackTrace();
	    }
	}
    }

    /**
     * Initialises request on the machine, type, VMS, username and pass.
     * @param function the function of the request, e.g. compress.
     * @param file_name the name of the file for this request.
     */
    synchronized Hashtable initialiseRequest(String function, String file_name) {
        Hashtable ht_request = this.initialiseRequest();

        ht_request.put(FUNCTION, function);
        ht_request.put("filename", file_name);

        return ht_request;
    }

    /**
     * Initialises request on the machine, type, VMS, username and pass.
     */
    synchronized Hashtable initialiseRequest() {
        Machine m = this.getMachine();
        VMS v = this.getVMS();
        String username = v.getUserName();
        Hashtable ht_request = new Hashtable();

        ht_request.put("username", username);
        // The password goes into every request built here.
        ht_request.put("pass", v.getPass());
        ht_request.put("machine", m.getName());
        ht_request.put("domain", m.getDomainName());
        ht_request.put("type", m.getType());
        ht_request.put("dir", this.pathName());
        ht_request.put("VMS", v.getName());
        ht_request.put("tmpdir", Util.tempdir);
        ht_request.put("machine_encoding", m.getMachineEncodingName());

        return ht_request;
    }

    /**
     * Renames remote file
     * <p>
     * Calls targetFileExists method
     * Sends following request to the server: rename function, rename old file name to new filename
     * @param ad_parent the directory to continue uploading into, may be null
     * @param f the parent frame
     * @param new_name the new name of this file.
     * @throws Exception an error during i/o
     */
    void rename(ADirectory ad_parent, FileFrame f, String new_name) throws Exception {
        Hashtable ht_request = this.initialiseRequest("rename", this.getName());
        ht_request.remove("func"); //  Removing function prevents test method from changing func value
        String file_name = (String) ht_request.get("filename");
        // The new name is checked first. The old name is restored below as "filename", and the new
        // one is sent as "new_name".
        ht_request.put("filename", new_name);//  First check if new name already exists

        if (targetFileExists(f, ht_request)) {
            throw new RPException(new_name, (String) Util.res.get("already_exists"));
        }

        ht_request.remove("func");
        ht_request.remove("filename");
        ht_request.put("filename", file_name);
        ht_request.put("func", "rename");
        ht_request.put("new_name", new_name);

        CGIConn cgiconn = new CGIConn(getApplet(), ht_request, Util.NetFileURL);
        BufferedReader br = cgiconn.sendRequest();
        // Lines are compared untrimmed here. Only an exact "OK" line shows the dialog and resumes
        // ad_parent.
        String input = "";
        String outStuff = "";

        // Get response
        while ((input = br.readLine()) != null) {
            // Use ERROR substring to determine type of return
            if (input.startsWith(ERROR)) {
                br.close();
                getApplet().warning(f, input.substring(ERROR.length(), input.length()));
                return;
            } else if (input.equals("OK")) {
                f.doInfoDialog((String) Util.res.get("file_renamed"));
                if (ad_parent != null) {
                    ad_parent.continue_upload();
                }
            }
        }

        br.close();
        br = null;
        cgiconn = null;
    }

    /**
     * Checks if a file exists.
     * @param file_frame the parent frame
     * @param ht_request request information
     * @return true if file exists on the server else false
     * @exception Exception an error during i/o
     */
    public synchronized boolean targetFileExists(FileFrame file_frame, Hashtable ht_request) throws Exception {
        BufferedReader br = null;
        CGIConn cgiconn = null;

        try {
            // This overwrites "func" in the caller's table, so callers must set it again before
            // reusing the table.
            ht_request.put("func", "check_for_existance_of_file");

            rp owner = file_frame.getApplet();
            cgiconn = new CGIConn(owner, ht_request, Util.NetFileURL);
            br = cgiconn.sendRequest();

            String input = "";

            // Get response
            while ((input = br.readLine()) != null) {
                input = input.trim();

                if (input.startsWith(ERROR)) {
                    throw new Exception(input.substring(ERROR.length(), input.length()));
                } else if (input.equals("YES")) {
                    // The first "YES" wins and an ERROR line throws. Other lines are ignored, and
                    // the end of the stream means the file does not exist.
                    return true;
                }
            }

            return false; // target file does not exist
        } finally {
            if (br != null) {
                br.close();
            }

            br = null;
            cgiconn = null;
        }
    }
}
