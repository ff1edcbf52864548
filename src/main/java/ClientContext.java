import com.sun.portal.netfile.transport.NetFileRequest;
import com.sun.portal.netfile.transport.NetFileResponse;

import javax.swing.ImageIcon;

/**
 * What the Java2 client needs from the program hosting it: sending requests to the server,
 * images from the code base and the VM's permission to connect.
 */
public interface ClientContext {

    /**
     * Sends one request to url and returns the server's reply; any failure is thrown to the
     * caller.
     */
    NetFileResponse execute(NetFileRequest request, String url) throws Exception;

    ImageIcon getImageIcon(String name);

    void seekPermissions();
}
