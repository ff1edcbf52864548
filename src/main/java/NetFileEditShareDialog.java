import com.sun.portal.netfile.applet.java2.model.ShareNode;

import java.awt.AWTEvent;

/**
 * An "edit share" dialog: the user id (where the user may change it) and password the selected
 * share is opened with.
 *
 * @see NetFileShareDialog
 */
public class NetFileEditShareDialog extends NetFileShareDialog {

    private final ShareNode shareNode;

    public NetFileEditShareDialog(NetFileFrame parent) {
        super(parent, parent.getI18NBucketValue("nesd.1"));
        // The share selected when the dialog opens is the one edited; changing the selection later
        // does not move the edit to another share.
        shareNode = Commands.getSelectedShareNode(parent);
        shareNameText.setText(shareNode.getName());
        // The share name is shown but can be neither typed into nor focused, so an edit keeps the
        // share's name.
        shareNameText.setEditable(false);
        shareNameText.setEnabled(false);
        userIdText.setText(shareNode.getUserName());
        // The user id stays as saved unless the user context allows changing it.
        if (!parent.getUserContext().isChangeUserIdAllowed()) {
            userIdText.setEditable(false);
            userIdText.setEnabled(false);
        }
        passwordText.setText(shareNode.getPassword());
        // The name is locked and the user id may be, so focus starts on the password.
        NetFileUtils.setInitialFocus(passwordText);
        pack();
    }

    /** As when adding a share, a user id is needed on every system type but "WIN". */
    protected void okCommand(AWTEvent event) {
        // On a non-WIN system a blank user id keeps the dialog open.
        if (!"WIN".equals(shareNode.getSystemNode().getType()) && !checkForEmpty(userIdText, userIdLabel)) return;
        Commands.editShare(shareNode, userIdText.getText(), new String(passwordText.getPassword()));
        closeDialog(event);
    }
}
