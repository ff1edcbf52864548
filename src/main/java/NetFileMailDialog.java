/*
 * A modal dialog that mails the files selected when it is built. It starts from the file data of
 * Commands.getFileData and stores the selected file names in it at once, so a later change of
 * selection has no effect. On OK it requires a To address, copies each field into that same table
 * under fixed keys, passes the table to Commands.mail and closes.
 */
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Mails the files selected when it opens: from (the user's address where the settings give
 * one), to, cc, bcc, reply-to, subject and text. A recipient is needed.
 */
public class NetFileMailDialog extends JDialog {

    private final NetFileFrame parentFrame;
    private final Hashtable data;
    private final JTextField fromText = new JTextField(30);
    private final JTextField toText = new JTextField(30);
    private final JTextField ccText = new JTextField(30);
    private final JTextField bccText = new JTextField(30);
    private final JTextField replyToText = new JTextField(30);
    private final JTextField subjectText = new JTextField(30);
    private final JTextArea messageText = new JTextArea(6, 30);
    private final JLabel toLabel;

    public NetFileMailDialog(NetFileFrame parent) {
        super(parent, parent.getI18NBucketValue("nml.1"), true);
        parentFrame = parent;
        data = Commands.getFileData(parent);
        // Captured here, when the dialog opens, not when OK is pressed.
        data.put("FileNames", parent.getSelectedFileNames());
        toLabel = NetFileUIFactory.createLabel(parent.getI18NBucketValue("nml.3"));
        fromText.setText(parent.getUserContext().getFromAddress());
        NetFileUtils.layoutFieldDialog(this, parent, new Component[] {
            NetFileUIFactory.createLabel(parent.getI18NBucketValue("nml.2")), fromText,
            toLabel, toText,
            NetFileUIFactory.createLabel(parent.getI18NBucketValue("nml.4")), ccText,
            NetFileUIFactory.createLabel(parent.getI18NBucketValue("nml.5")), bccText,
            NetFileUIFactory.createLabel(parent.getI18NBucketValue("nml.6")), replyToText,
            NetFileUIFactory.createLabel(parent.getI18NBucketValue("nml.7")), subjectText,
            NetFileUIFactory.createLabel(parent.getI18NBucketValue("nml.8")), new JScrollPane(messageText)}, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okCommand();
            }
        });
        // The From field is already filled, so typing starts in To.
        NetFileUtils.setInitialFocus(toText);
        pack();
    }

    private void okCommand() {
        // Only To is required; cc, bcc, reply-to, subject and text go out as empty strings when
        // left blank.
        if (!NetFileUtils.checkForEmpty(this, toText, toLabel, parentFrame)) return;
        data.put("From", fromText.getText());
        data.put("To", toText.getText());
        data.put("Cc", ccText.getText());
        data.put("Bcc", bccText.getText());
        data.put("ReplyTo", replyToText.getText());
        data.put("Subject", subjectText.getText());
        data.put("Text", messageText.getText());
        // Runs before the dialog closes, with the table holding both the file data and every
        // field.
        Commands.mail(data, parentFrame);
        setVisible(false);
        dispose();
    }
}
