import java.io.BufferedReader;
import java.io.IOException;
import java.util.Hashtable;

public class VMS extends ADirectory{

  private Hashtable files = new Hashtable();
  private Hashtable dirs = new Hashtable();
  private String password;
  private Machine parent;
  private String name;

  private String userName = s_empty_string;

  VMS(Machine m, String name, String uname){
    parent = m;
    this.name = name;
    userName = uname;
  } // VMS(Machine m, String name, String uname)

  VMS(Machine m, String name, String p, String uname){
    parent = m;
    this.name = name;
    password = p;
    userName = uname;
  } // VMS(Machine m, String name, String p, String uname)

  String getName(){
    return name;
  }

  String getPass(){
    // When no share password is set, the machine's password is used.
    if(password == null) return getMachine().getPassword();
    return password;
  } // getPass()

  void setPass(String pass, boolean force){
    // Without force, an existing password is kept.
    if(password == null || force) password = pass;
  } // setPass(String pass, boolean force)

  void setPass(String pass){
    if(password == null) password = pass;
  }

  String getMachineName(){
    return parent.getName();
  }

  String getUserName(){
    return userName;
  }

  void setUserName(String u){
    // This form also replaces an empty name, while the forced form below replaces only a null one
    // unless force is set.
    if((userName == null)||(userName.equals(s_empty_string)))userName = u;
  } // setUserName(String u)

  void setUserName(String u, boolean force){
    if((userName == null) || force)userName = u;
  } // setUserName(String u, boolean force)

  Machine getMachine(){
    return parent;
  }

  rp getApplet(){
    return parent.getApplet();
  } // getApplet()

  VMS getVMS(){
    return this;
  } // getVMS()

  String pathName(){
    return parent.getFileSeparator();
  } // pathName()

  String fullPathName(){
    // Gives "machine:share", for example "alpha:docs".
    return (parent.getName() + ":" +
            name);
  } // fullPathName()

  boolean hasDirectory(String dirName){
    if(dirs == null) return false;
    return dirs.containsKey(dirName);
  } // hasDirectory(String)

  /**
   * Directories are keyed by name, so adding an existing name replaces the earlier entry.
   */
  Directory addDirectory(String name){
    Directory d = new Directory(this, name);
    dirs.put(d.name, d);
    getApplet().addDirectory(d, this);
    return d;
  } // addDirectory(String)

  void removeDirectory(String name){
    Directory d = (Directory)dirs.remove(name);
    getApplet().removeDirectory(d);
  } // removeDirectory(String)

  /**
   * Synchronized so that expansions of the same share cannot mix their file lists. Files and the
   * tree are cleared first, so a failed expand leaves them empty.
   */
  public synchronized boolean expand(boolean refresh) throws VMSException{
    files.clear();
    parent.clearTree(this);

    // debugging
    System.out.println("Expanding ");

    BufferedReader br = null;
    try{

      // 1. define the init hashtable for the servlet
      Hashtable ht_request = initialiseRequest( this ) ;
      ht_request.put( "func" , "expandVMS" ) ;

      // 2. make connection to servlet and put output in buffered reader
      CGIConn cgiconn = new CGIConn( getApplet() , ht_request , Util.NetFileURL ) ;
      br = cgiconn.sendRequest() ;

      String s_input_from_server = s_empty_string ;	    // holds the line that will be read from the servlet

      // 3. Get output from the buffered reader
      while(true){

        // Each entry is four lines: type, name, size, date. A null line, the literal "null" or a
        // single space ends the listing successfully.
        s_input_from_server = br.readLine() ;	// reading from servlet output

		// 4. check whether line is null
        if(( s_input_from_server == null ) || s_input_from_server.equals("null") || s_input_from_server.equals(" ")){

          // release the buffered reader and the connection
          br.close();
          br = null;
          cgiconn = null;

          return true ;

        }  // if s_input_from_server ==  null

        // 5. check whether error has occured
             else if(s_input_from_server.startsWith("ERROR: Session")){
            	// This is checked before the general "ERROR:" prefix, which would also match
            	// session errors.
            	throw new VMSException(name,(String) Util.res.get("applet_warning52") + (String) Util.res.get("applet_warning53") ) ;
             }
             else if(s_input_from_server.startsWith("ERROR:")){
            	throw new VMSException(name, s_input_from_server.substring( "ERROR:".length(), s_input_from_server.length() ).toString() );
             } // if (input from server has an error). else if(input from server is a filetype)

		// 6. check whethere file type is valid
             if ((!s_input_from_server.equals("-")) &&
               (!s_input_from_server.equals("d")) &&
               (!s_input_from_server.equals("l")) &&
               (!s_input_from_server.equals("d")) &&
               (!s_input_from_server.equals("b")) &&
               (!s_input_from_server.equals("c")) &&
               (!s_input_from_server.equals("p")) &&
               (!s_input_from_server.equals("s")) &&
               (!s_input_from_server.equals("D"))){

             // Any type other than the listed single characters aborts the whole listing.
             throw new VMSException( name, Util.res.get("illegal_file_type") + s_input_from_server ) ;

             }  // if not proper file type

             String s_file_type = s_input_from_server ;

             // 7. line now should contain filename
             s_input_from_server = br.readLine() ;

             // 8. some checks
             if( s_input_from_server == null ){
             	throw new VMSException( name, Util.res.get("illegal_file_name") + s_input_from_server ) ;
             }

             if(s_input_from_server.trim().equals(s_empty_string)){
             	throw new VMSException( name, Util.res.get("illegal_file_name") + s_input_from_server );
             } // if blank file name

             String s_file_name = s_input_from_server ;

             // 9. read filesize
             s_input_from_server = br.readLine() ;

             // 10. null check
             if( s_input_from_server == null ){
             	throw new VMSException( name, Util.res.get("illegal_file_size") + s_input_from_server ) ;
             }

             // the size has to be a number
             try{ Long.parseLong( s_input_from_server ) ; } catch( Exception e ){
             	// The size must be a whole number, or the listing is rejected.
             	throw new VMSException( name, Util.res.get("illegal_file_size") + s_input_from_server ) ;
               }

             String s_file_size = s_input_from_server ;

             // 11. read filedate
             s_input_from_server = br.readLine() ;

             // 12. null check
             if( s_input_from_server == null ){
             	throw new VMSException( name, Util.res.get("illegal_file_date") + s_input_from_server ) ;
             }

             String s_file_date = s_input_from_server ;

             // Without refresh, entries are read and validated but not stored.
             if( refresh ){
             	// The check ignores case, so both "d" and "D" entries become directories rather
             	// than files.
             	if( s_file_type.equalsIgnoreCase( "D" ) ){
             		addDirectory( s_file_name ) ;
             		continue ;
             	}
             	RPFile f = new RPFile(this, s_file_name, s_file_size, s_file_date);
                files.put(f.getName(), f);
                getApplet().addFile(f);
             } // if refresh
      } // while true
    }catch(IOException e){
        // debugging
        e.printStackTrace();
    	// An IOException whose message starts with "ERROR:" is reported as a session problem. Any
    	// other IOException is reported as a general communication failure.
    	if( e instanceof IOException && e.getMessage() != null && e.getMessage().startsWith( "ERROR:" ) ){
    		throw new VMSException( getName(), (String)Util.res.get("error_session_communication") ) ;
    	}else throw new VMSException( getName(), (String)Util.res.get("error_in_communication_to_server") ) ;
    }finally{
      // Runs after success and failure alike, so the tree always reflects the cleared or refilled
      // contents.
      if(br != null) try{ br.close(); }catch(IOException e){}
      parent.updateTree();
    }
  } // expand()

  public boolean needInfo(){

    // Because password is never null past this point, only a null userName makes this return true.
    if(password == null)
      password = s_empty_string;

    if((userName == null) || (password == null))
      return true;

    else return false;
  } // needInfo()

  public void DataEntry(FileFrame f, String uname, String thing1,
           String thing2, boolean doExpand) throws VMSException{
    String type = parent.getType();

    if(uname != null)
      userName = uname;
    // For WIN shares a null password falls back to the machine password. For other types it stays
    // null, and getPass falls back later.
    password = thing2;

    if(type.equals("WIN")){
      if(password == null)
        password = parent.getPassword(); // default is machine password
      }

    if(doExpand)
      expand(true);
  } // DataEntry(...)

  public void DataEntry(FileFrame f, String user, String pass,
           boolean doExpand) throws VMSException{
    String type = parent.getType();
    userName = user;
    password = pass;

    // Non-WIN credentials are copied to the machine, so every share on it uses one login. WIN
    // shares keep their own credentials.
    if(!type.equals("WIN")){
     try{
      parent.setUserName(userName);
      parent.setPassword(password);
     }catch(InvalidMachineTypeException imte){
      throw new VMSException(imte.getMachineName(), (String)Util.res.get("invalid_machine_type_error"));
     }
    }

    if(doExpand)
      expand(true);
  } // DataEntry(...)

  public boolean searchForFile(FileFrame f, String pattern) throws RPException{

    // will be throwing an exception if some error occurs.
    new SearchResultDisplayDialog( f,pattern, this ) ;
    // The dialog constructor does the search, so reaching this line means it finished without an
    // exception.
    return true;
  }

  public void fileUpload(FileFrame f, String curFile, String uploadFile) throws RPException{
    try{
      uploadFile(f,curFile,uploadFile, this);
    }catch(Exception e){
      // Every failure is rethrown as an RPException, keeping only the original message.
      throw new RPException(s_empty_string,e.getMessage());
    }
  }

  public boolean createDir(FileFrame f, String newdir) throws RPException{

    return createDir(f, newdir, this);
  }

  public void clearTree(Object o){
    parent.clearTree(o);
  }

 } // class VMS
