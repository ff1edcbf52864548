/*
 * Shows a non-modal About dialog over a NetFileFrame, with the product image, a localized version
 * and release text, a logo and an OK button in a GridBagLayout. The constructor creates the key
 * adapter before initComponents, because setDialogAttributes and the OK button both register it.
 * The OK button, Enter or Escape, and the window close box all lead to closeDialog, which hides
 * and disposes the dialog.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * A "netfileabout" dialog displays basic information about
 * this version of the NetFile applet.
 *
 */

public class NetFileAboutDialog extends JDialog {

    NetFileFrame parentFrame;
    /**
     * One adapter is registered on both the dialog and the OK button, so Enter or Escape works
     * whichever of them has keyboard focus.
     */
    NetFileAboutKeyAdapter keyAdapter;

    public NetFileAboutDialog(NetFileFrame owner) {

        // The false argument makes the dialog non-modal, so the parent frame stays usable while it
        // is open.
        super(owner, owner.getI18NBucketValue("nad.1"), false);

        // This must be set before initComponents, because that code reads the parent's bounds and
        // its client and user contexts.
        parentFrame = owner;

        //
        //  add hook for keyboard handling.
        //
        keyAdapter = new NetFileAboutKeyAdapter(this);

        //
        //  initialize dialog components
        //
        initComponents();
    }

    private void setDialogAttributes() {

        setResizable(false);

        // This runs before pack, so the dialog's top-left corner, not its centre, lands 50 pixels
        // up and left of the parent's centre. For example, parent bounds (100,100,800,600) give
        // centre (500,400) and location (450,350).
        setLocation((int)parentFrame.getBounds().getCenterX() - 50, (int)parentFrame.getBounds().getCenterY() - 50);

        //
        //  add hook for keyboard handling.
        //
        this.addKeyListener(keyAdapter);

        //
        // add hook for closing the dialog
        //
        this.addWindowListener(
            new WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    closeDialog(evt);
                }
            });
    }

    private void    initComponents() {

        //
        // first initialize attributes
        //
        setDialogAttributes();

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();


        ClientContext clientContext = parentFrame.getClientContext();
        JLabel labelTop = new JLabel(clientContext.getImageIcon("product_name.gif"));

        //
        //  Layout Top Label
        //
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The image spans both columns. Later rows reuse these same constraints and change only
        // some fields.
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        panel.add(labelTop, gbc);



        String version = parentFrame.getUserContext().getApplicationVersion();
        String company = parentFrame.getUserContext().getCompanyName();
        String release = parentFrame.getUserContext().getApplicationRelease();

        // The text starts with a newline and " NetFile ", followed by the "nad.2" message filled
        // with version, "(C)", release and company in that order. The bundle placeholders must
        // follow that argument order.
        String displayString = new StringBuffer().append("\n NetFile ").
            append(
                parentFrame.getI18NBucketValue(
                    "nad.2",
                    new Object[] {
                        version,
                        "(C)",
                        release,company})).toString();

        JTextArea textAreaDescription = new JTextArea(displayString, 5, 2);
        textAreaDescription.setEditable(false);
        textAreaDescription.setBackground(Color.lightGray);
        // gbc is reused, so the text area keeps gridx 0, gridwidth 2, fill BOTH and weightx 1.0.
        gbc.gridy = 1;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(textAreaDescription, gbc);

        JLabel labelLogo = new JLabel(clientContext.getImageIcon("sunlogo.gif"));
        gbc.gridy = 2;
        // The logo and the OK button share row 2: width 1 keeps the logo in column 0, leaving
        // column 1 for the button.
        gbc.gridwidth = 1;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        panel.add(labelLogo, gbc);

        JButton okButton = new JButton(parentFrame.getI18NBucketValue("common.1"));
        okButton.setToolTipText(parentFrame.getI18NBucketValue("nad.3"));

        okButton.addActionListener(
                new ActionListener() {

                    public void actionPerformed(ActionEvent event) {
                        okCommand(event);
                    }
                });
        //
        //  add hook for keyboard handling.
        //
        okButton.addKeyListener(keyAdapter);

        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.weightx = 0;
        // With weightx 0 and no fill, the button keeps its preferred size, and extra width goes to
        // the logo's column.
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.SOUTHWEST;
        panel.add(okButton, gbc);

        getContentPane().setLayout(new GridBagLayout());
        getContentPane().add(panel);

        NetFileUtils.setInitialFocus(okButton);

        //
        //  Size the window tightly around components
        //
        pack();
    }

    /**
     *  Execute a "close this dialog" request
     */
    final void closeDialog(AWTEvent evt) {
        // The window-close, button and key paths all end here.
        setVisible(false);
        dispose();
    }

    /**
     *  Execute an "OK button pushed" request
     */
    private void okCommand(AWTEvent event) {
        closeDialog(event);
    }


    /**
     *  Listen for every key press on this component.
     */
    static class NetFileAboutKeyAdapter extends KeyAdapter {

        private final NetFileAboutDialog dialog;

        NetFileAboutKeyAdapter(NetFileAboutDialog dialog) {
            this.dialog = dialog;
        }

        public void keyPressed(KeyEvent kevt) {

            // Only Enter and Escape close the dialog. Other keys fall through and are ignored.
            if (kevt.getKeyCode() == KeyEvent.VK_ENTER ||
                kevt.getKeyCode() == KeyEvent.VK_ESCAPE) {
                dialog.okCommand(kevt);
            }
        }
    }
}
