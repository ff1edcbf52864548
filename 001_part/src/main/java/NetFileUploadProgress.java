import com.sun.portal.netfile.transport.NetFileResponse;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;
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
        setLocationRelativeTo(frame);
    }

    public void startUpload() {
        setVisible(true);
        new Thread("upload") {
            public void run() {
                upload();
            }
        }.start();
    }

    private void upload() {
        try {
            data.put("FileData", Files.readAllBytes(new File((String) data.get("LocalFileNamePath")).toPath()));
            setProgress(50);
            NetFileResponse response = new NetFileViewMediator().send(frame, NetFileViewMediator.UPLOAD_FILE, data,
                                                                       frame.getApplet().szUploadURL);
            if (response != null) setProgress(100);
        } catch (Exception e) {
            NetFileUtils.showErrorMessage(frame, e.toString(), frame);
        }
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
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                progressBar.setValue(percent);
            }
        });
    }
}
