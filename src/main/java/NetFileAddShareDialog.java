import com.sun.portal.netfile.applet.java2.model.SystemNode;

import java.awt.AWTEvent;

public class NetFileAddShareDialog extends NetFileShareDialog {

    public NetFileAddShareDialog(NetFileFrame parent) {

        super(parent, parent.getI18NBucketValue("nasd.1"));

        initializeComponents();
    }

    private void initializeComponents() {

        //
        //  get Current SystemNode
        //
        SystemNode systemNode = Commands.getSelectedSystemNode(getParentFrame());

        //
        //  Set UserName and Password
        //
        userIdText.setText(systemNode.getUserName());
        // User name and password are prefilled from the system node selected when the dialog
        // opens.
        passwordText.setText(systemNode.getPassword());

        //
        //  if userName is preset...
        //
        if (!systemNode.getUserName().equals("")) {
            this.userIdText.setEditable(false);
            this.userIdText.setEnabled(false);

            //  NOW set focus to Share Name to save some time and trouble.
            NetFileUtils.setInitialFocus(shareNameText);
        } else {
            //  otherwise set focus to User ID.
            NetFileUtils.setInitialFocus(userIdText);
        }

        //
        //  Size the window tightly around components
        //
        pack();
    }

    /**
     *  Invoke an add share command.
     */
    protected void okCommand(AWTEvent event) {

        if (!isValidData()) {
            return;
        }

        // The share is added on a separate thread, and the dialog closes without waiting. The
        // handler reads the dialog's fields afterwards.
        NetFileAddShareHandler handler = new NetFileAddShareHandler(this);
        handler.start();

        closeDialog(event);

    }

    /**
     *  Check data entered into add share dialog boxen
     */
    private boolean isValidData() {

        //
        // check shareNameText field
        //
        if (!checkForEmpty(shareNameText, shareNameLabel)) {
            return false;
        }


        // Looked up again, so the check uses the selection at OK time.
        SystemNode systemNode = Commands.getSelectedSystemNode(getParentFrame());
        // A user ID is required for every system type except "WIN".
        if (!systemNode.getType().equals("WIN")) {

            //
            //  check userIdText field
            //
            if (!checkForEmpty(userIdText, userIdLabel)) {
                return false;
            }
        }

        // Validate that share does not already exist.
        if (systemNode.getShareNode(shareNameText.getText()) != null) {

            NetFileUtils.showErrorMessage(
                    this,
                    getParentFrame().getI18NBucketValue(
                            "nasd.2",shareNameText.getText()),
                    getParentFrame());
            return false;
        }

        return true;

    }

    /**
     * Utility thread which creates a new entry in the selected host-node
     */
    private static class NetFileAddShareHandler extends Thread {

        private final NetFileAddShareDialog dialog;

        private NetFileAddShareHandler(NetFileAddShareDialog dialog) {
            this.dialog = dialog;
        }

        public void run() {
            Commands.addShare(
                    this.dialog.shareNameText.getText(),
                    new String(this.dialog.passwordText.getPassword()),
                    this.dialog.userIdText.getText(),
                    this.dialog.getParentFrame());
        }
    }
}
