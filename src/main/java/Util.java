import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class Util{

  private static String s_empty_string = "";

  private static Vector v_hosts_data = null ;

  //user configurable variables and their defaults
  static String productName = "SunONE Portal Server";
  static String appName = "NetFile";
  static String prodRelease = "6.0";
  static String prodReleaseDate = "2002";
  static String companyName = s_empty_string;
  static String companyLoc = s_empty_string;
  static String netletURL = s_empty_string;
  static String companyURL = s_empty_string;
  static String supportURL = s_empty_string;
  static String helpURL = s_empty_string;
  static String ntdomain = s_empty_string;
  static String hostdata = s_empty_string;
  static String tempdir = s_empty_string;
  static String maxsearchdir = s_empty_string;
  static String netfileExec = s_empty_string;
  static String uploadURL = s_empty_string;
  static String NetFileURL = s_empty_string;
  static String InitURL = s_empty_string;
  static String OpenFileURL = s_empty_string;

  // locale information
  static String locale = s_empty_string;
  static String bundle="srapNetFileAppletJava1";
  static String localeURL = s_empty_string;

  //initialization parameters
  static String winsize = "700|400";
  static String winloc  = "100|50";
  static int width, height, xloc, yloc;
  static boolean allowDelete = false;
  static boolean allowChgUserId = false;
  static boolean allowChgDomain = false;
  static boolean allowRename = false;
  static boolean allowWin = false;
  static boolean allowNFS = false;
  static boolean allowFTP = false;
  static boolean allowNetware = false;
  static String uploadLimit = s_empty_string;

  static Font ffont;

  // user identification information
  static String username = s_empty_string;
  static String password = s_empty_string;
  static String usersessionid = s_empty_string;

  //IE specific information
  static String ieURL = s_empty_string;

  // hosts information
  private static String initHostList = s_empty_string;
  private static Vector hostlist = new Vector();
  private static Vector v_denied_hosts = null;
  static Hashtable hostData = new Hashtable();

  // for email
  static String mailserver = s_empty_string;
  static String replyto = s_empty_string;
  static String replyToAddress = s_empty_string;
  static String fromAddress = s_empty_string;

  // Some compiler-dependent statics
  final static boolean JDK102 = true;
  final static boolean DEBUG = false;

  // Applet info stored for reset
  static String origwinsize = s_empty_string;
  static String origwinloc = s_empty_string;
  static String orighostlist = s_empty_string;
  static String orighostdata = s_empty_string;

  //charset information
  static String charSetDefault = "UTF8";
  static String charSetEnc = "ISO-8859-1";

  // set when anything is changed during the session
  public static boolean b_any_changes_made_during_session = false ;

  public static boolean bSessionTimedOut = false ;

  static boolean iwtNetFileUserAllowHiddenFiles = false ;

  // hashtable for resources
  static Hashtable res = new Hashtable();

  /**
   * This method will reset all the private data to their initial values so that the next load of the applet does not use
   * the values from the previous invocation.
   */
  public static void resetData(){

  //user configurable variables and their defaults
  v_hosts_data = null ;
  productName = "SunONE Portal Server";
  appName = "NetFile";
  prodRelease = "6.0";
  prodReleaseDate = "2002";
  companyName = s_empty_string;
  companyLoc = s_empty_string;
  netletURL = s_empty_string;
  companyURL = s_empty_string;
  supportURL = s_empty_string;
  helpURL = s_empty_string;
  ntdomain = s_empty_string;
  hostdata = s_empty_string;
  tempdir = s_empty_string;
  maxsearchdir = s_empty_string;
  netfileExec = s_empty_string;
  uploadURL = s_empty_string;
  NetFileURL = s_empty_string;
  InitURL = s_empty_string;
  OpenFileURL = s_empty_string;

  // locale information
  locale = s_empty_string;
  bundle="srapNetFileAppletJava1";
  localeURL = s_empty_string;

  //initialization parameters
  winsize = "700|400";
  winloc  = "100|50";
  allowDelete = false;
  allowChgUserId = false;
  allowChgDomain = false;
  allowRename = false;
  allowWin = false;
  allowNFS = false;
  allowFTP = false;
  allowNetware = false;
  uploadLimit = s_empty_string;
  username = s_empty_string;
  password = s_empty_string;
  usersessionid = s_empty_string;

  //IE specific information
  ieURL = s_empty_string;

  // hosts information
  initHostList = s_empty_string;
  hostlist = new Vector();
  v_denied_hosts = null;
  hostData = new Hashtable();

  // for email
  mailserver = s_empty_string;
  replyto = replyToAddress = fromAddress = s_empty_string ;
  origwinsize = s_empty_string ;
  origwinloc = s_empty_string;
  orighostlist = s_empty_string;
  orighostdata = s_empty_string;

  //charset information
  charSetDefault = "UTF8" ;
  charSetEnc = "ISO-8859-1" ;

  // set the flag to false
  b_any_changes_made_during_session = false ;
  bSessionTimedOut = false;
  iwtNetFileUserAllowHiddenFiles = false ;

  // hashtable for resources
  res = new Hashtable();

  } // resetData

  /**
   * Reads the upload limit on file attachment size from UploadLimit.
   */
  static synchronized long getUploadLimit() {
    try {
      // uploadLimit is read as megabytes, so "10" gives 10 * 1024 * 1024 = 10485760 bytes. A null,
      // empty or non-numeric value falls back to 5 MB (5242880 bytes).
      long l_limit = Long.parseLong(Util.uploadLimit);
      return (l_limit * 1024 * 1024);
    } catch (Exception e) {
      // by default limit is 5M
      return (5 * 1024 * 1024);
    }
  }

  /**
   * The container must already use a GridBagLayout, or the cast below throws ClassCastException. A
   * fresh constraints object is built for each call, so components never share one.
   */
  static void constrain(Container container, Component component,int grid_x, int grid_y, int grid_width,
    int grid_height, int fill, int anchor, double weight_x, double weight_y){

    GridBagConstraints c = new GridBagConstraints();

    c.gridx = grid_x;
    c.gridy = grid_y;
    c.gridwidth = grid_width;
    c.gridheight = grid_height;
    c.fill = fill;
    c.anchor = anchor;
    c.weightx = weight_x;
    c.weighty = weight_y;

    ((GridBagLayout)container.getLayout()).setConstraints(component, c);
    container.add(component);
  } // constrain(...)

  static String getUsername(){
    return username;
  }

  /**
   * Keeps hostlist free of duplicates, using an exact, case-sensitive equals match.
   */
  static void addHostName(String host){
    Enumeration hEnum = hostlist.elements();
    boolean found = false;
    String name;

    while(hEnum.hasMoreElements()){
      name = (String)(hEnum.nextElement());
      if(name.equals(host)){
        found = true;
        break;
        }
      }

    if(!found)
      hostlist.addElement(host);
  } // addHostName(String)

  /**
   * A non-empty list only clears hostlist here and is stored as given, for getInitHostList and
   * storeInitVals. A null or empty list leaves hostlist untouched.
   */
  static void addInitHostList(String hosts){
    initHostList = hosts;

    if((initHostList != null) && !(initHostList.equals(s_empty_string))){
      if(!hostlist.isEmpty())
        hostlist.removeAllElements();
      }
  } // addInitHostList(String)

  static void addHostList(String hosts){
    if((hosts != null) && !(hosts.equals(s_empty_string))){
      hostlist.removeAllElements();
      // Hosts are separated by '^'. StringTokenizer skips empty tokens, so "a^^b" yields two
      // hosts, and repeated names are dropped by addHostName.
      StringTokenizer st = new StringTokenizer(hosts,"^");
      while(st.hasMoreTokens()){
        String host = st.nextToken();
        addHostName(host);
        }
      }
  } // addHostList(String)

  static String getInitHostList(){
    return initHostList;
  }

  /**
   * Only the first matching entry is removed. An absent host is ignored.
   */
  static void removeHostName(String host){
    String name;
    Enumeration hEnum = hostlist.elements();
    while(hEnum.hasMoreElements()){
      name = (String)(hEnum.nextElement());
      if(name.equals(host)){
        hostlist.removeElement(host);
        break;
        }
      }
  } // removeHostName(String)

  static void createHostData(){
    String key = s_empty_string;
    String value = s_empty_string;
    if(hostdata == null)
      return;

    // Entries are separated by '^'. Each entry must contain '|', or substring(0, -1) below throws.
    // For example, "host=alpha|xyz" stores key "alpha" with value "xyz".
    StringTokenizer hData = new StringTokenizer(hostdata,"^");
    while(hData.hasMoreTokens()){
      String hostinfo = hData.nextToken();
      int t = hostinfo.indexOf("|");
      String extractkey = hostinfo.substring(0,t);
      // Without an '=' the index is -1, and the whole text before '|' becomes the key.
      int i = extractkey.indexOf('=');
      key = extractkey.substring(i+1,extractkey.length());
      value = hostinfo.substring(t+1, hostinfo.length());
      hostData.put(key,value);
      }
  } // createHostData()

  /**
   * An empty type counts as NT only when both the name and the domain name are set. getType must
   * not return null.
   */
  static boolean checkTypeNT(Machine m){
    boolean checkflag = false;
    if(m.getType().equals(s_empty_string))
      checkflag = (m.getName() != null) && (m.getDomainName() != null);
    else checkflag = m.getType().equals("NT");
    return checkflag;
  } // checkTypeNT (Machine m)



  /**
   * Protocols are compared with the localized names in res, so res must be loaded first. A
   * protocol matching none of them leaves the type unchanged.
   */
  static void setMachineType(Machine m,String protocol) throws Exception{
    if(protocol.equals((String) Util.res.get("win")))
    m.setType("WIN");
    if(protocol.equals((String) Util.res.get("ftp")))
    m.setType("FTP");
    if(protocol.equals((String) Util.res.get("nfs")))
    m.setType("NFS");
    if(protocol.equals((String) Util.res.get("netware")))
    m.setType("NETWARE");
    if(protocol.equals((String) Util.res.get("auto")))
    m.setType("autodetect");
  } // setMachineType(Machine m, String protocol)

  /**
   * WIN and NT both map to the "win" protocol, and an empty type maps to "auto". A type matching
   * nothing leaves the protocol unchanged.
   */
  static void setProtocolType(Machine m, String type){
    if(type.equals("WIN") || type.equals("NT"))
    m.setProtocol((String) Util.res.get("win"));
    if(type.equals("FTP"))
    m.setProtocol((String) Util.res.get("ftp"));
    if(type.equals("NFS"))
    m.setProtocol((String) Util.res.get("nfs"));
    if(type.equals("NETWARE"))
    m.setProtocol((String) Util.res.get("netware"));
    if(type.equals(s_empty_string))
    m.setProtocol((String) Util.res.get("auto"));
  } // setProtocolType(Machine m,String type)

  /**
   * Saves the startup window and host settings, so they can be restored after the user changes
   * them.
   */
  static void storeInitVals(){
    origwinloc = Util.winloc;
    origwinsize = Util.winsize;
    orighostlist = Util.initHostList;
    orighostdata = Util.hostdata;
  } //storeInitVals()

  static void calcWinParam(FileFrame ff){

    // Uses the same "width|height" and "x|y" format as the winsize and winloc defaults. A 700 by
    // 400 frame gives "700|400".
    Util.winsize = Integer.toString(ff.getSize().width) + "|" +
    Integer.toString(ff.getSize().height);
    Util.winloc = Integer.toString(ff.getLocation().x) + "|" +
    Integer.toString(ff.getLocation().y);

  } // calcWinParam(FileFrame ff)

  /**
   *  Re-encodes the string from the default charset to the encoding charset and URL-encodes it.
   */
  static String encodeString(String s){
    try{
      // Decoding the charSetDefault bytes as ISO-8859-1 gives one char per byte, so each byte of a
      // multi-byte character is URL-encoded on its own. If either charset is unsupported, the
      // string is returned unencoded.
      return URLEncoder.encode(new String(s.getBytes(charSetDefault),charSetEnc));

    }catch(UnsupportedEncodingException u){
      return s;
    }
  } // encodeString(String)

  static Color getUserColor(String userColor, Color defColor){
    try{
      // Any decode failure, including a null string, returns defColor.
      return Color.decode(userColor);
    }catch(Exception e){
      return defColor;
    }
  }// getUserColor(String,Color)

  /**
    * Function is used for host data initialisation. It may only be called once
    * until the data is reset.
    */
  static void setMachinesData(Vector v_hosts_data_param) throws Exception{
    // The data can be set only once. Only resetData clears it, and a second call before that
    // throws.
    if( v_hosts_data_param == null ) throw new IllegalArgumentException( "The host data vector is null" ) ;
    if( v_hosts_data != null ) throw new Exception( "Host data is already initialised" ) ;

    v_hosts_data = v_hosts_data_param  ;
  } // setMachinesData(Vector)


  /**
    * Returns the host data that has been set.
    */
  static Vector getMachinesData() throws Exception{
    if( v_hosts_data == null ) throw new Exception( "Host data not initialised" ) ;

    return v_hosts_data ;
  } // getMachinesData()


  /**
    * This function will be called for setting the host list that has been denied access. If the
    * vector is null, it has to throw an exception.
    */
  static void setDeniedHosts( Vector v_denied_host_names ) throws Exception{
    // Unlike the host data, the denied list can be replaced any number of times.
    if( v_denied_host_names == null ) throw new Exception( "Denied hosts list vector is null" ) ;

    v_denied_hosts = v_denied_host_names ;
  } // setDeniedHosts(Vector)

  /**
    * Returns the list of hosts that are denied access.
    */
  static Vector getDeniedHosts() throws Exception{
    if( v_denied_hosts == null ) throw new Exception( "Denied hosts list vector is not initialised yet" ) ;

    return v_denied_hosts ;
  } // getDeniedHosts()

  /**
    * Function is used to check if the server name is present in the host list that is denied access to.
    * Here, this server name is the name of the machine that has been added by the user.
    */
  static boolean isHostDenied( String s_host_name ){
    // If the denied list was never set, the exception is caught and the host is reported as not
    // denied. Matching is exact and case-sensitive.
    try{

    Vector v_denied_hosts = getDeniedHosts() ;

    for( int i = 0 ; i < v_denied_hosts.size() ; i++ ){
      String host = (String) v_denied_hosts.elementAt( i ) ;
      if( host.equals( s_host_name ) ) return true ;
    }  // for loop

    } catch( Exception e ){
      e.printStackTrace() ;
    } // try - catch block

    return false;
  } // isHostDenied(String)

  static boolean isMachineTypeDenied( Machine machine ){
    // check for netware
    String type = machine.getType();
    // Every allow flag starts as false, so each listed type is denied until its flag is set. Any
    // other type, such as "autodetect", is never denied here.
    if( type.equals("NETWARE") && !allowNetware )return true;
    else if( type.equals("WIN") && !allowWin )return true;
    else if( type.equals("NT") && !allowWin )return true;
    else if( type.equals("FTP") && !allowFTP )return true;
    else if( type.equals("NFS") && !allowNFS )return true;
    else return false;

  } // isMachineTypeDenied(Machine)

  /**
   * NT and WIN share the windows messages. Any other type gets the illegal_file_type message
   * whatever is_autodetect says.
   */
  static String getTypeDenialDisplayString( String type , boolean is_autodetect ){
    String value = null ;
    if(type.equals("NT")){
      if( is_autodetect )
        value = (String) Util.res.get("auto_windows_denied_type") ;
      else value = (String) Util.res.get("windows_denied_type") ;
    }
    else if(type.equals("WIN")){
      if( is_autodetect )
        value = (String) Util.res.get("auto_windows_denied_type") ;
      else value = (String) Util.res.get("windows_denied_type") ;
    }
    else if(type.equals("FTP")){
      if( is_autodetect )
        value = (String) Util.res.get("auto_ftp_denied_type") ;
      else value = (String) Util.res.get("ftp_denied_type") ;
    }
    else if(type.equals("NFS")){
      if( is_autodetect )
        value = (String) Util.res.get("auto_nfs_denied_type") ;
      else value = (String) Util.res.get("nfs_denied_type") ;
    }
    else if(type.equals("NETWARE")){
      if( is_autodetect )
        value = (String) Util.res.get("auto_netware_denied_type") ;
      else value = (String) Util.res.get("netware_denied_type") ;
    }
    else {
      value = (String) res.get("illegal_file_type");
    }
    return value;

  } // getTypeDenialDisplayString(...)

} // class Util
