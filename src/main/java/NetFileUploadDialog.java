/*
 * A modal dialog in which the user picks a local file and a remote name, then starts an upload.
 * The constructor prefills both fields, Browse refills them from a file chooser, and OK validates
 * the local path and remote name before asking a NetFileViewMediator whether the remote name
 * already exists. The returned code decides whether to close, ask the user to rename, overwrite or
 * cancel, show an error, or upload through NetFileUploadProgress. The upload data is a Hashtable
 * built from the frame's context and session data, plus FileName and LocalFileNamePath. One key
 * listener on the fields and buttons maps Escape to cancel and Enter to cancel, browse or OK,
 * depending on which component sent the key.
 */
import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NetFileUploadDialog extends JDialog
{

   /**
    * Holds the local absolute path; it is read-only, so it only changes through the constructor or
    * the chooser.
    */
   private JTextField       browseFileText;

   /**
    * Holds the remote file name, which the user can edit; it is trimmed before being sent.
    */
   private JTextField       uploadedFileText;

   private JButton          okButton;

   private JButton          cancelButton;

   private JButton          browseButton;

   /**
    * One instance is shared by both text fields and all three buttons.
    */
   private UploadKeyListener         keyListener;

   /**
    * Replaced with a new chooser on each browse.
    */
   private JFileChooser     chooser;

   /**
    * Supplies the localized strings, the dialog position, the upload context data and the parent
    * for message boxes.
    */
   NetFileFrame         parentFrame;

   /**
    * Creates new form NetFileUploadDialog
    */
   public NetFileUploadDialog(NetFileFrame owner, String absoluteFilePath,
                              String justFileName)
   {
      // Modal, so input to the owner frame is blocked until this dialog closes.
      super(owner, owner.getI18NBucketValue("nud.1"), true);

      parentFrame = owner;
      keyListener = new UploadKeyListener(this);
      // Must run before the setText calls below, because it creates the text fields they use.
      initComponents();

      browseFileText.setText(absoluteFilePath);
      browseFileText.setToolTipText(browseFileText.getText());
      uploadedFileText.setText(justFileName);
      uploadedFileText.setToolTipText(uploadedFileText.getText());
   }

   private void initComponents()
   {


      // Calculate the proper location.
      int locationX = (int)parentFrame.getBounds().getCenterX() - 50;
      // Puts the dialog's top-left corner 50 pixels up and left of the frame's centre. For
      // example, frame bounds centred at (400, 300) give a location of (350, 250).
      int locationY = (int)parentFrame.getBounds().getCenterY() - 50;

      // Set the new location
      setLocation(locationX, locationY);

      JLabel browseFileLabel =
         NetFileUIFactory.createLabel(parentFrame.getI18NBucketValue("nud.2"));
      browseFileLabel.setPreferredSize(new Dimension(92, 17));
      browseFileText = new JTextField();
      // Not editable and not focusable by click, so the local path can only be changed through
      // Browse.
      browseFileText.setEditable(false);
      browseFileText.setRequestFocusEnabled(false);
      browseFileText.setPreferredSize(new Dimension(106, 21));
      browseFileText.addKeyListener(keyListener);
      browseButton =
         new JButton(parentFrame.getI18NBucketValue("nud.3"));
      browseButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent actionEvent)
            {
               browseFileCommand();
            }
         });


      browseButton.addKeyListener(keyListener);

      JLabel uploadedFileLabel =
         NetFileUIFactory.createLabel(parentFrame.getI18NBucketValue("nud.4"));
      uploadedFileLabel.setPreferredSize(new Dimension(92, 17));
      uploadedFileText = new JTextField();
      uploadedFileText.setPreferredSize(new Dimension(106, 21));
      uploadedFileText.addKeyListener(keyListener);
      okButton =
         new JButton(parentFrame.getI18NBucketValue("common.1"));
      okButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent actionEvent)
            {
               okCommand(actionEvent);
            }
         });


      okButton.addKeyListener(keyListener);
      cancelButton =
         new JButton(parentFrame.getI18NBucketValue("common.2"));
      cancelButton.addActionListener(new ActionListener()
         {
            public void actionPerformed(ActionEvent actionEvent)
            {
               cancelCommand(actionEvent);
            }
         });


      cancelButton.addKeyListener(keyListener);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER,
                                                    15, 10));
      buttonPanel.add(okButton);
      buttonPanel.add(cancelButton);

      setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
      setResizable(true);
      // Closing the window goes through closeDialog, the same path that Cancel takes.
      addWindowListener(new java.awt.event.WindowAdapter()
         {
            public void windowClosing(java.awt.event.WindowEvent evt)
            {
               closeDialog(evt);
            }
         });

      getContentPane().setLayout(new BorderLayout());

      // Components are added three per row, as label, field and button; an empty label stands in
      // for a button in the remote-name row.
      CustomGridLayout customLayout = new CustomGridLayout(2, 3, 4, 5);
      JPanel mainPanel = new JPanel(customLayout);

      mainPanel.add(browseFileLabel);

      mainPanel.add(browseFileText);

      mainPanel.add(browseButton);

      mainPanel.add(uploadedFileLabel);

      mainPanel.add(uploadedFileText);

      mainPanel.add(new JLabel());

      JPanel buttonsPanel  = new JPanel();
      buttonsPanel.setLayout(new java.awt.FlowLayout(java.awt.FlowLayout.CENTER,
                                                    10, 10));
      buttonsPanel.add(okButton);
      buttonsPanel.add(cancelButton);

      getContentPane().add(mainPanel, BorderLayout.CENTER);
      getContentPane().add(buttonsPanel, BorderLayout.SOUTH);


      // Focus starts on Browse, so pressing Enter right away opens the chooser through the key
      // listener.
      NetFileUtils.setInitialFocus(browseButton);

      pack();
   }

   /**
    * Closes the dialog
    */
   final void closeDialog(AWTEvent evt)
   {
      setVisible(false);
      dispose();
   }

   private void browseFileCommand()
   {
      // A new chooser is built on each call, so no earlier directory or selection is carried over.
      chooser = new JFileChooser();
      chooser.setDialogTitle(parentFrame.getI18NBucketValue("nud.5"));
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.setMultiSelectionEnabled(false);

      // If the user cancels or the chooser fails, both fields keep their previous text.
      int returnVal = chooser.showOpenDialog(parentFrame);
      if (returnVal == JFileChooser.APPROVE_OPTION)
      {
         // Both fields are replaced: the local path with the absolute path, and the remote name
         // with the chosen file's simple name.
         browseFileText.setText(chooser.getSelectedFile().getAbsolutePath());
         browseFileText.setToolTipText(browseFileText.getText());
         uploadedFileText.setText(chooser.getSelectedFile().getName());
         uploadedFileText.setToolTipText(uploadedFileText.getText());
         System.out.println("You chose to open this file: " +
                            chooser.getSelectedFile().getName());
      }

   }

   // verifies if local upload file exists
   // returns true if file exists and is not directory
   private boolean verifyLocalFileExists()
   {
      // Checks run in this order: empty local path, empty remote name, an all-whitespace remote
      // name, then whether the local path exists, is a directory or is a regular file. Each
      // failure shows a localized error and returns false.
      String szUploadFile = uploadedFileText.getText();
      String szBrowseFile = browseFileText.getText();

      //Make sure not null or not empty.
      if (szBrowseFile == null || szBrowseFile.equals(""))
      {
         showErrorDialog(
            parentFrame.getI18NBucketValue("nud.6"));
         return false;
      }

      //Make sure not null or not empty
      if (szUploadFile == null || szUploadFile.equals(""))
      {
         showErrorDialog(
            parentFrame.getI18NBucketValue("nud.7"));
         return false;
      }

      //make sure the string isn't all whitespace.
      int len = szUploadFile.length();
      boolean bIsSpace = true;
      // Scans backward from the end and stops at the first non-whitespace character. For "  a "
      // the scan stops at index 2 and the name passes; for "   " all three characters are scanned
      // and the nud.7 error is shown.
      while (len > 0)
      {
         --len;
         if (Character.isWhitespace(szUploadFile.charAt(len)) == false)
         {
            bIsSpace = false;
            break;
         }
      }
      if (bIsSpace)
      {
         showErrorDialog(
            parentFrame.getI18NBucketValue("nud.7"));
         return false;
      }

      // Uses the untrimmed local path, while okCommand trims it before sending.
      File fLocal = new File((browseFileText.getText()));
      if (fLocal.exists() == false)
      {
         showErrorDialog(
            parentFrame.getI18NBucketValue("nud.8"));
      }
      else if (fLocal.isDirectory())
      {
         showErrorDialog(
            parentFrame.getI18NBucketValue("nud.9"));
      }
      else if (fLocal.isFile())
      {
         return true;
      }
      // Also reached, with no message, when a path exists but is neither a directory nor a regular
      // file.
      return false;

   }

   /**
    * Displays an error message with the shared error title.
    *
    * @param szErrMsg The error message
    */
   private void showErrorDialog(String szErrMsg)
   {
      JOptionPane.showMessageDialog(parentFrame, szErrMsg,
                                    parentFrame.getI18NBucketValue(
                                       "common.3"),
                                    JOptionPane.ERROR_MESSAGE);
   }

   // invokes ok command
   private void okCommand(AWTEvent event)
   {
      // When validation fails, focus returns to Browse and the dialog stays open.
      if (verifyLocalFileExists() == false)
      {
         browseButton.requestFocus();
         return;
      }

      // Context and session fields are loaded first, then FileName is overwritten with the trimmed
      // remote name.
      Hashtable data = Commands.getContextData(parentFrame);
      Commands.loadCurrentSessionData(parentFrame, data);
      data.remove("FileName");
      // the name of the remote file is the one typed in the text field by user
      data.put("FileName", uploadedFileText.getText().trim());
      // local file name path is the path of the file selected by user
      // for uploading
      data.put("LocalFileNamePath",
               browseFileText.getText().trim());

      // now check whether a file with this name already exists at the server
      NetFileViewMediator mediator = new NetFileViewMediator();
      // A null result closes the dialog without uploading. 2002 asks the user to rename, overwrite
      // or cancel; 2004 shows an error and closes; 2003 uploads at once. Any other code leaves the
      // dialog open with nothing done.
      Integer respObj = mediator.checkFileExists(parentFrame, data);

      if (respObj == null)
      {
         closeDialog(event);
      }
      // if the file is to be overwritten then ask user whether to rename or
      // overwrite the file
      else if (respObj.intValue() == 2002)
      {
         int result =
            NetFileUtils.showRenameOverwriteCancelConfirmationDialog(parentFrame);

         // rename option , select the contents of the text field
         if (result == 0)
         {
            uploadedFileText.selectAll();
            uploadedFileText.requestFocus();
         }
         // overwrite option , user has chosen to overwrite the file
         else if (result == 1)
         {
            // The upload starts before this dialog is closed.
            NetFileUploadProgress nfUploadProgress =
               new NetFileUploadProgress(parentFrame, false, data);

            // now upload the file
            nfUploadProgress.startUpload();

            // now close this dialog
            closeDialog(event);
         }
         // cancel the upload operation for current file
         else if (result == 2)
         {
            closeDialog(event);
         }
      }
      // if file to be uploaded has the name of a directory then
      // dialog with ok will be displayed
      else if (respObj.intValue() == 2004)
      {
         NetFileMsgDlg errDlg = new NetFileMsgDlg(this,

                                        parentFrame.getI18NBucketValue(
                                           "nud.10"),
                                        JOptionPane.ERROR_MESSAGE,
                                        JOptionPane.DEFAULT_OPTION);
         errDlg.showDialog(parentFrame,
                           parentFrame.getI18NBucketValue("common.3"));

         closeDialog(event);

      }
      else if (respObj.intValue() == 2003)
      {

         NetFileUploadProgress nfUploadProgress =
            new NetFileUploadProgress(parentFrame, false, data);

         // now upload the file
         nfUploadProgress.startUpload();

         // now close this dialog
         closeDialog(event);
      }

   }

   // invoke cancel command
   private void cancelCommand(AWTEvent event)
   {
      closeDialog(event);
   }

   /**
    * Wraps a JOptionPane so it can be shown over the frame with a chosen title.
    */
   static class NetFileMsgDlg extends JOptionPane
   {

      private final NetFileUploadDialog dialog;

      public NetFileMsgDlg(NetFileUploadDialog dialog, String message,
                           int messageType, int option)
      {
         super(message, messageType, option);
         this.dialog = dialog;
      }

      public void showDialog(JFrame nfFrame, String title)
      {

         JDialog dlg = createDialog(nfFrame, title);
         // The dialog from createDialog is modal, so show blocks until it is dismissed, and the
         // closeDialog call after showDialog runs only once the user acknowledges the error.
         dlg.show();

      }
   }


   /**
    * Escape always cancels, whatever the source; Enter picks an action by source.
    */
   static class UploadKeyListener extends KeyAdapter 
   {
      private final NetFileUploadDialog dialog;

      UploadKeyListener(NetFileUploadDialog dialog)
      {
         this.dialog = dialog;
      }

      public void keyPressed(KeyEvent evt)
      {

         // cancel on ESC
         if (evt.getKeyCode() == KeyEvent.VK_ESCAPE)
         {
            dialog.cancelCommand(evt);
         }
         // otherwise on Enter cancel, browse or ok based on the source
         else if (evt.getKeyCode() == KeyEvent.VK_ENTER)
         {
            // Enter on Cancel cancels and Enter on Browse opens the chooser; from either text
            // field or the OK button it runs the OK validation.
            if (isSourceCancelButton(evt))
            {
               dialog.cancelCommand(evt);
            }
            else if (isSourceBrowseButton(evt))
            {
               dialog.browseFileCommand();
            }
            // any other source invokes the ok command
            else
            {
               dialog.okCommand(evt);
            }
         }
      }

      /**
       * Reaches the dialog's private buttons directly, which a nested class is allowed to do.
       */
      private boolean isSourceCancelButton(AWTEvent event)
      {
         return NetFileUtils.isEventSourceThisButton(event,dialog.cancelButton);
      }

      private boolean isSourceBrowseButton(AWTEvent event)
      {
         return NetFileUtils.isEventSourceThisButton(event,dialog.browseButton);
      }
   }

}
