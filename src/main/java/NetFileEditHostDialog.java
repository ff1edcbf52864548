import com.sun.portal.netfile.applet.java2.model.SystemNode;

import java.awt.AWTEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * An "edit host data" dialog: the type, domain, user id, password and encoding of the selected
 * system, offered as adding a system offers them.
 *
 * @see NetFileHostDialog
 */
public class NetFileEditHostDialog extends NetFileHostDialog {

    private final SystemNode systemNode;

    public NetFileEditHostDialog(NetFileFrame parent) {
        super(parent, parent.getI18NBucketValue("nehd.1"));
        // The node selected at construction is kept, and okCommand edits that node even if the
        // selection changes later.
        systemNode = Commands.getSelectedSystemNode(parent);
        initializeComponents();
        // The name is shown but locked; okCommand takes the name from systemNode, not from this
        // field.
        systemNameText.setText(systemNode.getName());
        systemNameText.setEditable(false);
        // A stored type of "NT" is offered as the Windows type.
        String type = "NT".equals(systemNode.getType()) ? "WIN" : systemNode.getType();
        systemTypeComboBox.setSelectedItem(NetFileI18NUtils.getSystemTypei18NValue(type));
        ntDomainNameText.setEditable("WIN".equals(type));
        ntDomainNameText.setEnabled("WIN".equals(type));
        ntDomainNameText.setText(systemNode.getDomain());
        // The stored encoding is mapped to its display label through the "encoding." strings.
        // Without an entry, the raw name is selected.
        Object encoding = parent.getUserContext().getStrings().get("encoding." + systemNode.getEncoding());
        encodingComboBox.setSelectedItem(encoding == null ? systemNode.getEncoding() : encoding);
        userIdText.setText(systemNode.getUserName());
        if (!parent.getUserContext().isChangeUserIdAllowed()) {
            userIdText.setEditable(false);
            userIdText.setEnabled(false);
        }
        password.setText(systemNode.getPassword());
        pack();
    }

    /** The types the user may add, the domain's Windows type where it may be changed. */
    protected List getSystemTypes() {
        UserContext userContext = getParentFrame().getUserContext();
        String[] types = {"FTP", "NETWARE", "NFS", "WIN"};
        List list = new ArrayList();
        for (int i = 0; i < types.length; i++) {
            // Windows, like in the add dialog, also needs permission to change the domain.
            if (userContext.isSystemTypeAllowed(types[i]) && (!"WIN".equals(types[i]) || userContext.isChangeDomainAllowed())) {
                list.add(types[i]);
            }
        }
        return list;
    }

    /** The server checks the system with the edited data on a thread of its own; the dialog closes at once. */
    protected void okCommand(AWTEvent event) {
        if (!isValidData()) return;
        // Unlike the add dialogs, the edited values are captured here, before the dialog closes,
        // so the thread never reads the fields.
        final SystemNode edited = new SystemNode(systemNode.getName(),
                NetFileI18NUtils.getSystemTypeName(systemTypeComboBox.getSelectedItem().toString()),
                ntDomainNameText.getText(), userIdText.getText(), new String(password.getPassword()),
                (String) encodingComboBox.getSelectedItem());
        new Thread("command") {
            public void run() {
                // The old node and the edited copy are both passed, so editSystem sees what
                // changed.
                Commands.editSystem(systemNode, edited, getParentFrame());
            }
        }.start();
        closeDialog(event);
    }
}
