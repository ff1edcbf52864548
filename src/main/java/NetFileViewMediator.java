import com.sun.portal.netfile.transport.NetFileRequest;
import com.sun.portal.netfile.transport.NetFileResponse;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Sends the Java2 client's requests about files and folders and reads the answers; a failure is
 * shown to the user and answered null.
 */
public class NetFileViewMediator {

    /** Request types and answer types of the exchanges, besides 901/2001 and 2002-2004. */
    static final int LIST_FOLDER = 902;
    static final int CHECK_FILE_EXISTS = 903;
    static final int UPLOAD_FILE = 904;
    static final int ADD_SYSTEM = 905;
    static final int NEW_FOLDER = 906;
    static final int RENAME_FILE = 907;
    static final int DELETE_FILES = 908;
    static final int COMPRESS_FILE = 909;
    static final int MAIL_FILES = 910;
    static final int OPEN_FILE = 911;
    static final int SEARCH = 912;
    static final int LIST_FOLDER_FILES = 913;
    static final int FOLDER_LISTED = 2005;
    static final int DONE = 2006;
    static final int FAILED = 2007;

    /**
     * 2002 when the file exists, 2003 when it does not, 2004 when a folder has its name.
     */
    public Integer checkFileExists(NetFileFrame frame, Hashtable data) {
        // Only the answer type is returned. A failed send gives null, which callers must tell
        // apart from the three codes.
        NetFileResponse response = send(frame, CHECK_FILE_EXISTS, data, frame.getApplet().szNetFileURL);
        return response == null ? null : Integer.valueOf(response.getNetFileResponseType());
    }

    /** The entries of a share or folder, each a Vector of type ("d" or "-"), name, size and date. */
    Vector listFolder(NetFileFrame frame, Hashtable data) {
        return request(frame, LIST_FOLDER, data);
    }

    /** What the answer to a request holds; null after a failure, which is shown. */
    Vector request(NetFileFrame frame, int type, Hashtable data) {
        NetFileResponse response = send(frame, type, data, frame.getApplet().szNetFileURL);
        return response == null ? null : response.getNetFileResponseObject();
    }

    /**
     * Sends a request with the data; an answer FAILED, or no answer, is shown as an error and
     * gives null.
     */
    NetFileResponse send(NetFileFrame frame, int type, Hashtable data, String url) {
        String message;
        try {
            // A table with no "FileName" entry sends the text "null", since String.valueOf turns
            // null into that.
            NetFileRequest request = new NetFileRequest(NetFileUtils.createRequestID(), frame.getApplet().szSessionID,
                                                        String.valueOf(data.get("FileName")), type);
            request.setRequestData(data);
            NetFileResponse response = frame.getClientContext().execute(request, url);
            // Every answer type except FAILED is returned to the caller, including types this
            // class does not name.
            if (response.getNetFileResponseType() != FAILED) return response;
            // The first element of a FAILED answer's object is the text shown to the user.
            message = String.valueOf(response.getNetFileResponseObject().get(0));
        } catch (Exception e) {
            e.printStackTrace();
            // This also covers a null response from execute, because the type check above then
            // throws.
            message = frame.getI18NBucketValue("common.4");
        }
        Commands.showErrorLater(frame, message);
        return null;
    }
}
