import java.applet.Applet;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A thread which fetches a remote file and either opens it in the browser
 * or downloads it to a folder on the user's computer.
 */
class OpenFileDialog 
	extends Thread 
{
	/**
	 * Registry of every OpenFileDialog not yet finished or stopped. The constructor adds to it,
	 * and run's finally block and stopThread remove from it. stopAllThreads walks this registry.
	 */
	private static final Vector v_open_file_name = new Vector();
	private static String s_empty_string = "";
	private final static String ERROR = "ERROR";
	private RPFile rp_file;
	private FileFrame f;
	private String name, command; 
	/*
	 	True if file is to be download to some folder and False if file is to be viewed.
	 */
	private boolean to_be_downloaded_to_folder;
	private File f_target_folder;
	private SearchDialog dialog;
	private int i_index_of_file; //Used to set status of the file downloaded from the search
	//thread. The search is also implemented as a thread. Note that there are > 1 files and 
	//each file will be associated with a seperate OpenFileDialog thread when >1 files
	//are selected.
	
	
	private volatile boolean b_should_the_thread_run; //Set to true on creation, and set false
	//when the thread is stopped

	/**
	 * Constructor.
	 * @param rp_file the file
	 * @param ff_owner the parent of the dialog
	 */
	OpenFileDialog(RPFile rp_file, FileFrame ff_owner, String name, String command) {
		this.rp_file = rp_file;
		this.f = ff_owner;
		this.name = name;
		this.command = command;

		to_be_downloaded_to_folder = false;
		this.b_should_the_thread_run = true;
		// Registration happens at construction, not at start. A dialog that is built but never
		// started stays listed until stopThread removes it.
		v_open_file_name.addElement(this); 
		
	}

	OpenFileDialog(RPFile rp_file, FileFrame ff_owner, File f_target_folder, String name, SearchDialog dialog, int i_index_of_file) {
		this(rp_file, ff_owner, name, "openFile");
		this.to_be_downloaded_to_folder = true;
		this.f_target_folder = f_target_folder;
		this.dialog = dialog;
		this.i_index_of_file = i_index_of_file;
	}



	/**
	 * Requests a temporary copy of the file from the server and then opens or downloads it.
	 */
	public void run() {
		// Stopping is only cooperative. The flag is checked here, before the URL is built, and
		// between download chunks. A blocked server call is not interrupted.
		if(!this.b_should_the_thread_run) {
			return;
		}
		
		try {
			// With no NetFileURL the thread ends silently. The finally block still unregisters it.
			if (Util.NetFileURL == null || Util.NetFileURL.equals(s_empty_string)) {
				return;
			}
		
			Hashtable ht_request;
			/* First call the getfile url to create this temp file wanted for this openfile request
			 at this point the file name required has to be called... then the actual openfile
			 cgi can be called */
			
			ht_request = rp_file.initialiseRequest("openFile", name);
			CGIConn cgiconn = new CGIConn(this.rp_file.getApplet(), ht_request, Util.NetFileURL);
			BufferedReader br = cgiconn.sendRequest();

			String input = s_empty_string;
			// The first response line is the temporary file name, which is sent on as "localfile".
			// An empty response gives null here, so trim throws and the outer catch reports an
			// error with a null message.
			input = br.readLine();
			//  close filled cgiconn from previous request
			br.close();
			input = input.trim();
			if (input.startsWith(ERROR))
				throw new Exception(input.substring(ERROR.length(), input.length()));

			br = null;
			cgiconn = null;

			//  Now the actual request
			StringBuffer sb_request = new StringBuffer();
				
			sb_request.append(Util.OpenFileURL);
			sb_request.append("?func=").append(this.command).append("&filename=");
			sb_request.append(NetFileURLEncoder.encode(name, "UTF8", '%'));
			sb_request.append("&localfile=").append(NetFileURLEncoder.encode(input, "UTF8", '%'));
			// Seconds plus milliseconds, which only makes each URL differ. For example, 1000000 ms
			// gives 1000 + 1000000 = 1001000.
			sb_request.append("&date=").append(Long.toString(((new Date()).getTime() / 1000) + System.currentTimeMillis()));

			URL url;
			if(!this.b_should_the_thread_run) {
				return;
			}
			// OpenFileURL is resolved against the applet's code base, so a relative value lands on
			// the serving host.
			url = new URL(this.rp_file.getApplet().getCodeBase(), sb_request.toString());
			sb_request = null;

			/*
			 If download request, make a net file request and get the file
			 */
			if(!this.b_should_the_thread_run) {
				return;
			}
					
			if(this.to_be_downloaded_to_folder) {
				downloadFileToFolder(this.f_target_folder, url, this.name);			
			}	
			else {
				try {
					// "_blank" asks the browser for a new window. Any failure is replaced by the
					// generic connection message.
					this.rp_file.getApplet().getAppletContext().showDocument(url, "_blank");
				}
				catch(Exception ex) {
					throw new Exception((String) Util.res.get("error_in_connection_to_server"));
				}
			}
			System.out.println("Open over"); 
		} 
		catch(Exception ex) {
			String s_error = ex.getMessage();
			if(this.to_be_downloaded_to_folder) {
				try {
					// Status errors are ignored so that the finally block still unregisters this
					// thread.
					this.dialog.setStatus(this.i_index_of_file, s_error);
				}
				catch(Exception ex2) {
				}
			}
			else {
				this.rp_file.getApplet().warning(this.f, s_error);
			}
			ex.printStackTrace();
			System.out.println("Open over"); 
		} 
		finally {
			v_open_file_name.removeElement(this);
		}
	}

	/**
	 * Downloads file to specific folder.
	 * <p>
	 *  Thread calls download file methods
	 * @param f_target_folder Folder to download file to
	 * @param url URL of file to download
	 * @param file_name Name of file to download
	 * @exception Exception Error in downloading file
	 * @exception SecurityException If user hasn't given permission
	 */
	private void downloadFileToFolder(File f_target_folder, URL url, String file_name) 
		throws Exception
	{
		// The returned call is invoked only when the vendor is not OTHER. A forbidden-target failure
		// becomes a SecurityException, and any other failure is rethrown as is.
		SecurityCall sc = AppletSecurityCalls.askPermission(AppletSecurityCalls.FILE);
		if(AppletSecurityCalls.OTHER != sc.getVendor()) {
			try {
				sc.getMethod().invoke(null, sc.getArgs());
			}
			catch(Exception ex) {
				if(AppletSecurityCalls.isForbiddenTargetException(ex)) {
					throw new SecurityException(ex.toString());
				}
				else {
					throw ex;
				}
			}
		}
		
		File f_local_file = new File(f_target_folder, file_name);
		// Both paths are resolved canonically, so a file_name containing ".." that leads out of
		// f_target_folder is refused before anything is written.
		if(!isInsideFolder(f_target_folder, f_local_file)) {
			throw new Exception((String) Util.res.get("applet_warning28"));
		}
		InputStream ips_content_of_remote_file = null;
		String s_status = " (" + Util.res.get("info6") + " )";
		FileOutputStream fops_local_file = null;

		try {
			URLConnection urlConn = initialiseURLConnection(url);
			ips_content_of_remote_file = urlConn.getInputStream();

			fops_local_file = new FileOutputStream(f_local_file);
			int i_content = 0;
			// Reads 16 KB at a time and sleeps 10 ms per chunk. For example, a 1 MB file takes 64
			// chunks and so at least 640 ms of sleep.
			byte[] ba_buffer = new byte[16384];
			while((i_content = ips_content_of_remote_file.read(ba_buffer)) > -1) {
				//Check whether the thread should be stopped.
				if(!this.b_should_the_thread_run) {
					try {
						f_local_file.delete();   
						if (f_local_file.exists()) {      
							throw new Exception("File still exists");
						}
						System.out.println("Deleting " + f_local_file); 
					}
					catch(Exception ex) {
						// This exception is still inside the outer try. The catch below handles
						// it, sets the warning status and drops this message.
						throw new Exception(Util.res.get("unable_to_cleanup") + (String) Util.res.get("textseperator") +
						 	f_local_file.toString());
					}
					return;
				}
				fops_local_file.write(ba_buffer, 0, i_content);
				try {
					Thread.sleep(10);
				}
				catch(Exception ex) {
				}
			}
			fops_local_file.close();
		}
		catch(Exception ex) {
			ex.printStackTrace();
			s_status = " (" + Util.res.get("applet_warning28") + " )";
			try {
				fops_local_file.close();
				f_local_file.delete();
			}
			catch(Exception ex2) { 
			}
		}
		finally {
			try {
				// A second close is harmless. The NullPointerException from a stream that was
				// never opened is swallowed.
				fops_local_file.close();
			}
			catch(Exception ex) { 
			}
			try {
				ips_content_of_remote_file.close();
			}
			catch(Exception ex) {
			}
		}

		this.dialog.setStatus(this.i_index_of_file, s_status);
	}
	

	/**
	 * Tells whether a file lies within a folder.
	 * @param f_folder Folder, may be null for the current directory
	 * @param f_file File to check
	 * @return true if the file is below the folder
	 * @exception IOException Error in resolving the paths
	 */
	private static boolean isInsideFolder(File f_folder, File f_file) 
		throws IOException
	{
		// A null folder means the current directory. The trailing separator stops "/data/ab" from
		// matching folder "/data/a". The folder itself does not count as inside.
		String s_folder = (f_folder == null ? new File("") : f_folder).getCanonicalPath();
		if(!s_folder.endsWith(File.separator)) {
			s_folder = s_folder + File.separator;
		}
		return f_file.getCanonicalPath().startsWith(s_folder);
	}

	/**
	 * Initialises a URL connection.
	 * @param url The url to open a connection
	 * @return The connection it self
	 * @exception Exception Error in opening connection
	 */
	private URLConnection initialiseURLConnection(URL url) 
		throws Exception
	{
		URLConnection urlConn = url.openConnection();
		Applet applet = this.f.getApplet();
	  	// Apple VMs get the session cookie set by hand from the iPSsessionID applet parameter.
	  	if (System.getProperty("java.vendor").toUpperCase().startsWith("APPLE")){
			urlConn.setRequestProperty("Cookie", "iPlanetDirectoryPro=" +
				applet.getParameter("iPSsessionID"));
		}
		urlConn.setRequestProperty("nfid", applet.getParameter("nfid"));
		urlConn.setUseCaches(false);
		urlConn.setDoOutput(false);
		urlConn.setDoInput(true);
		urlConn.setAllowUserInteraction(false);
		urlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		return urlConn;
	}

	/**
	 * Stops a particular thread.
	 */
	public void stopThread() {
		// Only a running thread gets its flag cleared. Every dialog is unregistered either way.
		if(this.isAlive()) {
			this.b_should_the_thread_run = false;
			System.out.println("Aborted " + this); 
		}
		v_open_file_name.removeElement(this);
	}

	/**
	 * Stops all running OpenFileDialog threads.
	 */
	static synchronized void stopAllThreads() {
		// stopThread removes the entry, and a finishing thread removes its own, so walk a copy
		Object[] threads = v_open_file_name.toArray();
		for(int i = threads.length - 1; i >= 0; --i) {
			((OpenFileDialog) threads[i]).stopThread();
		}
	}

}
