import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Small helpers shared by the Java2 client's dialogs and commands.
 */
public class NetFileUtils {

    /**
     * Guarded by the class lock that createRequestID holds.
     */
    private static long lastRequestNumber = 0;

    /** A request id not given before by this client. */
    public static synchronized String createRequestID() {
        // Ids rise strictly and track the clock in milliseconds: after 1000 at clock 1000 the next
        // is 1001; at clock 1500 it is 1500. A clock going back still gives the last id plus one.
        lastRequestNumber = Math.max(lastRequestNumber + 1, System.currentTimeMillis());
        return Long.toString(lastRequestNumber);
    }

    /** Gives the component the focus once its window opens. */
    public static void setInitialFocus(final JComponent component) {
        // Deferred until the caller's constructor has finished and the component is in its window.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                java.awt.Window window = SwingUtilities.getWindowAncestor(component);
                if (window == null) return;
                // Focus is asked for now and again when the window opens, as a dialog not yet
                // visible cannot take it; a component in no window gets nothing.
                window.addWindowListener(new WindowAdapter() {
                    public void windowOpened(WindowEvent e) {
                        component.requestFocusInWindow();
                    }
                });
                component.requestFocusInWindow();
            }
        });
    }

    public static boolean isEventSourceThisButton(AWTEvent event, JButton button) {
        return event.getSource() == button;
    }

    /** Asks whether to rename, overwrite or cancel: 0, 1 or 2 (closing the question cancels). */
    public static int showRenameOverwriteCancelConfirmationDialog(NetFileFrame frame) {
        Object[] options = {frame.getI18NBucketValue("common.5"), frame.getI18NBucketValue("common.6"),
                            frame.getI18NBucketValue("common.2")};
        int result = JOptionPane.showOptionDialog(frame, frame.getI18NBucketValue("nud.11"),
                                                  frame.getI18NBucketValue("nud.1"), JOptionPane.DEFAULT_OPTION,
                                                  JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
        // Closing the question returns -1, which counts as cancel, 2; 0 and 1 follow the order of
        // options.
        return result < 0 ? 2 : result;
    }

    /** False, after telling the user, when the field holds only blanks; the label names the field. */
    static boolean checkForEmpty(Component parent, JTextField field, JLabel label, NetFileFrame frame) {
        if (field.getText().trim().length() > 0) return true;
        showErrorMessage(parent, frame.getI18NBucketValue("common.7", label.getText()), frame);
        // Focus goes to the empty field so the user can fill it at once.
        field.requestFocus();
        return false;
    }

    /**
     * Lays a dialog out as rows of a label and its field above the OK and Cancel row, OK its
     * default button and Cancel closing it, and places it over the frame.
     */
    static void layoutFieldDialog(JDialog dialog, NetFileFrame frame, Component[] labelsAndFields, ActionListener ok) {
        // The components alternate label and field, so twelve make six rows of two.
        JPanel fields = new JPanel(new CustomGridLayout(labelsAndFields.length / 2, 2, 5, 5));
        for (int i = 0; i < labelsAndFields.length; i++) fields.add(labelsAndFields[i]);
        JButton okButton = new JButton(frame.getI18NBucketValue("common.1"));
        okButton.addActionListener(ok);
        // Enter presses OK.
        dialog.getRootPane().setDefaultButton(okButton);
        // Cancel only closes the dialog and runs no subclass code.
        layoutDialog(dialog, frame, fields, okButton, frame.getI18NBucketValue("common.2"));
    }

    /** Shows a list in a window of its own, with the button given (if any) and one to close it. */
    static void showListDialog(NetFileFrame frame, String title, JList list, JButton button) {
        // Not modal, so the frame stays usable while the list is shown.
        JDialog dialog = new JDialog(frame, title, false);
        layoutDialog(dialog, frame, new JScrollPane(list), button, frame.getI18NBucketValue("ndf.7"));
        dialog.setSize(400, 300);
        dialog.setVisible(true);
    }

    /**
     * Puts the content above a row of the button given (if any) and a button that closes the
     * dialog, and places the dialog over the frame.
     */
    private static void layoutDialog(final JDialog dialog, NetFileFrame frame, Component content, JButton button, String closeText) {
        JButton closeButton = new JButton(closeText);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER, 10, 10));
        if (button != null) buttons.add(button);
        buttons.add(closeButton);
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        // The dialog is not sized here; callers pack it or set its size.
        dialog.setLocation((int) frame.getBounds().getCenterX() - 50, (int) frame.getBounds().getCenterY() - 50);
    }

    public static void showErrorMessage(Component parent, String message, NetFileFrame frame) {
        // Modal: this blocks until the user dismisses the message.
        JOptionPane.showMessageDialog(parent, message, frame.getI18NBucketValue("common.3"), JOptionPane.ERROR_MESSAGE);
    }
}
