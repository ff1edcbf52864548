import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.StreamCorruptedException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class CGIConn {

  private String s_empty_string = "";

  private String URLString = s_empty_string;
  private rp app = null;
  private String contentType = s_empty_string;
  private InputStream ins_input_from_servlet;
  private Hashtable ht_request;

  CGIConn(rp app, Hashtable ht_request, String URLstr) {
    this.app = app;
    this.ht_request = ht_request;
    this.URLString = URLstr;
  }

  /**
   * Sends the request once and returns a UTF-8 reader over the reply; every failure is reported as
   * an IOException carrying a user-facing message.
   */
  public BufferedReader sendRequest() throws IOException {
    if (ht_request == null) {
      throw new IOException("null request hashtable");
    }
    try {
      SecurityCall sc = AppletSecurityCalls.askPermission(
	AppletSecurityCalls.CONNECT
      );
      if ( AppletSecurityCalls.OTHER !=  sc.getVendor() ) {
        try {
          // A null receiver means the permission method is invoked as a static method.
          sc.getMethod().invoke(null, sc.getArgs());
        } catch (Exception ee) {
          if ( AppletSecurityCalls.isForbiddenTargetException(ee) ) {
            throw new SecurityException(ee.toString());
          } else {
            throw ee;
          }
        }
      }

      // On the Apple JVM, append the MIME boundary separator of a
      // multipart/form-data content type to the URL as a query string.
      String theURL = URLString;
      int ci = 0;
      if ( (!contentType.equals(s_empty_string)) && 
	   ((ci = contentType.indexOf("boundary=")) != -1) &&
	   System.getProperty("java.vendor").toUpperCase().startsWith("APPLE") )
      {
	// "boundary=" is 9 characters, so ci+9 is the first character of the value;
	// "multipart/form-data; boundary=abc" yields "abc".
	String bnd = contentType.substring(ci+9);
	theURL = theURL + "?" + bnd;
      }
      //--------------------------------------
      // open connection
      //--------------------------------------
      URL url = new URL(theURL);
      URLConnection urlConn = url.openConnection();
      // On the Apple JVM, pass the session ID as a cookie.
      if ( System.getProperty("java.vendor").toUpperCase().startsWith("APPLE") ){
	urlConn.setRequestProperty(
	  "Cookie",
	  "iPlanetDirectoryPro=" + app.getParameter("iPSsessionID") 
	);
      }
      // Pass the applet's nfid parameter as a request header.
      urlConn.setRequestProperty(
	"nfid",
	app.getParameter("nfid") 
      );

      urlConn.setUseCaches(false);
      // Output must be enabled before getOutputStream is called, which also makes an HTTP request
      // a POST.
      urlConn.setDoOutput(true);
      urlConn.setDoInput(true);
      urlConn.setAllowUserInteraction(false);
      
      //--------------------------------------
      // write request and get response.
      //--------------------------------------
      
      // send ObjectOutputStream over http and get response
      OutputStream ops_connection = urlConn.getOutputStream();
      ObjectOutputStream oops_connection = new ObjectOutputStream(ops_connection);
      oops_connection.writeObject(ht_request);
      oops_connection.close();
      // The request is dropped once written, so a second call on the same instance fails with
      // "null request hashtable" instead of posting again.
      ht_request = null;
      oops_connection = null;
      
      // Get the response
      
      InputStream in = urlConn.getInputStream();
      // Must run after getInputStream so the response headers are available.
      String sct = getReturnedContentType(urlConn).trim();
      
      // a non-octet-stream response starts with a serialization header
      if (!sct.equalsIgnoreCase("application/octet-stream")) {
        // Building an ObjectInputStream reads and checks the serialization header, so the reader
        // starts after it; a bad header throws StreamCorruptedException, which is reported as a
        // session error below.
        new ObjectInputStream(in);
      } 
      // The stored stream is the one without the Japanese logging wrapper.
      ins_input_from_servlet = in;
      
      if (Util.locale.equalsIgnoreCase("ja_JA")) {
	// put a logging input stream on top of the input stream for
	// japanese only
	in = new LoggingInputStream(in);
      }
      
      // wrap the input stream in a buffered UTF-8 reader
      
      BufferedReader br = new BufferedReader(new InputStreamReader(in, "UTF8"));
      return br;
    } catch (Exception ee) {
      ee.printStackTrace();
      // Only a corrupted stream gets the session message with the "ERROR:" prefix; everything
      // else, including SecurityException and a null content type, gets the generic message.
      if ( ee instanceof StreamCorruptedException ) {
        throw new IOException("ERROR:"+(String)Util.res.get("error_session_communication"));
      } else {
        throw new IOException((String)Util.res.get("error_in_communication_to_server"));
      }
    }
  }
  
  /**
   * Returns null until sendRequest has reached the point of opening the response.
   */
  InputStream getInputStream() {
    return ins_input_from_servlet;
  }
  
  String getReturnedContentType(URLConnection urlConn) {
    
    String sct = urlConn.getContentType();
    
    return sct;
  }
  
} // end of CGIConn class.
