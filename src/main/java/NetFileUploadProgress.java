/*
 * A dialog that uploads one local file and shows its progress. startUpload shows the dialog and
 * starts a worker thread. That thread reads the whole file into memory, stores the bytes as
 * FileData in the shared data table and sends the table through NetFileViewMediator to the
 * applet's upload URL. All Swing changes are posted back to the event thread. At the end the
 * dialog closes and the selected share or folder is listed again.
 */
import com.sun.portal.netfile.transport.NetFileResponse;

import java.awt.BorderLayout;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Uploads a local file (the data's LocalFileNamePath) as the data's FileName into the selected
 * share or folder, showing the progress, then lists the folder again.
 */
public class NetFileUploadProgress extends JDialog {

    private final NetFileFrame frame;
    private final Hashtable data;
    private final JProgressBar progressBar = new JProgressBar(0, 100);

    public NetFileUploadProgress(NetFileFrame frame, boolean modal, Hashtable data) {
        super(frame, frame.getI18NBucketValue("nup.1"), modal);
        this.frame = frame;
        this.data = data;
        progressBar.setStringPainted(true);
        getContentPane().setLayout(new BorderLayout(10, 10));
        getContentPane().add(NetFileUIFactory.createLabel(frame.getI18NBucketValue("nup.2", data.get("FileName"))), BorderLayout.NORTH);
        getContentPane().add(progressBar, BorderLayout.CENTER);
        pack();
        // Puts the top left corner 50 pixels up and to the left of the frame's centre.
        setLocation((int) frame.getBounds().getCenterX() - 50, (int) frame.getBounds().getCenterY() - 50);
    }

    public void startUpload() {
        setVisible(true);
        // The read and the send run off the event thread, so the dialog can paint while they
        // block.
        new Thread("upload") {
            public void run() {
                upload();
            }
        }.start();
    }

    private void upload() {
        try {
            File local = new File((String) data.get("LocalFileNamePath"));
            byte[] bytes = new byte[(int) local.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(local));
            try {
                in.readFully(bytes);
            } finally {
                in.close();
            }
            data.put("FileData", bytes);
            // Half of the bar stands for reading the file and half for the send; there are no
            // finer steps.
            setProgress(50);
            NetFileResponse response = new NetFileViewMediator().send(frame, NetFileViewMediator.UPLOAD_FILE, data,
                                                                       frame.getApplet().szUploadURL);
            // A null response leaves the bar at 50.
            if (response != null) setProgress(100);
        } catch (Exception e) {
            NetFileUtils.showErrorMessage(frame, e.toString(), frame);
        }
        // Runs whether or not the upload failed, so the dialog always closes and the listing is
        // refreshed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                dispose();
                if (frame.getNetFileTree().getSelectedTreeNode() != null) {
                    Commands.listFolder(frame, frame.getNetFileTree().getSelectedTreeNode());
                }
            }
        });
    }

    private void setProgress(final int percent) {
        // Called from the worker thread, so the bar is updated on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(percent);
            }
        });
    }
}
