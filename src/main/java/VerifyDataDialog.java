/*
 * An AWT dialog that edits the connection settings of a machine node: domain, user name, password,
 * character encoding and protocol type. The constructor stores the target and the editable flags
 * and loads the shared encoding table. It then builds the layout, which ends by showing the
 * dialog. Enter, by click or by the Enter key on a button, goes through processCommand to enter().
 * enter() writes the encoding, changes the protocol when the chosen label maps to a different
 * type, then writes the credentials and the domain. itemStateChanged keeps the chosen protocol
 * label in chgprotocol for enter() to read, and target must be a Machine because both the
 * constructor and enter() cast it.
 */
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

import ob.tree.TreeBase;
import ob.tree.TreeItem;

class VerifyDataDialog extends Dialog implements ActionListener, FocusListener, ItemListener, Runnable
{
    FileFrame owner;
    FolderPanel folder;
    TextField t1, t2, t3, t4;
    Button ok, cancel;
    Label p2, p3, p4, p5;
    Choice cg;
    /**
     * Cast to Machine in the constructor and in enter(); any other type throws ClassCastException,
     * which those methods catch and report through owner.warning.
     */
    Expandable target;
    Label prompt;
    TreeItem item;
    TreeBase tree;
    String func;

    boolean p1editable, p2editable, p3editable, p4editable;
    private String s_empty_string = "";
    /**
     * The display label last picked in cg. It stays empty until the user changes the type choice,
     * and then enter() matches no label and leaves the protocol alone.
     */
    String chgprotocol=s_empty_string;
    String origuser=s_empty_string;
    String origpass=s_empty_string;

    /**
     * Static and shared by every instance: maps an encoding's display string to its encoding name,
     * and is filled once by initialiseEncodings.
     */
    private static Hashtable ht_encodings;

    private Choice c_encodings;

    VerifyDataDialog(FileFrame owner, FolderPanel folder,
             String prompter, 
             String p1, String p1inittext, boolean p1editable, 
             String p2, String p2inittext, boolean p2editable,
             String p3, String p3inittext, boolean p3editable,
             String p4, String p4inittext, boolean p4editable,
             boolean p4protected,
             String protocol,
             Expandable target, TreeItem item, String func, TreeBase tree) 
    {
        super(owner);
        try
        {
            // initData also sets a product/app title, which the setTitle call below replaces. Its
            // last argument is not read inside initData.
            initData(owner, target, item, func, p1editable, false);
            this.folder = folder;
            this.tree = tree;
            this.p1editable = p1editable;
            this.p2editable = p2editable;
            this.p3editable = p3editable;
            this.p4editable = p4editable;
            origuser = p3inittext;
            origpass = p4inittext;
            setTitle((String)Util.res.get("edithostTitle"));
        
            // Must run before makeLayout, which fills the encoding Choice from ht_encodings and
            // would fail on a null table.
            initialiseEncodings();

            // This display string picks the initially selected encoding. sort places it first in
            // the list.
            String current_encoding = ((Machine)target).getMachineEncodingDisplayString();

            makeLayout(prompter, 
                p1, p1inittext, p1editable, 
                p2, p2inittext, p2editable,
                p3, p3inittext, p3editable,
                p4, p4inittext, p4editable, p4protected,
                protocol, current_encoding);
            addWindowListener(new WCatcher(this));
            t1.requestFocus();
        }
        catch (Exception e)
        {
            // Any failure here, such as a cast error or a makeLayout exception, is printed and
            // shown as a warning; the dialog may be left partly built.
            e.printStackTrace();
            owner.warning(e.getMessage());
        }
    }

    /**
     * Centres the dialog on the owner. Example: owner x=100, width=800 and dialog width 200 give x
     * = 100 + (800-200)/2 = 400, and y is computed the same way.
     */
    public void setLocation()
    {
        Rectangle parent_bounds = owner.getBounds();
        Rectangle my_bounds = getBounds();
        int x = parent_bounds.x + ((parent_bounds.width - my_bounds.width) / 2);
        int y = parent_bounds.y + ((parent_bounds.height - my_bounds.height) / 2);
        super.setLocation( x, y );
    }

    private void initData(FileFrame owner, 
                    Expandable target, TreeItem item, 
                    String func, boolean p1editable, boolean p1protected)
    {
        this.addFocusListener(this);
        setTitle(Util.productName + " " + Util.appName);
        this.target = target;
        this.owner = owner;
        this.item = item;
        this.func = func;
        this.p1editable = p1editable;
    }

    public void setPrompt(String p)
    {
        prompt.setText(p);
    }

    public void actionPerformed(ActionEvent event)
    {
        String cmd = event.getActionCommand();
        processCommand(cmd);
    }
    
    /**
     * Both cg and c_encodings report here. The encoding choice is ignored because enter() reads it
     * directly through getEncoding.
     */
    public void itemStateChanged(ItemEvent e)
    {
        Object o_source = e.getSource();
        if ((o_source instanceof Choice) && ((Choice)o_source) == c_encodings)
        {
            return;
        }
        chgprotocol = (String)e.getItem();
        // The domain field is editable only for the Windows label, and then only when
        // Util.allowChgDomain is set, matching the rule in makeLayout.
        if (chgprotocol.equals((String)Util.res.get("win")))
        {
            t2.setEditable(Util.allowChgDomain);
        }
        else
        {
            t2.setEditable(false);
        }
    }

    private String getEncoding()
    {
        // Turns the selected display string back into an encoding name. It returns null when the
        // shown entry is not a key of ht_encodings.
        return (String)ht_encodings.get(c_encodings.getSelectedItem());
    }

    /**
     * Every exception is caught here and shown as a warning, so processCommand still closes the
     * dialog afterwards. A blank or whitespace-only user name stops before the Machine is touched.
     */
    protected void enter()
    {   
        try
        {
            String uname = t3.getText();
            if (uname.trim().length() == 0)
                throw new Exception((String)Util.res.get("empty_user_name"));
            String pword = t4.getText();
            String ntdomain = t2.getText();

            Machine m = (Machine)target;

            String origtype = m.getType();
            String origDom = m.getDomainName();

            chgprotocol = chgprotocol.trim();
            String s_current_machine_protocol = m.getType();
            // The encoding is written before any protocol check, so it is kept even when the
            // protocol change below fails and returns early.
            m.setMachineEncoding(getEncoding());
            // Maps the display label to an internal type code. An empty or unmatched chgprotocol
            // leaves it null, and then no protocol change happens.
            String new_protocol = null;
            if (chgprotocol.equals((String)Util.res.get("auto")))
            {
                new_protocol = "autodetect";
            }
            else if (chgprotocol.equals((String)Util.res.get("ftp")))
            {
                new_protocol = "FTP";
            }
            else if (chgprotocol.equals((String)Util.res.get("nfs")))
            {
                new_protocol = "NFS";
            }
            else if (chgprotocol.equals((String)Util.res.get("netware")))
            {
                new_protocol = "NETWARE";
            }
            else if (chgprotocol.equals((String)Util.res.get("win")))
            {
                new_protocol = "WIN";
            }

            boolean b_protocol_changed = false;

            // A machine with no current type counts as changed. Otherwise the code is compared
            // with m.getType(), e.g. "FTP" against "NFS" gives a change.
            if (new_protocol != null)
            {
                if (s_current_machine_protocol == null)
                {
                    b_protocol_changed = true;
                }
                else if (!(new_protocol.equals(s_current_machine_protocol)))
                {
                    b_protocol_changed = true;
                }
            }

            if (b_protocol_changed)
            {
                try
                {
                    // For the auto label the type is first forced to "autodetect", then set
                    // through Util.setMachineType, and getMachineType is then called on the
                    // machine.
                    if (chgprotocol.equals((String)Util.res.get("auto")))
                    {
                        m.setType("autodetect");
                        Util.setMachineType(m, chgprotocol);
                        m.getMachineType();
                    }
                    else
                    {
                        Util.setMachineType(m, chgprotocol);
                    }
                    String warning = (String)Util.res.get("applet_warning48");

                    new ConfirmDialog(owner, folder,
                            warning, uname, pword, chgprotocol,
                            origtype, origDom, ntdomain, target, item, tree);
                }
                catch (Exception e)
                {
                    // Any failure rolls the type back to origtype. If that rollback fails too, its
                    // own message is shown instead of applet_warning50. Either way enter() returns
                    // before the credentials are written and before the session is marked changed.
                    try
                    {
                        m.setType(origtype);
                    }
                    catch (InvalidMachineTypeException impte)
                    {
                        owner.warning(impte.getMessage());
                        return;
                    }
                    owner.warning((String)Util.res.get("applet_warning50"));
                    return;
                }
            }

            try
            {
                ntdomain = ntdomain.trim();
                String s_current_domain = m.getDomainName();
                // User name and password are written whether or not the domain changed.
                m.setUserName(uname);
                m.setPassword(pword);
                if (!s_current_domain.equals(ntdomain))
                {
                    // A new domain is stored only on "NT" machines, and the tree label follows it.
                    // Example: domain CORP and name srv1 give \\CORP\srv1, while an empty domain
                    // gives just srv1.
                    if (m.getType().equals("NT"))
                    {
                        m.setDomainName(ntdomain);
                        // we now need to update item text
                        if (!(ntdomain.equals("")))
                        {
                            item.setText("\\\\" + ntdomain + "\\" + m.getName());
                        }
                        else
                        {
                            item.setText(m.getName());
                        }
                    }
                }
            }
            catch (InvalidMachineTypeException impte)
            {
                owner.warning(impte.getMessage());
            }
            // Set even when the InvalidMachineTypeException above was caught, because that catch
            // does not return.
            Util.b_any_changes_made_during_session = true;

        }
        catch (Exception e)
        {
            owner.warning(e.getMessage());
        }
    }

    public void run()
    {
    }

    /**
     * Requests focus again for the component that just gained it. t3 gets this only while it is
     * editable.
     */
    public void focusGained(FocusEvent e)
    {
        Object source = e.getSource();
        if (source == t3 && t3.isEditable())
            t3.requestFocus();
        if (source == t4)
            t4.requestFocus();
        if (source == cg)
            cg.requestFocus();
        if (source == ok)
            ok.requestFocus();
        if (source == cancel)
            cancel.requestFocus();
    }

    public void focusLost(FocusEvent e)
    {
    }

    /**
     * Builds a GridBag layout top to bottom. The prompt comes first, then a label and field for
     * each of the four values, then the encoding row, the type row and the button panel. row is
     * incremented after each field is placed. The method throws if no encoding ends up selected,
     * and it finishes by calling display(), which shows the dialog.
     */
    private void makeLayout(  String prompter, 
                    String p1, String p1inittext, boolean p1editable,
                    String p2str, String p2inittext, boolean p2editable,
                    String p3str, String p3inittext, boolean p3editable,
                    String p4str, String p4inittext, boolean p4editable, boolean p4protected,
                    String protocol,
                    String current_encoding)
                    throws Exception
    {
        this.setLayout(new GridBagLayout());
        // Creates the native peer before components are added and sized.
        this.addNotify();
        prompt = new Label(prompter);
        Util.constrain(this, prompt,0,0,2,1,1,GridBagConstraints.EAST, 1.0,1.0);

        int row = 1;
        t1 = new TextField(20);
        t1.setText(p1inittext);
        t1.setEditable(p1editable);
        Label l = new Label(p1);
        Util.constrain(this, l,0,row,1,1,0,GridBagConstraints.WEST,0.0,0.0);
        Util.constrain(this, t1, 1,row,1,1,1,GridBagConstraints.WEST,1.0,1.0);
        row++;

        p2 = new Label(p2str);
        Util.constrain(this, p2,0,row,1,1,0,GridBagConstraints.WEST,0.0,0.0);
        t2 = new TextField(30);
        t2.setText(p2inittext);
        Util.constrain(this, t2,1,row++,1,1,1,GridBagConstraints.WEST,1.0,1.0);
        t2.setText(p2inittext);
        // only allow changing the domain if the protocol is win
        if (protocol.equals((String)Util.res.get("win")))
        {
            t2.setEditable(Util.allowChgDomain);
        }
        else
        {
            t2.setEditable(false);
        }
        t2.addFocusListener(this);

        p3 = new Label(p3str);
        Util.constrain(this, p3,0,row,1,1,0,GridBagConstraints.WEST,0.0,0.0);
        t3 = new TextField(20);
        t3.setText(p3inittext);
        Util.constrain(this, t3,1,row++,1,1,1,GridBagConstraints.WEST,1.0,1.0);
        t3.addFocusListener(this);
        t3.setEditable(p3editable);

        p4 = new Label(p4str);
        Util.constrain(this, p4,0,row,1,1,0,GridBagConstraints.WEST,0.0,0.0);
        t4 = new TextField(20);
        t4.setText(p4inittext);
        // Masks the password text with '*'.
        t4.setEchoChar('*');
        t4.setEditable(p4editable);
        Util.constrain(this, t4,1,row++,1,1,1,GridBagConstraints.WEST,1.0,1.0);
        t4.addFocusListener(this);

        // put up encoding list
        c_encodings = new Choice();
        // The keys are the encoding display strings, the same strings getEncoding looks up.
        Enumeration e_unsorted_encodings = ht_encodings.keys();
        Enumeration e_encodings = sort(e_unsorted_encodings, current_encoding);
        // Starts at -1 and is incremented before use, so it equals the index of the entry just
        // added.
        int i_selected = -1;
        boolean has_been_selected = false;
        while(e_encodings.hasMoreElements())
        {
            i_selected++;
            String s_curr_encoding = (String)e_encodings.nextElement();
            this.c_encodings.add(s_curr_encoding);
            // sort always puts a non-null current_encoding first, so it is selected at index 0
            // even if it is not a table key. Only a null current_encoding reaches the exception
            // below.
            if (s_curr_encoding.equals(current_encoding))
            {
                this.c_encodings.select(i_selected);
                has_been_selected = true;
            }
        }

        if (!has_been_selected)
        {
            throw new Exception(current_encoding +
             " " + (String)Util.res.get("unknown_encoding"));
        }

        Label encoding_label = new Label((String)Util.res.get("system_encoding_label"));
        Util.constrain(this, encoding_label, 0, row, GridBagConstraints.REMAINDER, 1,
                                        0, GridBagConstraints.WEST, 0.0, 0.0);
        Util.constrain(this, c_encodings,1,row++,1,1,1,GridBagConstraints.WEST,1.0,1.0);
        c_encodings.addItemListener(this);
        c_encodings.addFocusListener(this);        

        p5 = new Label((String)Util.res.get("systypeLabel"));
        Util.constrain(this, p5, 0, row, GridBagConstraints.REMAINDER, 1,
                                        0, GridBagConstraints.WEST, 0.0, 0.0);

        // The type list starts with the current protocol, so cg initially shows it, but
        // chgprotocol stays empty until the user changes the selection.
        cg = createTypesList(protocol);
        Util.constrain(this, cg,1,row++,1,1,1,GridBagConstraints.WEST,1.0,1.0);
        cg.addItemListener(this);
        cg.addFocusListener(this);

        // One listener is shared by both buttons. It reads each button's action command, so Enter
        // on a focused button acts like clicking it.
        ButtonEnterKeyListener button_key_listener = new ButtonEnterKeyListener(this);

        ok = new Button((String)Util.res.get("enter"));
        ok.setActionCommand("enter");
        ok.addActionListener(this);
        ok.addFocusListener(this);
        ok.addKeyListener(button_key_listener);
        cancel = new Button((String)Util.res.get("cancel"));
        cancel.setActionCommand("cancel");
        cancel.addActionListener(this);
        cancel.addFocusListener(this);
        cancel.addKeyListener(button_key_listener);

        Panel bpanel = new Panel();
        bpanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        bpanel.add(ok);
        bpanel.add(cancel);

        Util.constrain(this, bpanel,0,row++,2,1,1,GridBagConstraints.CENTER,1.0,1.0);

        t1.addFocusListener(this);
        // Requested before the dialog is shown; the constructor then requests focus for t1.
        t3.requestFocus();
        display();
        this.setResizable(false);
    }

    public void display()
    {
        // setLocation centres on this 200x150 size, and pack then resizes the dialog around that
        // position.
        this.setSize(200,150);
        setLocation();
        this.pack();
        setVisible(true);
    }


    /**
     * Hides the dialog and releases its native resources, so this instance is not shown again.
     */
    public void unShow()
    {
        this.setVisible(false);
        dispose();
    }

    /**
     * Handles commands from button clicks and from Enter on a focused button. enter() traps its
     * own errors, so after "enter" the cursor is always reset and the dialog closed.
     */
    private void processCommand(String s_command)
    { 
        try
        {   
            if (s_command.equals("enter"))
            {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                enter();
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                unShow();
            }
            else if (s_command.equals("cancel"))
            {
                unShow();
            }   
            else
            {   
                // Unknown commands end up as a warning on the owner.
                throw new IllegalArgumentException("illegal command:"+s_command);
            }   
        }
        catch (Exception e)
        {
            owner.warning(e.getMessage());
        }
    }   

//  -----------  inner classes  --------------

    private static class ButtonEnterKeyListener extends KeyAdapter
    {
        private final VerifyDataDialog dialog;

        private ButtonEnterKeyListener(VerifyDataDialog dialog)
        {
           this.dialog = dialog;
        }

        public void keyPressed(KeyEvent e)
        {
           char c_pressed_key = e.getKeyChar();

           if (c_pressed_key == '\n' || c_pressed_key == '\r')
           {
              try
              {
                 // The cast holds because this listener is added only to the ok and cancel
                 // buttons.
                 Button b_source = (Button)e.getSource();

                 String s_command = b_source.getActionCommand();

                 dialog.processCommand(s_command);
              }
              catch (Exception ex)
              {
                 ex.printStackTrace();
              }
           }
        }
    }

//  -----------  end of inner classes  ---------


    /*
    *  Ensure that the list of encodings is read in from the
    *  property file
    */

    private synchronized void initialiseEncodings()
    {
        // Runs once per class, when the table is still null. A key "encoding_X" with value V
        // stores V -> X. For example, key "encoding_UTF8" with value "Unicode" maps "Unicode" to
        // "UTF8". If two keys share a display value, the first one reached in Util.res.keys order
        // wins and a message is printed for each later one.
        if (ht_encodings == null)
        {
           ht_encodings = new Hashtable();

           Enumeration e_encodings = Util.res.keys();

           while(e_encodings.hasMoreElements())
           {
              String key = (String)e_encodings.nextElement();

              if (key.startsWith("encoding_"))
              {
                 String value = (String)Util.res.get(key);
                 String encoding_name = key.substring("encoding_".length(), key.length());
                 if (ht_encodings.containsKey(value))
                 {
                    System.out.println((String)Util.res.get("change-display-string"));
                 }
                 else
                 {
                    ht_encodings.put(value, encoding_name);
                 }
              }
           }
        }
    }

    // used by createTypesList & makeLayout (to sort entries for display)
    Enumeration sort(Enumeration e_list, String current_encoding)
    {
        // Drops every element equal to current_encoding, sorts the rest and puts a non-null
        // current_encoding first. Example: [b, a, c] with current "c" gives [c, a, b]; with null,
        // all elements are sorted and none is prepended.
        Vector v_list = new Vector();

        System.out.println("current_encoding="+current_encoding);
        while (e_list.hasMoreElements())
        {
            String s_next = (String) e_list.nextElement();
            if (current_encoding != null && !s_next.equals(current_encoding))
            {
                v_list.addElement(s_next);
            }
            else if (current_encoding == null)
            {
                v_list.addElement(s_next);
            }
        }  

        int i_num_elements = v_list.size();
        // Copied into an array because the merge sort works on Object[]. The result is read back
        // from the same array after sort returns.
        Object [] oa_to_be_sorted = new Object[i_num_elements];
        for (int i = 0; i < i_num_elements; i++)
        {
            oa_to_be_sorted[i] = v_list.elementAt(i);
        }
        StringMergeSort merge_sort = new StringMergeSort();
        merge_sort.sort(oa_to_be_sorted);
        Vector v_elements = new Vector(i_num_elements + 4);

        // we want current_encoding to be the first element
        if (current_encoding != null)
        {
            v_elements.addElement(current_encoding);
        }
        for (int i = 0; i < i_num_elements; i++)
        {
            v_elements.addElement(oa_to_be_sorted[i]);
        }

        return v_elements.elements();
    }

    /**
     * Uses String.compareTo, so the order is case-sensitive and by UTF-16 code unit: "Z" sorts
     * before "a".
     */
    class StringMergeSort extends MergeSort
    {
        public int compareElementsAt(int beginLoc, int endLoc)
        {
            String s_beginLoc = (String)toSort[beginLoc];
            String s_endLoc = (String)toSort[endLoc];

            return s_beginLoc.compareTo(s_endLoc);
        }
    }

    /**
     * Builds the protocol choice as the current protocol, then the auto label, then the allowed
     * types in sorted order without the current one. Example: current = ftp label with only
     * allowWin set gives [ftp, auto, win]. The sorted auto entry never passes the filter, but a
     * current protocol equal to the auto label does appear twice.
     */
    Choice createTypesList(String s_current_protocol)
    {
        Choice proto = new Choice();
        String s_type = s_empty_string;
        Vector v_types = new Vector();
        System.out.println("s_current_protocol="+s_current_protocol);

        // first build list of types and sort it
        v_types.addElement((String)Util.res.get("auto"));
        v_types.addElement((String)Util.res.get("ftp"));
        v_types.addElement((String)Util.res.get("win"));
        v_types.addElement((String)Util.res.get("netware"));
        v_types.addElement((String)Util.res.get("nfs"));
        
        // now sort
        Enumeration e_sorted_types = sort(v_types.elements(), null);

        proto.add(s_current_protocol);
        proto.add((String)Util.res.get("auto"));
        // add only allowed types other than the current one
        while (e_sorted_types.hasMoreElements())
        {
            s_type = (String)e_sorted_types.nextElement();

            if  (   (s_type.equals((String)Util.res.get("ftp")) && Util.allowFTP && !(s_type.equals(s_current_protocol))) ||
                (s_type.equals((String)Util.res.get("win")) && Util.allowWin && !(s_type.equals(s_current_protocol))) ||
                (s_type.equals((String)Util.res.get("netware")) && Util.allowNetware && !(s_type.equals(s_current_protocol))) ||
                (s_type.equals((String)Util.res.get("nfs")) && Util.allowNFS && !(s_type.equals(s_current_protocol)))
            )
            {
                proto.add(s_type);
            }
        }
        return proto;
    }

}
