/*
 * Builds two kinds of non-modal or modal AWT dialogs owned by a FileFrame and always centred over
 * it. The three-argument constructor with a file name and maximum lays out an upload progress view
 * (file name, a centred StatusBar, a message label and a percentage label) and is then fed by
 * setStatus, setStatusString and setMaximum; it is not shown until display() is called. The other
 * constructors route through makeLayout, which adds a read-only text area and an OK button and
 * shows the dialog at once via display(). Pressing Enter on a button sends its action command
 * through processCommand, which sets result to WARNING_OK and disposes the dialog.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** manages info and upload status dialogs.  
*/
class InfoDialog extends Dialog 
      implements ActionListener 
{
   Button OK;
   FileFrame owner;
   TextArea infoText;
   /**
    * Reset to WARNING_NONE by each display call, so after showing, only processCommand's "ok" path
    * yields WARNING_OK.
    */
   int result=WARNING_OK;
   static final int WARNING_OK = 0;
   static final int WARNING_NONE = 1;

   private StatusBar status_bar;
   private Label status_label;
   private Label message_label;
   private String s_last_status;

   /** constructor to display upload status information
    *  @param owner frame to which this dialog belongs
    *  @param file_name name of file being uploaded
    *  @param maximum maximum status length
    */
   InfoDialog(FileFrame owner,String file_name,long maximum)
   {
     super(owner,false); // non modal
     this.owner=owner; 
     s_last_status = "";
     setTitle((String) Util.res.get("upload_status_dialog"));
     Label l_file_name = new Label
                         (
                           (String) Util.res.get("upload") + 
      		           (String) Util.res.get("textseperator")+
                           file_name
                         );
 
     status_bar = new StatusBar(maximum); 
     status_bar.setSize(150,20);

     status_label = new Label();
     message_label = new Label();

     status_label.setAlignment(Label.CENTER);
     message_label.setAlignment(Label.CENTER);
     l_file_name.setAlignment(Label.CENTER);

     Panel p_status_bar_holder = new Panel();
     Panel p_space_1 = new Panel();
     Panel p_space_2 = new Panel();
 
     // Middle cell of a 1x3 grid, with empty panels on either side, keeps the bar at one third of
     // the width and centred.
     p_status_bar_holder.setLayout(new GridLayout(1,3));
     p_status_bar_holder.add(p_space_1);
     p_status_bar_holder.add(status_bar);
     p_status_bar_holder.add(p_space_2);

     Panel holder_panel = new Panel();

     // Three rows: file name, bar, then the message/percentage pair added below.
     holder_panel.setLayout(new GridLayout(3,1));
     holder_panel.add(l_file_name); 
     holder_panel.add(p_status_bar_holder);
    
     Panel status_string_panel = new Panel();
     status_string_panel.setLayout(new GridLayout(1,2));
     status_string_panel.add(message_label);
     status_string_panel.add(status_label); 
     holder_panel.add(status_string_panel);

     setLayout(new GridLayout(2,1));
     add(holder_panel);

     Panel button_panel = new Panel();
     Button cancel_button = 
          new Button((String) Util.res.get("cancel_status_display"))
     ;
     InfoDialog.ButtonEnterKeyListener button_key_listener = 
          new InfoDialog.ButtonEnterKeyListener(this)
     ;
     // The click handler below calls destroy() directly and leaves result unchanged, while Enter
     // goes through processCommand with this "ok" command and sets WARNING_OK.
     cancel_button.setActionCommand("ok");
     cancel_button.addKeyListener(button_key_listener);

     button_panel.add(cancel_button);
     add(button_panel);

     cancel_button.addActionListener
     (
       new ActionListener()
       {
         public void actionPerformed(ActionEvent e)
         {
           destroy();
         }
       }
     );

     addWindowListener(new WCatcher(this));
   }

   InfoDialog(FileFrame owner,Object info,boolean isModal) 
   {
     super(owner,isModal);
     this.owner=owner; 
     // makeLayout already shows and centres the dialog; this second call repeats the centring
     // without a title being set.
     makeLayout(owner,info);
     setLocation();
   }

   InfoDialog(FileFrame owner,Object info) {
     super(owner,false); // non modal
     this.owner=owner; 
     setTitle((String) Util.res.get("infoTitle"));
     makeLayout(owner,info);
   }

   void makeLayout(FileFrame owner,Object info) 
   {
     setLayout(new GridBagLayout());
     int row=0;

     // Non-String info adds no text area and leaves infoText null; row still advances, so the
     // button always sits in row 1.
     if (info instanceof String) {
       infoText = new TextArea((String) info);
       infoText.setEditable(false);
       infoText.setBackground
         (Util.getUserColor((String) Util.res.get("infoBg"),Color.white));
       Util.constrain(this,infoText,0,row,2,1,1,13,1.00,1.00);
     }
     row++;

     OK=	new Button((String) Util.res.get("enter"));
     OK.addActionListener(this);
     OK.setActionCommand("ok");
     InfoDialog.ButtonEnterKeyListener button_key_listener = 
          new InfoDialog.ButtonEnterKeyListener(this)
     ;
     OK.addKeyListener(button_key_listener);
     Panel bpanel = new Panel();
     bpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
     bpanel.add(OK);

     Util.constrain(this,bpanel,0,row++,2,1,1,10,1.00,1.00);


     // display() packs afterwards, which resizes to the preferred size and supersedes this size.
     setSize(200,150);
     OK.requestFocus();
     addWindowListener(new WCatcher(this));
     display();
   }

   public int result() {
     return result;
   }

   private void destroy() {
     setVisible(false);
     dispose();
   }
  
   synchronized void display() {
     result=WARNING_NONE; // default is none
     // Packing first gives getBounds its final size, which setLocation needs for centring.
     super.pack();
     setLocation();
     super.setVisible(true);
   }

   synchronized void display(int w,int h)
   {
     result=WARNING_NONE; // default is none
     super.pack();
     // The explicit size is applied after pack so it wins over the preferred size, still before
     // centring.
     setSize(w,h);
     setLocation();
     super.setVisible(true);
   }

   public void setLocation() 
   {
     Rectangle parent_bounds = owner.getBounds();
     Rectangle my_bounds = getBounds();

     // Centres on the owner: parent x=100, width 400, dialog width 200 gives
     // x=100+(400-200)/2=200; a dialog wider than its parent gets a negative offset and starts
     // left of it.
     int x = parent_bounds.x + (parent_bounds.width - my_bounds.width )/2;
     int y = parent_bounds.y + (parent_bounds.height - my_bounds.height)/2;

     super.setLocation(x,y);
   }

   public void actionPerformed(ActionEvent event) {
       String s_command = event.getActionCommand();
       processCommand(s_command);
   }
   /* StatusBar interface */
   public void setStatus(long current_status)throws Exception
   {
     // status_bar is only created by the upload constructor, so info dialogs reject progress
     // updates here.
     if (status_bar==null)
       {
	 throw new Exception("status bar has not been created");
       }
     status_bar.setStatus(current_status);
   }
  
   public void setStatus()throws Exception
   {
     if (status_bar==null)
       {
	 throw new Exception("status bar has not been created");
       }
     status_bar.setStatus();
   }

   public void setStatusString(String string)throws Exception
   {
     if (string==null)
       {
         throw new NullPointerException("null message");
       }
     message_label.setText(string);
   }

   public void setStatusString(String string,String percentage)
   throws Exception
   {
     if (string==null)
       {
         throw new NullPointerException("null message");
       }
     // setText is skipped when the text is unchanged; percentage must be non-null for the equals
     // call.
     if (!string.equals(message_label.getText()))
     message_label.setText(string);
     if (!percentage.equals(status_label.getText()))
     status_label.setText(percentage);
   }

   public void setMaximum(long maximum)throws Exception
   {
     if (maximum<0)
       {
         throw new Exception("Maximum size of data to be sent is less than 0");
       }
     status_bar.setMaximum(maximum);
   }
   private void processCommand(String s_command)
   {
      try
     {
       // Any other command throws, and the catch turns it into a warning on the owner with the
       // "illegal command:" message.
       if (s_command.equals("ok")) 
         {
           result=WARNING_OK;
           destroy();
         }
       else
	 throw new IllegalArgumentException("illegal command:" + s_command); 
     }
     catch (Exception e)
       {
	 owner.warning(e.getMessage());
       }
   }
   
   private static class ButtonEnterKeyListener extends KeyAdapter
   {
     private final InfoDialog dialog;

     private ButtonEnterKeyListener(InfoDialog dialog)
     {
       super();

       this.dialog = dialog;
     }

     public void keyPressed(KeyEvent e)
     {
       char c_pressed_key = e.getKeyChar();
       // Enter arrives as either '\n' or '\r' depending on platform, so both are accepted.
       if ((c_pressed_key == '\n') || (c_pressed_key == '\r'))
         {
           try
           {
             // Listener is only attached to Buttons; any cast failure is caught and printed rather
             // than propagated.
             Button b_source = (Button) e.getSource();
             String s_command = b_source.getActionCommand();
             dialog.processCommand(s_command);
           }
           catch(Exception ex)
           {
             ex.printStackTrace();
           }
         }
     }
   }
}
