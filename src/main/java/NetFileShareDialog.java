import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The base of the dialogs about a share: its name and the user id and password it is opened
 * with.
 */
public abstract class NetFileShareDialog extends JDialog {

    private final NetFileFrame parentFrame;

    protected JTextField shareNameText = new JTextField(20);
    protected JTextField userIdText = new JTextField(20);
    protected JPasswordField passwordText = new JPasswordField(20);
    protected JLabel shareNameLabel;
    protected JLabel userIdLabel;

    /**
     * Unlike the host dialogs, the fields are laid out here, so subclass constructors can fill
     * them right after super.
     */
    public NetFileShareDialog(NetFileFrame parent, String title) {
        super(parent, title, true);
        parentFrame = parent;
        shareNameLabel = NetFileUIFactory.createLabel(parent.getI18NBucketValue("nsd.1"));
        // The user id and password labels reuse the host dialog's keys, so both dialogs word them
        // alike.
        userIdLabel = NetFileUIFactory.createLabel(parent.getI18NBucketValue("nhd.3"));
        NetFileUtils.layoutFieldDialog(this, parent, new Component[] {
            shareNameLabel, shareNameText,
            userIdLabel, userIdText,
            NetFileUIFactory.createLabel(parent.getI18NBucketValue("nhd.4")), passwordText}, new ActionListener() {
            // OK only calls okCommand; the subclass decides whether to close through closeDialog.
            public void actionPerformed(ActionEvent e) {
                okCommand(e);
            }
        });
    }

    public NetFileFrame getParentFrame() {
        return parentFrame;
    }

    protected abstract void okCommand(AWTEvent event);

    /** False, after telling the user, when the field is empty; the label names the field. */
    protected boolean checkForEmpty(JTextField field, JLabel label) {
        return NetFileUtils.checkForEmpty(this, field, label, parentFrame);
    }

    /**
     * The event is not used. The dialog is hidden, then its resources released.
     */
    final void closeDialog(AWTEvent event) {
        setVisible(false);
        dispose();
    }
}
