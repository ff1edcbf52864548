/*
 * Runs the older applet client. init copies parameters into Util's static fields, loads the
 * locale's string bundle and asks the server for the user's settings, denied hosts and saved
 * hosts. start then builds TheHood and the FileFrame once and shows any settings error. On quit,
 * removeFrame saves hosts and window data to the server before terminateSession closes the frame.
 * endSession clears frame and hood so a later start builds new ones, and the remaining methods
 * pass tree and message calls to the current frame.
 */
import java.applet.Applet;
import java.awt.Font;
import java.io.BufferedReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

//--------------------------------------------------------------------------------
//  The Java1 applet: reads its parameters and strings, gets the user's settings and
//  saved hosts from the server and opens the FileFrame, which it serves until the
//  session ends
//--------------------------------------------------------------------------------
public class rp extends Applet
{
    private String s_empty_string = "";

    private TheHood hood;
    private FileFrame frame;
    private String settingsError;

    // remote access (Netlet) state, used by FileFrame.doAccess
    boolean rempca = false;
    boolean gotOptions = false;

    public void init()
    {
        // Util's shared static data is reset first, since init can run again in the same VM.
        Util.resetData();
        Util.ffont = new Font("Dialog", Font.PLAIN, 12);
        // parameters are named as the Util fields they fill
        Field[] fields = Util.class.getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
        {
            // A parameter is looked up under every declared field name; setUtilField skips fields
            // it cannot set.
            String value = getParameter(fields[i].getName());
            if (value != null) setUtilField(fields[i], value);
        }
        loadStrings();
        Vector v_hosts = new Vector();
        Vector v_denied = new Vector();
        // Only the last failure is kept: an error from setting denied hosts or machines replaces
        // one from reading.
        settingsError = null;
        try
        {
            readUserSettings(v_hosts, v_denied);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            settingsError = e.getMessage();
        }
        try
        {
            // Runs even after a read failure, using the lines read before the error, so hosts read
            // so far are still applied.
            Util.setDeniedHosts(v_denied);
            Util.setMachinesData(v_hosts);
        }
        catch (Exception e)
        {
            settingsError = e.getMessage();
        }
        Util.storeInitVals();
    }

    public void start()
    {
        // A second start while a frame is open does nothing; after endSession frame is null and a
        // new session is built.
        if (frame != null) return;
        hood = new TheHood(this);
        frame = new FileFrame(this, Util.appName, Util.username);
        // The error waits until here because warnings are shown through the frame.
        if (settingsError != null) frame.warning(settingsError);
    }

    private static void setUtilField(Field field, String value)
    {
        int modifiers = field.getModifiers();
        // Only static, non-final, non-private fields are written. A String field takes the text as
        // is, a boolean field is true only for "true" in any case with surrounding spaces trimmed,
        // and any other type is skipped.
        if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || Modifier.isPrivate(modifiers)) return;
        try
        {
            if (field.getType() == String.class) field.set(null, value);
            else if (field.getType() == boolean.class) field.setBoolean(null, Boolean.valueOf(value.trim()).booleanValue());
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fills Util.res from the strings bundle Util.bundle for Util.locale ("ll_CC").
     */
    private void loadStrings()
    {
        StringTokenizer parts = new StringTokenizer(Util.locale, "_");
        // Example: "de_CH" gives Locale de, CH; "de" gives de alone; an empty Util.locale gives an
        // empty language.
        String language = parts.hasMoreTokens() ? parts.nextToken() : "";
        Locale locale = parts.hasMoreTokens() ? new Locale(language, parts.nextToken()) : new Locale(language);
        ResourceBundle bundle = ResourceBundle.getBundle(Util.bundle, locale);
        for (Enumeration keys = bundle.getKeys(); keys.hasMoreElements(); )
        {
            String key = (String) keys.nextElement();
            Util.res.put(key, bundle.getString(key));
        }
    }

    /**
     * getUserSettings: "name=value" lines for Util's settings, "deniedhost=NAME" lines, then
     * per saved host a "[host]" line followed by its fields.
     */
    private void readUserSettings(Vector v_hosts, Vector v_denied) throws Exception
    {
        Hashtable ht_request = new Hashtable();
        ht_request.put("func", "getUserSettings");
        ht_request.put("usersession", Util.usersessionid);
        BufferedReader br = new CGIConn(this, ht_request, Util.NetFileURL).sendRequest();
        Vector v_host = null;
        String line;
        while ((line = br.readLine()) != null)
        {
            // An ERROR: line stops reading and throws with the rest of the line as the message;
            // hosts and denied names read before it stay in the vectors.
            if (line.startsWith("ERROR:")) throw new Exception(line.substring("ERROR:".length()));
            // After the first [host] line every later line goes to the current host, so denied
            // hosts and settings must come first. Example: "a=1", "[host]", "machine_name=x",
            // "deniedhost=y" gives setting a and one host with two lines, but no denied host.
            if (line.equals("[host]"))
            {
                v_host = new Vector();
                v_hosts.addElement(v_host);
            }
            else if (v_host != null)
            {
                v_host.addElement(line);
            }
            else if (line.startsWith("deniedhost="))
            {
                v_denied.addElement(line.substring("deniedhost=".length()));
            }
            else if (line.indexOf('=') > 0)
            {
                try
                {
                    // The name is the text before the first '=' and the value everything after it,
                    // so a value may itself hold '='.
                    setUtilField(Util.class.getDeclaredField(line.substring(0, line.indexOf('='))), line.substring(line.indexOf('=') + 1));
                }
                catch (NoSuchFieldException e)
                {
                    // a setting of the Java2 client, which the Java1 client has no field for
                }
            }
        }
        br.close();
    }

    /**
     * saveUserSettings: the window size and place and the hosts with their shares, in the
     * fields initialiseMachinesTree reads.
     */
    private void saveUserSettings() throws Exception
    {
        Vector v_hosts = new Vector();
        Vector v_machines = hood.getMachines();
        for (int i = 0; i < v_machines.size(); i++)
        {
            Machine m = (Machine) v_machines.elementAt(i);
            Vector v_host = new Vector();
            v_host.addElement("machine_name=" + m.getName());
            v_host.addElement("machine_type=" + m.getType());
            v_host.addElement("machine_encoding=" + m.getMachineEncodingName());
            v_host.addElement("machine_domain=" + m.getDomainName());
            v_host.addElement("machine_password=" + m.getPassword());
            // A null user name is written as empty text rather than "null".
            v_host.addElement("machine_user_name=" + (m.getUserName() == null ? s_empty_string : m.getUserName()));
            Vector v_shares = m.getShares();
            for (int j = 0; j < v_shares.size(); j++)
            {
                VMS v = (VMS) v_shares.elementAt(j);
                v_host.addElement("share_name=" + v.getName());
                // Share passwords are written only for Windows machines; other hosts save just the
                // share names.
                if (m.isWindows()) v_host.addElement("share_password=" + v.getPass());
            }
            v_hosts.addElement(v_host);
        }
        Hashtable ht_request = new Hashtable();
        ht_request.put("func", "saveUserSettings");
        ht_request.put("usersession", Util.usersessionid);
        ht_request.put("winsize", Util.winsize);
        ht_request.put("winloc", Util.winloc);
        ht_request.put("hosts", v_hosts);
        BufferedReader br = new CGIConn(this, ht_request, Util.NetFileURL).sendRequest();
        String line;
        while ((line = br.readLine()) != null)
        {
            // The answer is read to its end only to find an ERROR: line; other lines are ignored.
            if (line.startsWith("ERROR:")) throw new Exception(line.substring("ERROR:".length()));
        }
        br.close();
    }

    /**
     * Saves the session's changes, then closes the frame and ends the session. A failed save
     * shows the frame again with the error.
     */
    void removeFrame(FileFrame f)
    {
        try
        {
            // If saving fails, the frame is shown again with the error and the session stays open,
            // so the user can retry.
            saveUserSettings();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            f.setVisible(true);
            f.warning(e.getMessage());
            return;
        }
        terminateSession();
    }

    /**
     * Closes the frame and its dialogs and ends the session.
     */
    void terminateSession()
    {
        // frame may already be null after endSession, in which case only the state is cleared
        // again.
        if (frame != null)
        {
            frame.setVisible(false);
            frame.closeThis();
            frame.dispose();
        }
        endSession();
    }

    /**
     * Forgets the session: a new start() begins another with the applet's data.
     */
    void endSession()
    {
        frame = null;
        hood = null;
        System.out.println("session ended");
    }

    TheHood getHood()
    {
        return hood;
    }

    FileFrame getFrame()
    {
        return frame;
    }

    Expandable getLastRemote()
    {
        return null;
    }

    String getLastRemoteName()
    {
        return null;
    }

    void addMachine(Machine m)
    {
        // These pass-through calls use the current frame, so they fail with a null frame between
        // endSession and the next start.
        frame.addMachine(m);
    }

    void addVMS(VMS vms, Object parent)
    {
        frame.addVMS(vms, parent);
    }

    void addDirectory(Directory d, Object parent)
    {
        frame.addDirectory(d, parent);
    }

    void removeDirectory(Directory d)
    {
        frame.removeDirectory(d);
    }

    void addFile(RPFile f)
    {
        frame.addFile(f);
    }

    void clearTree(Object o)
    {
        frame.clearTree(o);
    }

    void updateTree()
    {
        frame.updateTree();
    }

    void updateTree(boolean expandTree)
    {
        frame.updateTree(expandTree);
    }

    void warning(FileFrame f, String msg)
    {
        // The message goes to the frame passed in, not to the applet's own frame field.
        f.warning(msg);
    }

    void doInfoDialog(FileFrame f, String msg)
    {
        f.doInfoDialog(msg);
    }
}
