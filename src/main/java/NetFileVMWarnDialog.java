/*
 * Shows a message in a plain AWT dialog with a single OK button. Pressing OK or closing the window
 * disposes the dialog. The caller chooses modality and must call setVisible itself.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Warns that the VM is too old for the Java2 client. Plain AWT, since such a VM may lack Swing.
 */
public class NetFileVMWarnDialog extends Dialog {

    public NetFileVMWarnDialog(Frame owner, String message, boolean modal) {
        super(owner, modal);
        setLayout(new BorderLayout());
        // A null message becomes an empty label, so the dialog still opens with a blank text.
        add(new Label(message == null ? "" : message, Label.CENTER), BorderLayout.CENTER);
        Button ok = new Button("OK");
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
        buttons.add(ok);
        add(buttons, BorderLayout.SOUTH);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                dispose();
            }
        });
        // Sizes the window to fit the label and button row; nothing here makes the dialog visible.
        pack();
    }
}
