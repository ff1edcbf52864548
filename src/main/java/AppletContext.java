import com.sun.portal.netfile.transport.NetFileRequest;
import com.sun.portal.netfile.transport.NetFileResponse;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.ImageIcon;

/**
 * The ClientContext of the Java2 client running as an applet: requests are POSTed serialized to
 * the server's URL and answered serialized, images come from the applet's code base.
 */
public class AppletContext implements ClientContext {

    private final NetFileApplet applet;

    public AppletContext(NetFileApplet applet) {
        this.applet = applet;
    }

    public NetFileApplet getApplet() {
        return applet;
    }

    public NetFileResponse execute(NetFileRequest request, String url) throws Exception {
        URLConnection connection = new URL(url).openConnection();
        // Caching is off, so each request reaches the server.
        connection.setUseCaches(false);
        // Output must be enabled before getOutputStream, which also makes an HTTP request a POST.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        // The session ID goes with every request as the nfid header.
        connection.setRequestProperty("nfid", applet.szSessionID);
        ObjectOutputStream out = new ObjectOutputStream(connection.getOutputStream());
        out.writeObject(request);
        // The request is written and its stream closed before the reply is read.
        out.close();
        ObjectInputStream in = new ObjectInputStream(connection.getInputStream());
        try {
            return (NetFileResponse) in.readObject();
        } finally {
            in.close();
        }
    }

    public ImageIcon getImageIcon(String name) {
        try {
            return new ImageIcon(new URL(applet.getCodeBase(), name));
        } catch (Exception e) {
            e.printStackTrace();
            // A missing image gives an empty icon instead of failing the caller.
            return new ImageIcon();
        }
    }

    /**
     * Vendor OTHER needs no privilege call; for the others the call is made before connecting.
     */
    public void seekPermissions() {
        try {
            SecurityCall call = AppletSecurityCalls.askPermission(AppletSecurityCalls.CONNECT);
            if (call.getVendor() != AppletSecurityCalls.OTHER) {
                call.getMethod().invoke(null, call.getArgs());
            }
        } catch (Exception e) {
            // Failures are only printed, so seekPermissions never throws.
            e.printStackTrace();
        }
    }
}
