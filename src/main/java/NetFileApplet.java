import com.sun.portal.netfile.transport.NetFileRequest;
import com.sun.portal.netfile.transport.NetFileResponse;
import com.sun.portal.netfile.transport.NetFileSession;

import java.applet.Applet;
import java.awt.Frame;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Applet entry point for NetFile.
 *
 */
public class NetFileApplet extends java.applet.Applet {

    public NetFileSession nfSession;

    public String szBrowserType;

    public String szVMVersion;

    public String szUploadURL;

    public String szNetFileURL;

    public String szNetFileOpenFileURL;

    public String szSessionID;

    public String szProtocol;

    public String szExitURL;

    public void init() {
        // isJava2VM is false for Netscape and Microsoft vendors. The warning does not stop the
        // applet; start still runs.
        if (isJava2VM()) {
            System.out.println("Java2 VM detected");
            // Set before any Swing frame is created, so the menu bar and look apply from the
            // start.
            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("apple.awt.brushMetalLook", "true");
        }
        else {
            System.out.println("No Java2 VM detected");
            NetFileVMWarnDialog warnDlg =
                    new NetFileVMWarnDialog(new Frame(),
                    getParameter("NoVMMessage"),
                    true);
            warnDlg.setLocation(360, 240);
            warnDlg.show();
        }
    }

    public void start() {
        //create the clientcontext object
        ClientContext clientContext = new AppletContext(this);

        //read applet params like NetfileURL and session info
        readAppletParams();
        //request I18N bundle
        fetchI18NBundle(clientContext);
        if (nfSession == null) return;

        //create the usercontext object
        UserContext userContext = new UserContext(nfSession);

        //Get the UI Factory singleton and initialize it
        NetFileUIFactory.init(userContext.getLocale(),clientContext);

        initComponents(clientContext,userContext);
    }

    protected void readAppletParams() {

        this.szUploadURL = this.getParameter("UploadURL");
        this.szNetFileURL = this.getParameter("NetFileURL");
        this.szNetFileOpenFileURL = this.getParameter("OpenFileURL");
        this.szBrowserType = this.getParameter("Agent");
        this.szSessionID = this.getParameter("nfid");
        this.szProtocol = this.getParameter("NFProto");
        this.szExitURL = this.getParameter("exitURL");

    }

    protected void fetchI18NBundle(ClientContext clientContext) {

        //seek permissions to open connection back to  the servlet
        clientContext.seekPermissions();

        try {
            //create a "fetch I18N bundle" NetFileRequest
            NetFileRequest nfi18nReq =
                    new NetFileRequest(
                    NetFileUtils.createRequestID(),
                    this.szSessionID,
                    "",
                    901);

            //execute the request
            NetFileResponse nfResp =
                    clientContext.execute(nfi18nReq, this.szNetFileURL);

            //create a new NetFileSession object based on the response
            if (nfResp.getNetFileResponseType() == 2001) {
                Vector respObjs = nfResp.getNetFileResponseObject();
                this.nfSession = new NetFileSession(this.szSessionID, (HashMap)respObjs.get(1), (Hashtable)respObjs.get(0));
            }
        }
        catch (Exception e) {
            // On any failure nfSession is left unset, and start opens no frame.
            e.printStackTrace();
        }
    }

    protected void initComponents(ClientContext clientContext, UserContext userContext) {

        //hide the applet before opening the frame
        this.setVisible(false);

        //create NetFileFrame
        NetFileFrame netfileFrame = new NetFileFrame(this,
                clientContext,
                userContext);

        //show the NetFileFrame
        netfileFrame.show();
    }

    /**
     * Returns true only for vendors other than Netscape and Microsoft.
     */
    private boolean isOtherBrowserVendor() {
        String vendor = System.getProperty("java.vendor").toUpperCase();

        System.out.println("JVM Vendor is " + vendor);

        if (vendor == null || vendor.trim().length() == 0
                || vendor.startsWith("NETSCAPE")
                || vendor.startsWith("MICROSOFT")) {

            return false;
        }

        // we have some other browser vendor
        return true;
    }

    private boolean isJava2VM() {
        // first try to filter out by browser vendor
        if (!isOtherBrowserVendor()) {

            return false;
        }

        this.szVMVersion = System.getProperty("java.vm.version");

        System.out.println(this.szVMVersion);

        // Reads fixed character positions. "1.4.2" gives '4', accepted. "1.3.1_02" has '2' at
        // index 7, accepted. "1.3.1_01" and plain "1.3.1" are rejected, as are 1.0 to 1.2.
        char vmNum = this.szVMVersion.charAt(2);

        //  .0, .1 and .2 are rejected
        if (vmNum == '0' || vmNum == '1' || vmNum == '2') {

            return false;
        } else if (vmNum == '3') {

            // check the minor version number
            if (this.szVMVersion.length() > 3) {

                char minorVMNum = this.szVMVersion.charAt(4);
                if (minorVMNum == '0') {

                    return false;
                } else if (minorVMNum == '1') {

                    // now have to check patch number
                    if (this.szVMVersion.length() > 7) {

                        char patchNum = this.szVMVersion.charAt(7);
                        if (patchNum == '0' || patchNum == '1') {

                            return false;
                        } else {

                            return true;
                        }
                    } else {

                        return false;
                    }
                } else {

                    // any other minor version number
                    return false;
                }
            } else {

                // version 3 with no minor version number
                return false;
            }
        } else {

            // any vm series above 3
            return true;
        }
    }
}
