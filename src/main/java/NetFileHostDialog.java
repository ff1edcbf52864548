/*
 * A modal dialog that edits a system's name, domain, user id, password, encoding and type, built
 * on the Swing event thread. A subclass supplies the system types and the OK action, and must call
 * initializeComponents before the dialog is shown, because that method creates the labels that
 * isValidData reports against. The encoding list comes from the user context's "encoding."
 * strings. The type list shows localized names, and a listener maps each selected name back to its
 * type so that the domain field is enabled only for WIN.
 */
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The base of the dialogs about a system (host): its name, domain, user id, password, encoding
 * and type. The domain can be entered for a Windows system only.
 */
public abstract class NetFileHostDialog extends JDialog {

    private final NetFileFrame parentFrame;

    protected JTextField systemNameText = new JTextField(20);
    protected JTextField ntDomainNameText = new JTextField(20);
    protected JTextField userIdText = new JTextField(20);
    protected JPasswordField password = new JPasswordField(20);
    protected JComboBox encodingComboBox = new JComboBox();
    protected JComboBox systemTypeComboBox = new JComboBox();
    protected JLabel systemNameLabel;
    protected JLabel userIdLabel;

    public NetFileHostDialog(NetFileFrame parent, String title) {
        super(parent, title, true);
        parentFrame = parent;
    }

    public NetFileFrame getParentFrame() {
        return parentFrame;
    }

    /** The system types offered, as FTP, NFS, NETWARE, WIN or AUTODETECT. */
    protected abstract List getSystemTypes();

    /**
     * Called with the OK button's event; the subclass validates the fields and closes the dialog
     * itself.
     */
    protected abstract void okCommand(AWTEvent event);

    protected void initializeComponents() {
        systemNameLabel = NetFileUIFactory.createLabel(parentFrame.getI18NBucketValue("nhd.1"));
        userIdLabel = NetFileUIFactory.createLabel(parentFrame.getI18NBucketValue("nhd.3"));
        // Pairs each label with its field, row by row; pressing OK hands the event on to the
        // subclass's okCommand.
        NetFileUtils.layoutFieldDialog(this, parentFrame, new Component[] {
            systemNameLabel, systemNameText,
            NetFileUIFactory.createLabel(parentFrame.getI18NBucketValue("nhd.2")), ntDomainNameText,
            userIdLabel, userIdText,
            NetFileUIFactory.createLabel(parentFrame.getI18NBucketValue("nhd.4")), password,
            NetFileUIFactory.createLabel(parentFrame.getI18NBucketValue("nhd.5")), encodingComboBox,
            NetFileUIFactory.createLabel(parentFrame.getI18NBucketValue("nhd.6")), systemTypeComboBox}, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                okCommand(e);
            }
        });
        // Prefilled whatever type is first; only a later type change runs the listener below.
        ntDomainNameText.setText(parentFrame.getUserContext().getDomain());

        Hashtable strings = parentFrame.getUserContext().getStrings();
        Vector encodings = new Vector();
        // Hashtable key order is unspecified, so the values are gathered first and sorted below to
        // give a fixed, alphabetical list.
        for (Enumeration keys = strings.keys(); keys.hasMoreElements(); ) {
            String key = (String) keys.nextElement();
            if (key.startsWith("encoding.")) encodings.addElement(strings.get(key));
        }
        Collections.sort(encodings);
        for (int i = 0; i < encodings.size(); i++) encodingComboBox.addItem(encodings.elementAt(i));
        List types = getSystemTypes();
        for (int i = 0; i < types.size(); i++) {
            systemTypeComboBox.addItem(NetFileI18NUtils.getSystemTypei18NValue((String) types.get(i)));
        }
        // The types are added before this listener exists, so the first item, selected by addItem,
        // fires no event; the domain field keeps its prefilled, editable state until the user
        // picks a type.
        systemTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A change of selection also fires a DESELECTED event for the old item; acting on
                // it too would toggle the domain field twice.
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                // The item is the localized name; getSystemTypeName maps it back, falling back to
                // the name itself, so with no "systemtype.WIN" entry the item "WIN" still yields
                // "WIN".
                boolean windows = "WIN".equals(NetFileI18NUtils.getSystemTypeName(e.getItem().toString()));
                ntDomainNameText.setEditable(windows);
                ntDomainNameText.setEnabled(windows);
                ntDomainNameText.setText(windows ? parentFrame.getUserContext().getDomain() : "");
            }
        });
        NetFileUtils.setInitialFocus(systemNameText);
    }

    /** A system needs a name and a user id. */
    protected boolean isValidData() {
        // The && stops at the first empty field, so the user sees one error at a time, and the
        // focus goes to the system name before the user id.
        return NetFileUtils.checkForEmpty(this, systemNameText, systemNameLabel, parentFrame)
            && NetFileUtils.checkForEmpty(this, userIdText, userIdLabel, parentFrame);
    }

    /**
     * The event is not used; hiding before disposing closes the modal dialog and frees its native
     * resources.
     */
    final void closeDialog(AWTEvent event) {
        setVisible(false);
        dispose();
    }
}
