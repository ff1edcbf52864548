import com.sun.portal.netfile.applet.java2.model.RootNode;
import com.sun.portal.netfile.applet.java2.model.SystemNode;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A "netfileaddhost" dialog for adding a network storage
 * machine to the NetFile applet.
 *
 * @see NetFileHostDialog
 *
 */
public class NetFileAddHostDialog extends NetFileHostDialog {

    private final static String DEFAULT_ENCODING = "Western(ISO-8859-1)";
    
    public NetFileAddHostDialog(NetFileFrame parent) {

        super(parent, parent.getI18NBucketValue("nahd.1"));

        initilizeComponents();
    }

    /**
     * getting the allowed system types
     */
    protected List getSystemTypes() {

        UserContext userContext = getParentFrame().getUserContext();

        List list = new ArrayList();

        if (userContext.isAccessFTPHostAllowed()) {
            list.add("FTP");
        }

        if (userContext.isAccessNetWareHostAllowed()){
            list.add("NETWARE");
        }

        if (userContext.isAccessNFSHostAllowed()) {
            list.add("NFS");
        }

        if (userContext.isAccessWindowsHostAllowed() && userContext.isChangeDomainAllowed()) {
            list.add("WIN");
        }

        if (list.size() > 1) {
            list.add(0, "AUTODETECT");
        }

        return list;
    }

    private void initilizeComponents() {

        //
        //  call parent's components to initialize
        //
        super.initializeComponents();

        encodingComboBox.setSelectedItem(DEFAULT_ENCODING);

        //
        //  Set SystemType Combo box.
        //
        String defaultSelectedMachineType = (String)getSystemTypes().get(0);
        
        //convert the system type into its i18n equivalent


        systemTypeComboBox.setSelectedItem(NetFileI18NUtils.getSystemTypei18NValue(defaultSelectedMachineType));
        // For any default other than "WIN", the domain field is locked and emptied.
        if (!defaultSelectedMachineType.equals("WIN")){
            ntDomainNameText.setEditable(false);
            ntDomainNameText.setEnabled(false);

            //clean out any default domain name that may be given in the
            //usercontext
            ntDomainNameText.setText("");
        }

        UserContext userContext =  getParentFrame().getUserContext();

        //
        // set default user id
        //
        userIdText.setText(userContext.getUserId());

        //
        // if i am not allowed to change user id
        if (!userContext.isChangeUserIdAllowed()){

            userIdText.setEditable(false);
            userIdText.setEnabled(false);

        }

        //
        //  Size the window tightly around components
        //
        pack();
    }

    /**
     *  Validate the OK button pushed to do Add Host Command.
     *
     *  @see NetFileHostDialog#isValidData
     */
    protected void okCommand(AWTEvent event) {

        // Invalid input leaves the dialog open for correction.
        if (!isValidData()) {
            return;
        }

        // The add runs on its own thread, and the dialog closes right away. The handler reads the
        // dialog's fields itself after this point.
        Thread handler = new AddSystemHandler(this);
        handler.start();

        closeDialog(event);

    }

    protected boolean isValidData() {

        if (!super.isValidData()) {
            return false;
        }

        //
        //  Validate that host does not already exist.
        //
        RootNode rootNode = RootNode.getInstance();
        // A host whose name text already exists in RootNode is rejected with a modal error.
        if (rootNode.getSystemNode(systemNameText.getText()) != null) {

            JOptionPane errDlg =
                    new JOptionPane(
                    getParentFrame().getI18NBucketValue("nahd.2",systemNameText.getText()),
                    JOptionPane.ERROR_MESSAGE,
                    JOptionPane.DEFAULT_OPTION);
            JDialog dlg =
                    errDlg.createDialog(
                    getParentFrame(),
                    getParentFrame().getI18NBucketValue("common.3"));
            dlg.show();

            return false;
        }

        return true;
    }

    /**
     * A thread for adding machine info.
     */
    private static class AddSystemHandler extends Thread {

        private final NetFileAddHostDialog dialog;

        private AddSystemHandler(NetFileAddHostDialog dialog) {
            this.dialog = dialog;
        }

        public void run() {
            String encodingString = (String)this.dialog.encodingComboBox.getSelectedItem();
            String hostType = this.dialog.systemTypeComboBox.getSelectedItem().toString();
            // Converts the displayed i18n label back to the type name SystemNode expects.
            hostType = NetFileI18NUtils.getSystemTypeName(hostType);
            SystemNode systemNode =
                    new SystemNode(this.dialog.systemNameText.getText(),
                    hostType,
                    this.dialog.ntDomainNameText.getText(),
                    this.dialog.userIdText.getText(),
                    new String(this.dialog.password.getPassword()),
                    encodingString);

            Commands.addSystem(systemNode, this.dialog.getParentFrame());
        }
    }
}
