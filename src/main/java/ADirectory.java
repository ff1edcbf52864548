import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

//--------------------------------------------------------------------------------
//  What a share (VMS) and a directory have in common: the request keys that name
//  them to the server, creating a directory and uploading a file into them
//--------------------------------------------------------------------------------
public abstract class ADirectory implements Expandable
{
    String s_empty_string = "";

    // the upload in progress: waits here while the user settles a name conflict
    private FileFrame upload_frame;
    /**
     * These fields hold the upload between calls: uploadFile sets them, and continue_upload and
     * the conflict dialog read them after uploadFile has returned.
     */
    private String upload_local_file;
    private String upload_file_name;
    private ADirectory upload_target;

    abstract rp getApplet();

    abstract Machine getMachine();

    abstract VMS getVMS();

    abstract String pathName();

    /**
     * The keys that name the machine, share and directory of d, with the user and password.
     */
    Hashtable initialiseRequest(ADirectory d)
    {
        // Only the keys naming d are wanted, so the RPFile is built with empty strings for its
        // other arguments.
        return new RPFile(d, s_empty_string, s_empty_string, s_empty_string).initialiseRequest();
    }

    /**
     * Creates the directory newdir in d; true once the server has made it.
     */
    boolean createDir(FileFrame f, String newdir, ADirectory d) throws RPException
    {
        Hashtable ht_request = initialiseRequest(d);
        ht_request.put("func", "createDir");
        ht_request.put("newdir", newdir);
        // newdir names the failure in any RPException thrown.
        sendRequest(ht_request, Util.NetFileURL, newdir);
        // Reached only when sendRequest threw nothing, so the result is never false.
        return true;
    }

    /**
     * Sends a request whose reply is "OK" or an ERROR line, which is thrown.
     */
    private void sendRequest(Hashtable ht_request, String url, String name) throws RPException
    {
        try
        {
            BufferedReader br = new CGIConn(getApplet(), ht_request, url).sendRequest();
            String input;
            // Every reply line is read. The first line starting with ERROR: is thrown with that
            // prefix cut off, so "ERROR:denied" gives "denied".
            while ((input = br.readLine()) != null)
            {
                if (input.startsWith("ERROR:"))
                    throw new RPException(name, input.substring("ERROR:".length()));
            }
            br.close();
        }
        catch (IOException e)
        {
            // An IOException from CGIConn already carries a user-facing message, which becomes the
            // RPException's message.
            throw new RPException(name, e.getMessage());
        }
    }

    /**
     * Uploads the local file curFile into d as uploadFile. A file over the upload limit is
     * refused; when uploadFile exists in d already the user chooses to overwrite it, to upload
     * under another name or to rename the existing file first.
     */
    void uploadFile(FileFrame f, String curFile, String uploadFile, ADirectory d)
    {
        // Stored before any check, because the conflict dialog and continue_upload read these
        // fields later.
        upload_frame = f;
        upload_local_file = curFile;
        upload_file_name = uploadFile;
        upload_target = d;
        long l_limit = Util.getUploadLimit();
        // A file exactly at the limit is allowed; only a longer one is refused.
        if (new File(curFile).length() > l_limit)
        {
            f.warning(curFile + " " + Util.res.get("upload_limit_exceeded") + " " + l_limit);
            return;
        }
        try
        {
            Hashtable ht_request = initialiseRequest(d);
            ht_request.put("filename", uploadFile);
            // The conflict dialog is not modal, so this returns at once. The upload goes on from
            // the dialog's buttons, or not at all.
            if (new RPFile(d, uploadFile, "0", s_empty_string).targetFileExists(f, ht_request))
                new UploadConflictDialog().display();
            else
                continue_upload();
        }
        catch (Exception e)
        {
            f.warning(e.getMessage());
        }
    }

    /**
     * Replaces the name the waiting upload is sent under; continue_upload reads it when it runs.
     */
    void setUploadFileName(String filename)
    {
        upload_file_name = filename;
    }

    /**
     * Sends the waiting upload, showing its progress, then lists the directory again.
     */
    void continue_upload()
    {
        File file = new File(upload_local_file);
        InfoDialog progress = new InfoDialog(upload_frame, upload_file_name, file.length());
        try
        {
            progress.display();
            progress.setStatus(0);
            // The whole file is held in memory as one array, because the request carries it as a
            // single filedata value.
            byte[] data = new byte[(int) file.length()];
            InputStream in = new FileInputStream(file);
            try
            {
                // read may return fewer bytes than asked for, so this loops until the array is
                // full or the file ends first.
                for (int n = 0; n < data.length; )
                {
                    int read = in.read(data, n, data.length - n);
                    if (read < 0) break;
                    n += read;
                }
            }
            finally
            {
                in.close();
            }
            Hashtable ht_request = initialiseRequest(upload_target);
            ht_request.put("func", "uploadFile");
            ht_request.put("filename", upload_file_name);
            ht_request.put("filedata", data);
            sendRequest(ht_request, Util.uploadURL, upload_file_name);
            progress.setStatus(data.length);
            progress.setStatusString((String) Util.res.get("upload_done"), "100%");
            // The folder is listed again on the AWT event thread, after the progress dialog has
            // reached 100%.
            EventQueue.invokeLater(new Runnable()
            {
                public void run()
                {
                    upload_frame.expandFolder();
                }
            });
        }
        catch (Exception e)
        {
            // On failure the progress dialog is closed before the warning, so it does not stay
            // open at a partial status.
            progress.setVisible(false);
            progress.dispose();
            upload_frame.warning(e.toString());
        }
    }

    /**
     * Asks what to do when the file to upload exists already.
     */
    private class UploadConflictDialog extends Dialog implements ActionListener
    {
        UploadConflictDialog()
        {
            // Not modal (false), so display returns at once and the choice arrives in
            // actionPerformed.
            super(upload_frame, (String) Util.res.get("confirmTitle"), false);
            setLayout(new BorderLayout());
            add(new Label(upload_file_name + " " + Util.res.get("upload_exists"), Label.CENTER), BorderLayout.CENTER);
        }

        void display()
        {
            // actionPerformed expects these keys back as the action commands of the buttons.
            DeleteFileDialog.showWithButtons(this, this,
                new String[] { "upload_overwrite", "upload_new_name", "upload_rename_existing", "cancel" });
        }

        public void actionPerformed(ActionEvent e)
        {
            String cmd = e.getActionCommand();
            // The dialog closes whatever the choice, so cancel needs no branch of its own.
            setVisible(false);
            dispose();
            if (cmd.equals("upload_overwrite"))
            {
                continue_upload();
            }
            else if (!cmd.equals("cancel"))
            {
                // The action command, upload_new_name or upload_rename_existing, is also the
                // resource key of the name dialog's title.
                SearchDialog name_dialog = new SearchDialog(upload_file_name, ADirectory.this, upload_frame,
                                                            (String) Util.res.get(cmd));
                // renaming the existing file goes through RPFile.rename, which then continues the upload
                name_dialog.isUpload = cmd.equals("upload_new_name");
                name_dialog.display();
            }
        }
    }
}
