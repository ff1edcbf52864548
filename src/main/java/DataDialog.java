import java.awt.Button;
import java.awt.Choice;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import ob.tree.TreeItem;

/**
 * Modal-style input dialog for one to three text fields. On "enter" it checks the fields, hides
 * itself and runs the chosen action on a worker thread, so the calling frame stays responsive
 * while the target does its work.
 */
class DataDialog extends Dialog implements ActionListener,FocusListener,ItemListener, Runnable
{

  private FileFrame owner;

  private TextField t1,t2,t3;
  private Button ok,cancel,advanced;
  private Label p1,p2,p3,p4;
  private Expandable target; 

  private Label prompt;
  private TreeItem item;

  private Choice c_encodings;
  
  private String s_text_field_3_label;

  /**
   * Selects the action in run() and enter(). It is compared against localized resource strings,
   * except "edit_share" and "VMSUSERPASS", which are literal names.
   */
  String func;
  /**
   * Set when the matching field is masked. enter() lets a masked t2 or t3 be left empty.
   */
  private boolean p1editable,p1pass,p2pass,p3pass;
  private String s_empty_string = "";
  /**
   * Trimmed copies of the fields, taken in enter() before the worker thread starts. run() reads
   * only these copies, never the live fields.
   */
  private String t1text = s_empty_string,t2text=s_empty_string,t3text=s_empty_string;
  /**
   * Changed only by the type Choice in itemStateChanged(). If the user never touches it,
   * addMachine gets this default.
   */
  private String protocol = "autodetect";
  private Thread task = null;

  /**
   * Shared by all dialogs. It is filled once, lazily, in initialiseEncodings(). Keys are display
   * values and values are the names after "encoding_".
   */
  private static Hashtable ht_encodings;

/**
 * Creates the dialog with one input field ( t1 ).
 * @param title Title of the dialog window.
 * @param owner Parent window object.
 * @param prompter Prompt string (in the uppner part of the window).
 * @param p1 First in the field label (for t1 field).
 * @param p1editable Determines if the t1 field is editable.
 * @param p1protected is t1 field protected (passwd).
 * @param func Name of the action.
*/
  DataDialog(String title,FileFrame owner,String prompter
            ,String p1,String p1inittext,boolean p1editable,boolean p1protected
            ,Expandable target,TreeItem item,String func)
  {
    // initData must run before makeLayout, because makeLayout reads func and target.
    super(owner);
    initData(owner,target,item,func,p1editable,p1protected);
    makeLayout(title,prompter,p1,p1inittext,p1editable,p1protected,null,null,false,false,null,null,false,false);
    addWindowListener(new WCatcher(this));
    t1.requestFocus();
  }
/**
 * Creates the dialog with 2 input fields ( t1, t2 ).
 * @param title Title of the dialog window.
 * @param owner Parent window object.
 * @param prompter Prompt string (in the uppner part of the window).
 * @param p1 First in the field label (for t1 field).
 * @param p1editable Determines if the t1 field is editable.
 * @param p1protected is t1 field protected (passwd).
 * @param p2 Second in the field label (for t2 field).
 * @param func Name of the action.
*/
  DataDialog(String title,FileFrame owner,String prompter
            ,String p1,String p1inittext,boolean p1editable,boolean p1protected
            ,String p2,boolean p2protected
            ,Expandable target,TreeItem item,String func)
  {
    super(owner);
    initData(owner,target,item,func,p1editable,p1protected);
    p2pass = p2protected;
    makeLayout(title,prompter,p1,p1inittext,p1editable,p1protected,p2,null,true,p2protected,null,null,false,false);
    addWindowListener(new WCatcher(this));
    t1.requestFocus();
  }
/**
 * Creates the dialog with 2 input fields ( t1, t2 ).
 * @param title Title of the dialog window.
 * @param owner Parent window object.
 * @param prompter Prompt string (in puppner part of the window).
 * @param p1 First in the field label (for t1 field). 
 * @param p1inittext Initial content of t1 field.
 * @param p1editable Determines if the field is editable.
 * @param p2 Second in the field label (for t2 field).
 * @param p2inittext Initial content of t2 field.
 * @param p2editable Determines if the field is editable.
 * @param func Name of the action.
*/
  DataDialog(String title,FileFrame owner,String prompter
            ,String p1,String p1inittext,boolean p1editable,boolean p1protected
            ,String p2,String p2inittext,boolean p2editable,boolean p2protected
            ,Expandable target,TreeItem item,String func)
  {
    super(owner);
    initData(owner,target,item,func,p1editable,p1protected);
    p2pass = p2protected;
    makeLayout(title,prompter,p1,p1inittext,p1editable,p1protected,p2,p2inittext,p2editable,p2protected,null,null,false,false);
    addWindowListener(new WCatcher(this));
    t1.requestFocus();
  }
/**
 * Creates the dialog with 3 input fields ( t1, t2, t3).
 * @param title Title of the dialog window.
 * @param owner Parent window object.
 * @param prompter Prompt string (in puppner part of the window).
 * @param p1 First in the field label (for t1 field). 
 * @param p1inittext Initial content of t1 field.
 * @param p1editable Determines if the field is editable.
 * @param p1protected field with *s or not
 * @param p2 Second in the field label (for t2 field).
 * @param p2inittext Initial content of t2 field.
 * @param p2protected field with *s or not
 * @param p3str 3rd in the field label (for t3 field).
 * @param p3inittext Initial content of t3 field.
 * @param p3editable Determines if the field is editable.
 * @param p3protected field with *s or not
 * @param func Name of the action.
*/
  DataDialog(String title,FileFrame owner,String prompter
            ,String p1,String p1inittext,boolean p1editable,boolean p1protected
            ,String p2,String p2inittext,boolean p2protected
            ,String p3str,String p3inittext,boolean p3editable,boolean p3protected
            ,Expandable target,TreeItem item,String func)
  {
    super(owner);
    // Must be set before makeLayout, because enter() picks the empty-t3 message by whether this
    // label is non-null.
    s_text_field_3_label = p3str;
    initData(owner,target,item,func,p1editable,p1protected);
    p2pass = p2protected;
    makeLayout(title,prompter,p1,p1inittext,p1editable,p1protected,p2,p2inittext,true,p2protected,p3str,p3inittext,p3editable,p3protected);
    addWindowListener(new WCatcher(this));
    t1.requestFocus();
  }
/**
 * Creates the dialog with 3 input fields ( t1, t2, t3).
 * @param title Title of the dialog window.
 * @param owner Parent window object.
 * @param prompter Prompt string (in puppner part of the window).
 * @param p1 First in the field label (for t1 field). 
 * @param p1inittext Initial content of t1 field.
 * @param p1editable Determines if the field is editable.
 * @param p1protected field with *s or not
 * @param p2str Second in the field label (for t2 field).
 * @param p2inittext Initial content of t2 field.
 * @param p2editable Determines if the field is editable.
 * @param p2protected field with *s or not
 * @param p3str 3rd in the field label (for t3 field).
 * @param p3inittext Initial content of t3 field.
 * @param p3protected field with *s or not
 * @param func Name of the action.
*/
  DataDialog(String title,FileFrame owner,String prompter
            ,String p1,String p1inittext,boolean p1editable,boolean p1protected
            ,String p2str,String p2inittext,boolean p2editable,boolean p2protected
            ,String p3str,String p3inittext,boolean p3protected
            ,Expandable target,TreeItem item,String func)
  {
    super(owner);
    s_text_field_3_label = p3str;
    initData(owner,target,item,func,p1editable,p1protected);
    p3pass = p3protected;
    makeLayout(title,prompter,p1,p1inittext,p1editable,p1protected,p2str,p2inittext,p2editable,p2protected,p3str,p3inittext,true,p3protected);
    addWindowListener(new WCatcher(this));
    t1.requestFocus();
  }
  
  /**
   * Falls back to Util.password unless the target is one of the three known kinds. A null target
   * also gets that fallback.
   */
  String extractPassword(Expandable algol_target)
  {
    String s_password = Util.password;
    if (null!=algol_target)
    {
      if ( algol_target instanceof Machine )
      {
        s_password = ((Machine) algol_target).getPassword();
      }
      else if ( algol_target instanceof VMS )
      {
        s_password = ((VMS) algol_target).getPass();
      }
      else if ( algol_target instanceof Directory )
      {
        s_password = ((Directory) algol_target).getVMSPass();
      }
    }
    return(s_password);
  }
  
  /**
   * Centres the dialog over the owner frame. It needs the bounds from pack() to be already
   * computed.
   */
  public void setLocation()
  {
    Rectangle parent_bounds = owner.getBounds();
    Rectangle my_bounds = getBounds();
    int x = parent_bounds.x + (parent_bounds.width - my_bounds.width) / 2;
    int y = parent_bounds.y + (parent_bounds.height - my_bounds.height) / 2;
    super.setLocation(x,y);
  }
  
  /**
   * pack() overrides the fixed size with the preferred size. That size is then used to centre the
   * dialog before it is shown.
   */
  synchronized void display()
  {
    setSize(200,150);
    pack();
    setLocation();
    setVisible(true);
  }

  private void initData(FileFrame owner,Expandable target,TreeItem item,String func
                       ,boolean p1editable,boolean p1protected)
  {
    addFocusListener(this);
    this.target = target;
    this.owner = owner;
    this.item = item;
    this.func = func;
    this.p1editable = p1editable;
    p1pass = p1protected;
  }

/**
 * Sets up the prompt string ( upper part of the dialog window ).
 * @param p Prompt string.
*/
  public void setPrompt(String p)
  {
    prompt.setText(p);
  }
/**
 * ActionListener interface support.
*/
  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();
    processCommand(cmd);
  }
  
  /**
   * A null command would throw a NullPointerException here, and that is also caught. Every failure
   * ends up as an owner warning.
   */
  private void processCommand(String s_command)
  {
    try
    {
      if (s_command.equals("enter"))
      {
        enter();
      }
      else if (s_command.equals("cancel"))
      {
        unShow();
      }
      else
      {
        throw(new Exception("Invalid action command:"+s_command));
      }
    }
    catch (Exception ex)
    {
      owner.warning(ex.getMessage());
    }
  }
  
  /**
   * Lets Enter or Return on a focused button act like a click. The button's action command is fed
   * through processCommand.
   */
  private static class ButtonEnterKeyListener extends KeyAdapter
  {
    private final DataDialog dialog;
    
    private ButtonEnterKeyListener(DataDialog dialog)
    {
      this.dialog = dialog;
    }
    
    public void keyPressed(KeyEvent e)
    {
      char c_pressed_key = e.getKeyChar();
      if ( (c_pressed_key=='\n') || (c_pressed_key=='\r') )
      {
        try
        {
          // Only valid on Buttons. The catch below turns a wrong source into a warning.
          Button b_source = (Button)e.getSource();
          String s_command = b_source.getActionCommand();
          dialog.processCommand(s_command);
        }
        catch (Exception ex)
        {
          dialog.owner.warning(ex.getMessage());
        }
      }
    }
    
  }
  
  public void itemStateChanged(ItemEvent e)
  {
    Object o_source = e.getSource();
// changes of the encoding choice don't affect the protocol
    if ( (o_source instanceof Choice)&&((Choice)o_source == c_encodings) )
    {
      return;
    }
    protocol = (String)e.getItem();
    // t2 (the domain) can be edited only for the "win" type, and only if Util.allowChgDomain is
    // set.
    if (protocol.equals((String)Util.res.get("win")))
    {
      t2.setEditable(Util.allowChgDomain);
    }
    else t2.setEditable(false);
  }
  
  private String getEncoding()
  {
    return((String)ht_encodings.get(c_encodings.getSelectedItem()));
  }
  
  /**
   * The checks run in order and only the first failure is reported. An empty t1 is rejected before
   * t2 and t3 are looked at.
   */
  protected void enter()
  {
    try
    {
      t1text = t1.getText(); t1text = t1text.trim();
      if (p2 !=null)
      {
        t2text = t2.getText(); t2text = t2text.trim();
      }
      if (p3 !=null)
      {
        t3text = t3.getText(); t3text = t3text.trim();
      }
      if (t1text.length() ==0)
      {
        // The message depends on the dialog shape. With no t3 it is a system or VMS name error;
        // with a t3 it is a user name error.
        if (t3 == null)
        {
          if (func.equals((String) Util.res.get("addmachfunc")))
          {
            throw(new Exception((String) Util.res.get("invalid_system_name")));
          }
          throw(new Exception((String) Util.res.get("invalid_vms_name")));
        }
        throw(new Exception((String) Util.res.get("invalid_user_name")));
      }
      else if ( (p2 !=null)&&(t2text.length() ==0)&&!p2pass &&
                 !func.equals((String) Util.res.get("addmachfunc")))
      {
        throw(new Exception((String) Util.res.get("prompt1")));
      }
      else if ( (p3 !=null)&&(t3text.length() ==0)&&!p3pass)
      {
        if (s_text_field_3_label!=null)
        {
          throw(new Exception((String)Util.res.get("invalid_vms_name")));
        }
        else
        {
          throw(new Exception((String) Util.res.get("prompt1")));
        }
      }
      // The dialog is hidden but not disposed. run() disposes it after the action finishes.
      setVisible(false);
      owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      task = new Thread(this,"datadialog");
      task.start();
    }
    catch (Exception e)
    {
      owner.warning(e.getMessage());
    }
  }
/**
* Performs the entered action in a separate thread.
*/
  public void run()
  {
    // Only RPException is caught. Any other exception ends the thread and skips the cursor reset
    // and dispose below.
    owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    try
    {
      if (func.equals((String)Util.res.get("pcsharefunc")))
      {
        Machine m = (Machine)target;
        if (p2 ==null && p3 ==null)
        {
          m.AddPCShare(t1text,null,null,owner);
        }
        else
        if (p3 ==null)
        {
          m.AddPCShare(t1text,t2text,null,owner);
        }
        else
        {
          // The argument order is t3 then t2. AddPCShare takes the third field second.
          m.AddPCShare(t1text,t3text,t2text,owner);
        }
      }
      else if (func.equals((String)Util.res.get("addmachfunc")))
      {
        owner.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        TheHood h = (TheHood)target;
        String      mname = t1text;
        String      ntdom = t2text;
        // If the name already exists, a warning is shown and nothing is added.
        Machine     m = h.getMachine(mname);
        if (m !=null)
        {
          owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          owner.warning((String)Util.res.get("applet_warning11"));
        }
        else
        {
          try
          {
            h.addMachine(mname,ntdom,protocol,getEncoding(),true);
            m = h.getMachine(mname);
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
          }
          catch (MachineException me)
          {
            owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            owner.warning((String)Util.res.get("applet_warning12"));
          }
        }
      }
      else if (func.equals((String)Util.res.get("searchfunc"))
        ||func.equals((String)Util.res.get("createdirfunc"))
        ||func.equals((String)Util.res.get("uploadfunc")))
      {
        target.DataEntry(owner,null,t1text,t2text,false);
        owner.doDataEvent(this.func);
      }
      else if (func.equals("edit_share"))
      {
        ((VMS)target).setPass(t2text,true);
      }
      else if (func.equals((String)Util.res.get("nwmapfunc")))
      {
        Machine m = (Machine)target;
        m.mapNWuser(owner, t1text, t2text);
        // Resets the cursor on the dialog, not the owner. The owner cursor is reset at the end of
        // run().
        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      }
      else
      {
        if ( t2==null&&t3==null)
        {
          target.DataEntry(owner,null,null,t1text,true);
        }
        else if ( t2 !=null &&t3==null)
        {
          target.DataEntry(owner,null,t1text,t2text,true);
        }
        else if (this.func.equals("VMSUSERPASS"))
        {
          VMS v = (VMS)target;
          v.DataEntry(owner,t2text,t3text,true);
        }
        else
        {
          target.DataEntry(owner,t1text,t2text,t3text,true);
        }
      }
      // This flag is set only when no RPException was thrown.
      Util.b_any_changes_made_during_session = true;
    }
    catch (RPException e)
    {
      if (item!=null)
      {
        owner.setItemStatus(item);
      }
      owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      owner.warning(e.toString());
    }
    owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    // Runs both after success and after a caught RPException, so the dialog is never reused.
    setEnabled(false);
    dispose();
  }
/**
 * FocusListener interface support.
*/
  public void focusGained(FocusEvent e)
  {
    // Redirects focus from a read-only t1 to t2. The branch assumes t2 exists whenever t1 is not
    // editable.
    Object source = e.getSource();
    if (source == t1)
    {
      if (!t1.isEditable())
      {
        t2.requestFocus();
      }
      else
      {
        t1.requestFocus();
      }
    }
    if (source == t2)
    {
      t2.requestFocus();
    }
    if (source == ok)
    {
      ok.requestFocus();
    }
    if (source == cancel)
    {
      cancel.requestFocus();
    }
  }

  public void focusLost(FocusEvent e)
  {
  }
  
  private void makeLayout(String title,String prompter
        ,String p1,String p1inittext,boolean p1editable,boolean p1protected
        ,String p2str,String p2inittext,boolean p2editable,boolean p2protected
        ,String p3str,String p3inittext,boolean p3editable,boolean p3protected)
  {
    setLayout(new GridBagLayout());
    setTitle(title);
// create the native peer before laying out the components
    addNotify();
    String s_current_password = extractPassword(target);
    prompt = new Label(prompter);
    Util.constrain(this,prompt,0,0,2,1,1,GridBagConstraints.EAST,1.0,1.0);
    
    int row = 1;
    
    t1 = new TextField(20); t1.setText(p1inittext);
    t1.setEditable(p1editable);
    if (p1protected) t1.setEchoChar('*');
    Label l = new Label(p1);
    Util.constrain(this,l,0,row,1,1,0,GridBagConstraints.WEST,0.0,0.0);
    Util.constrain(this,t1,1,row,1,1,1,GridBagConstraints.WEST,1.0,1.0);
    row = row + 1;
    if (p2str !=null)
    {
      p2  = new Label(p2str);
      Util.constrain(this,p2,0,row,1,1,0,GridBagConstraints.WEST,0.0,0.0);
      t2  = new TextField(30); t2.setText(p2inittext);
      Util.constrain(this,t2,1,row++,1,1,1,GridBagConstraints.WEST,1.0,1.0);
      if (p2protected)
      {
        t2.setEchoChar('*');
        // A masked t2 gets the current password from the target, replacing p2inittext.
        t2.setText(s_current_password);
      }
      t2.setEditable(p2editable);
      t2.addFocusListener(this);
    }
    if (p3str !=null)
    {
      p3  = new Label(p3str);
      Util.constrain(this,p3,0,row,1,1,0,GridBagConstraints.WEST,0.0,0.0);
      t3  = new TextField(20); t3.setText(p3inittext);
      Util.constrain(this,t3,1,row++,1,1,1,GridBagConstraints.WEST,1.0,1.0);
      if (p3protected) t3.setEchoChar('*');
      t3.addFocusListener(this);
    }
    if (func.equals((String) Util.res.get("addmachfunc")))
    {
      // Assumes a t2 field was created; the add-machine dialog is always built with one. It starts
      // read-only until the "win" type is chosen.
      t2.setEditable(false);
      
      initialiseEncodings();
      Label encoding_label = new Label((String) Util.res.get("system_encoding_label"));
      Util.constrain(this,encoding_label,0,row,1,1,0,GridBagConstraints.WEST,0.0,0.0);
      c_encodings = new Choice();
      // Choice entries are the display values (the table keys), sorted.
      Enumeration e_encodings = ht_encodings.keys();
      Enumeration e_sorted_encodings = sort(e_encodings);
      while (e_sorted_encodings.hasMoreElements())
      {
        c_encodings.add((String)e_sorted_encodings.nextElement());
      }
      Util.constrain(this,c_encodings,1,row++,1,1,1,GridBagConstraints.WEST,1.0,1.0);
      c_encodings.addItemListener(this);
      c_encodings.addFocusListener(this);
      
      p4  = new Label((String) Util.res.get("systypeLabel"));
      Util.constrain(this,p4,0,row,1,1,0,GridBagConstraints.WEST,0.0,0.0);
      Choice proto = createTypesList();
      Util.constrain(this,proto,1,row++,1,1,1,GridBagConstraints.WEST,1.0,1.0);
      proto.addItemListener(this);
      proto.addFocusListener(this);
    }
    
    ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);
    
    ok  = new Button((String) Util.res.get("enter"));
    ok.setActionCommand("enter");
    ok.addActionListener(this);
    ok.addFocusListener(this);
    ok.addKeyListener(button_key_listener);
    
    cancel  = new Button((String) Util.res.get("cancel"));
    cancel.setActionCommand("cancel");
    cancel.addActionListener(this); 
    cancel.addFocusListener(this);
    cancel.addKeyListener(button_key_listener);
   
    Panel bpanel = new Panel();
    bpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    bpanel.add(ok);
    bpanel.add(cancel);

    Util.constrain(this,bpanel,0,row++,2,1,1,GridBagConstraints.CENTER,1.0,1.0);
    t1.addFocusListener(this);
    t1.requestFocus();
    // The dialog is shown from inside construction, before WCatcher is added by the constructor.
    display();
  }
  
  /**
   * Lists only the types that are allowed. "auto" is appended last, unsorted, only when two or
   * more types qualify. With exactly one, that type is the only entry.
   */
  Choice createTypesList()
  {
    Choice proto = new Choice();
    Vector v_types = new Vector();
    v_types.addElement((String) Util.res.get("auto"));
    v_types.addElement((String) Util.res.get("ftp"));
    v_types.addElement((String) Util.res.get("win"));
    v_types.addElement((String) Util.res.get("netware"));
    v_types.addElement((String) Util.res.get("nfs"));
    Enumeration e_sorted_types = sort(v_types.elements());
    while (e_sorted_types.hasMoreElements())
    {
      String s_type = (String)e_sorted_types.nextElement();
      if ( (s_type.equals((String) Util.res.get("ftp")) && Util.allowFTP) ||
        (s_type.equals((String) Util.res.get("win")) && Util.allowWin) ||
        (s_type.equals((String) Util.res.get("netware")) && Util.allowNetware) ||
        (s_type.equals((String) Util.res.get("nfs")) && Util.allowNFS)
      )
      {
        proto.add(s_type);
      }
    }
    int i_number_of_options = proto.getItemCount();
    if ( 1<i_number_of_options)
    {
      proto.add((String) Util.res.get("auto"));
    }
    return(proto);
  }

  /**
 * Exits the dialog.
*/
  public void unShow()
  {
    setVisible(false);
    dispose();
  }
  
  /**
   * Synchronized on the instance, not the class, even though the table is static.
   */
  private synchronized void initialiseEncodings()
  {
    if (null==ht_encodings)
    {
      ht_encodings = new Hashtable();
      Enumeration e_encodings = Util.res.keys();
      while (e_encodings.hasMoreElements())
      {
        String key = (String)e_encodings.nextElement();
        if (key.startsWith("encoding_"))
        {
          String value = (String)Util.res.get(key);
          String encoding_name = key.substring("encoding_".length(),key.length());
          // When several keys share a display value, the first one enumerated wins. Hashtable
          // order is unspecified.
          if (!ht_encodings.containsKey(value))
          {
            ht_encodings.put(value,encoding_name);
          }
        }
      }
    }
  }
  
  /**
   * Consumes the enumeration and returns a new one in ascending String order. Every element must
   * be a String.
   */
  Enumeration sort(Enumeration e_list)
  {
    Vector v_list = new Vector();
    while (e_list.hasMoreElements())
    {
      v_list.addElement(e_list.nextElement());
    }
    int i_num_elements = v_list.size();
    Object[] oa_to_be_sorted = new Object[i_num_elements];
    for (int i=0;i<i_num_elements;i++)
    {
      oa_to_be_sorted[i] = v_list.elementAt(i);
    }
    new StringMergeSort().sort(oa_to_be_sorted);
    Vector v_elements = new Vector(i_num_elements+4);
    for (int i=0;i<i_num_elements;i++)
    {
      v_elements.addElement(oa_to_be_sorted[i]);
    }
    return(v_elements.elements());
  }
  
  /**
   * Compares by String.compareTo, which is case-sensitive and uses UTF-16 code units.
   */
  class StringMergeSort extends MergeSort
  {
    public int compareElementsAt(int beginLoc, int endLoc)
    {
      String s_beginLoc = (String)toSort[beginLoc];
      String s_endLoc = (String)toSort[endLoc];
      return(s_beginLoc.compareTo(s_endLoc));
    }
    
  }

}
