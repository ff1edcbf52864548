import java.io.BufferedReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

//--------------------------------------------------------------------------------
//  A Machine is one remote host of the user, of type FTP, NFS, NETWARE, WIN or NT,
//  holding the shares (VMS) the user opened on it
//--------------------------------------------------------------------------------
public class Machine implements Expandable
{
    private String s_empty_string = "";

    private TheHood hood;
    private String name;
    private String domain = s_empty_string;
    private String protocol;
    private String type;
    private String encoding;
    private String userName;
    private String password;
    private String fileSeparator = "/";
    private Vector shares = new Vector();

    Machine(TheHood hood, String name)
    {
        // A null domain becomes empty, and a null encoding falls back to Util.charSetDefault.
        this(hood, name, null, null, null);
    }

    Machine(TheHood hood, String name, String domain, String protocol, String encoding)
    {
        this.hood = hood;
        this.name = name;
        setDomainName(domain);
        this.protocol = protocol;
        setMachineEncoding(encoding);
    }

    String getName()
    {
        return name;
    }

    public String toString()
    {
        return name;
    }

    TheHood getParent()
    {
        return hood;
    }

    rp getApplet()
    {
        return hood.getApplet();
    }

    /**
     * Empty for FTP, NFS and NETWARE machines once their type is known; never null.
     */
    String getDomainName()
    {
        return domain;
    }

    void setDomainName(String domain)
    {
        this.domain = (domain == null) ? s_empty_string : domain;
    }

    String getProtocol()
    {
        return protocol;
    }

    void setProtocol(String protocol)
    {
        this.protocol = protocol;
    }

    String getType()
    {
        return type;
    }

    /**
     * Accepts the known types, "autodetect" and the empty type (not yet known). The file
     * separator follows the type: backslash for WIN and NT, slash for the others.
     */
    void setType(String type) throws InvalidMachineTypeException
    {
        // A null type matches none of these and is refused.
        if (!isKnownType(type) && !"autodetect".equals(type) && !s_empty_string.equals(type))
            throw new InvalidMachineTypeException(name, type);
        this.type = type;
        // "autodetect" and the empty type get "/".
        fileSeparator = isWindows() ? "\\" : "/";
    }

    private static boolean isKnownType(String type)
    {
        return "FTP".equals(type) || "NFS".equals(type) || "NETWARE".equals(type) || "WIN".equals(type) || "NT".equals(type);
    }

    boolean isWindows()
    {
        return "WIN".equals(type) || "NT".equals(type);
    }

    String getFileSeparator()
    {
        return fileSeparator;
    }

    void setFileSeparator(String separator)
    {
        fileSeparator = separator;
    }

    String getUserName()
    {
        return userName;
    }

    /**
     * Credentials belong to a machine whose type is known. The shares of an FTP, NFS or NetWare
     * host all use the machine's login.
     */
    void setUserName(String userName) throws InvalidMachineTypeException
    {
        checkTypeKnown();
        this.userName = userName;
        // Only FTP, NFS and NetWare shares take the machine's login. WIN and NT shares keep their
        // own credentials.
        if (needInfo()) for (int i = 0; i < shares.size(); i++) ((VMS) shares.elementAt(i)).setUserName(userName, true);
    }

    /**
     * Never null: a machine without a password gives the empty string.
     */
    String getPassword()
    {
        return (password == null) ? s_empty_string : password;
    }

    void setPassword(String password) throws InvalidMachineTypeException
    {
        checkTypeKnown();
        this.password = password;
        if (needInfo()) for (int i = 0; i < shares.size(); i++) ((VMS) shares.elementAt(i)).setPass(password, true);
    }

    private void checkTypeKnown() throws InvalidMachineTypeException
    {
        // String.valueOf makes a null type appear as "null" in the message.
        if (!isKnownType(type)) throw new InvalidMachineTypeException(name, String.valueOf(type));
    }

    /**
     * Takes an encoding name (as in the "encoding_NAME" resource keys) or its display string.
     */
    void setMachineEncoding(String encoding)
    {
        this.encoding = encoding;
        // A null encoding or a name that is already a resource key is kept as given.
        if (encoding == null || Util.res.containsKey("encoding_" + encoding)) return;
        // A display string is mapped back to its name. If several keys share it, the last one
        // enumerated wins, and with no match the given string is kept.
        for (Enumeration keys = Util.res.keys(); keys.hasMoreElements(); )
        {
            String key = (String) keys.nextElement();
            if (key.startsWith("encoding_") && encoding.equals(Util.res.get(key)))
                this.encoding = key.substring("encoding_".length());
        }
    }

    String getMachineEncodingName()
    {
        return (encoding == null) ? Util.charSetDefault : encoding;
    }

    String getMachineEncodingDisplayString()
    {
        String display = (String) Util.res.get("encoding_" + getMachineEncodingName());
        return (display == null) ? getMachineEncodingName() : display;
    }

    /**
     * The key of this machine in Util.hostData: name*domain for NT, the name for the others.
     */
    String getHostdataName()
    {
        // E.g. name "host1" and domain "CORP" give "host1*CORP".
        if ("NT".equals(type)) return name + "*" + domain;
        return name;
    }

    /**
     * Asks the server for the type of this host ("autodetect" lets the server find it) and takes
     * it on. An unknown host, a denied type and a denied host are refused.
     */
    String getMachineType() throws MachineException
    {
        // Null, empty and "autodetect" are all sent to the server as "autodetect".
        boolean b_autodetect = (type == null) || type.equals(s_empty_string) || type.equals("autodetect");
        Hashtable ht_request = new Hashtable();
        ht_request.put("func", "getMachineType");
        ht_request.put("machine", name);
        ht_request.put("type", b_autodetect ? "autodetect" : type);
        ht_request.put("domain", domain);
        ht_request.put("username", (userName == null) ? s_empty_string : userName);
        ht_request.put("pass", getPassword());
        ht_request.put("machine_encoding", getMachineEncodingName());
        String s_type = null;
        try
        {
            BufferedReader br = new CGIConn(getApplet(), ht_request, Util.NetFileURL).sendRequest();
            String line;
            // The first non-blank trimmed line is the type, and later lines are not read. An
            // "ERROR:" line before it aborts the call.
            while (s_type == null && (line = br.readLine()) != null)
            {
                line = line.trim();
                if (line.startsWith("ERROR:"))
                {
                    String text = line.substring("ERROR:".length());
                    // Only "not_found" is localised. Any other error text is shown as the server
                    // sent it.
                    if (text.equals("not_found")) text = (String) Util.res.get("not_found");
                    throw new MachineException(name, text);
                }
                if (line.length() > 0) s_type = line;
            }
            br.close();
        }
        catch (IOException e)
        {
            throw new MachineException(name, e.getMessage());
        }
        if (s_type == null) throw new MachineException(name, (String) Util.res.get("error_in_communication_to_server"));
        // An unknown type from the server throws InvalidMachineTypeException, a MachineException.
        // The type is stored before the denial checks, so a denied machine still keeps it.
        setType(s_type);
        // Keeps getDomainName() empty for FTP, NFS and NetWare hosts.
        if (!isWindows()) domain = s_empty_string;
        if (Util.isMachineTypeDenied(this))
            throw new MachineException(name, Util.getTypeDenialDisplayString(s_type, b_autodetect));
        if (Util.isHostDenied(name))
            throw new MachineException(name, (String) Util.res.get("host_is_denied"));
        Util.setProtocolType(this, s_type);
        return s_type;
    }

    /**
     * FTP, NFS and NetWare hosts cannot list their shares: the user names one.
     */
    public boolean needInfo()
    {
        return "FTP".equals(type) || "NFS".equals(type) || "NETWARE".equals(type);
    }

    /**
     * FTP, NFS and NetWare shares are each opened with a login; an NT host needs a password
     * until it has one; a WIN host never asks here.
     */
    boolean needPass() throws MachineException
    {
        if (needInfo()) return true;
        if ("NT".equals(type)) return getPassword().length() == 0;
        if ("WIN".equals(type)) return false;
        // An unknown, empty or "autodetect" type cannot answer this and is refused.
        throw new MachineException(name, (String) Util.res.get("applet_warning7"));
    }

    /**
     * Shows the machine's shares in the tree.
     */
    public synchronized boolean expand(boolean refresh) throws MachineException
    {
        // refresh is not used. The tree is always rebuilt from the shares held here, with no
        // server call.
        hood.clearTree(this);
        for (int i = 0; i < shares.size(); i++) hood.addVMS((VMS) shares.elementAt(i), this);
        hood.updateTree();
        return true;
    }

    /**
     * With uname set: user, password and a share name. Without uname: user and password
     * (thing1, thing2), or only a share name (thing2) when thing1 is null too.
     */
    public void DataEntry(FileFrame f, String uname, String thing1, String thing2, boolean doExpand) throws RPException
    {
        String share = thing2;
        // E.g. (null, "bob", "pw") sets user and password and adds no share. (null, null, "docs")
        // adds share "docs". ("bob", "pw", "docs") does both.
        if (uname == null && thing1 != null)
        {
            setUserName(thing1);
            setPassword(thing2);
            share = null;
        }
        else if (uname != null)
        {
            setUserName(uname);
            setPassword(thing1);
        }
        // The new share gets the machine's password and user, and the user may still be null.
        if (share != null) addShare(share, getPassword(), userName);
        if (doExpand) expand(true);
    }

    /**
     * Adds a share of a WIN or NT host, with its own password and user.
     */
    void AddPCShare(String share, String pass, String user, FileFrame f) throws RPException
    {
        // A null user falls back to the machine's user.
        addShare(share, pass, (user == null) ? userName : user);
        expand(true);
    }

    private void addShare(String share, String pass, String user) throws MachineException
    {
        // Share names are compared with equals, so names differing only in case are not
        // duplicates.
        if (getVMS(share) != null) throw new MachineException(share, (String) Util.res.get("already_exists"));
        addVMS(new VMS(this, share, pass, user));
    }

    /**
     * Maps the NetWare user: the login the machine's shares use.
     */
    void mapNWuser(FileFrame f, String user, String pass) throws InvalidMachineTypeException
    {
        setUserName(user);
        setPassword(pass);
    }

    /**
     * No remote access service (Netlet) is reachable from this client: nothing is opened.
     */
    String enableRemoteAccess(FileFrame f, String accessType) throws RPException
    {
        // Always returns null.
        return null;
    }

    VMS getVMS(String share)
    {
        for (int i = 0; i < shares.size(); i++)
        {
            VMS v = (VMS) shares.elementAt(i);
            if (v.getName().equals(share)) return v;
        }
        return null;
    }

    Vector getShares()
    {
        // Returns the internal Vector itself, so changes made by callers change this machine's
        // shares.
        return shares;
    }

    void addVMS(VMS vms)
    {
        // Unlike addShare, this does not check for a duplicate name.
        shares.addElement(vms);
    }

    void removeVMS(VMS vms)
    {
        shares.removeElement(vms);
    }

    void clearVMS()
    {
        shares.removeAllElements();
    }

    void clearTree(Object o)
    {
        hood.clearTree(o);
    }

    void updateTree()
    {
        hood.updateTree();
    }
}
