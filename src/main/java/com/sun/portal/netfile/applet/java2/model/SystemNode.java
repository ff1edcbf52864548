package com.sun.portal.netfile.applet.java2.model;

import java.util.Vector;

/**
 * A host of the user: its type (FTP, NFS, NETWARE, WIN or NT, AUTODETECT until the server
 * tells), domain, login, encoding and shares. A system of a type or name the user may not use is
 * not allowed.
 */
public class SystemNode extends NetFileNode {

    private String type;
    private String domain;
    private String userName;
    private String password;
    private String encoding;
    /**
     * A system stays allowed until setAllowedSystemNode(false) is called.
     */
    private boolean allowed = true;
    private final Vector shares = new Vector();

    public SystemNode(String name, String type, String domain, String userName, String password, String encoding) {
        super(name);
        this.type = type;
        this.domain = domain;
        this.userName = userName;
        this.password = password;
        this.encoding = encoding;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /** Whether this is a Windows system (WIN or NT), whose shares keep their own login. */
    public boolean isWindows() {
        // Exact, case-sensitive compare: a null type or "win" counts as not Windows.
        return "WIN".equals(type) || "NT".equals(type);
    }

    /** Takes the domain, login and encoding of the other system (as edited). */
    public void setHostData(SystemNode edited) {
        // Only host data is copied. Name, type, the allowed flag and the shares stay as they are.
        domain = edited.domain;
        userName = edited.userName;
        password = edited.password;
        encoding = edited.encoding;
    }

    public String getDomain() {
        return domain;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getEncoding() {
        return encoding;
    }

    public boolean isAllowedSystemNode() {
        return allowed;
    }

    public void setAllowedSystemNode(boolean allowed) {
        this.allowed = allowed;
    }

    /** The share of this name, or null. */
    public synchronized ShareNode getShareNode(String name) {
        for (int i = 0; i < shares.size(); i++) {
            ShareNode share = (ShareNode) shares.elementAt(i);
            if (share.getName().equals(name)) return share;
        }
        return null;
    }

    public synchronized Vector getShareNodes() {
        // Returns a copy, so callers can iterate while shares are added or removed. The ShareNode
        // objects inside are the same ones.
        return new Vector(shares);
    }

    public synchronized void addShareNode(ShareNode share) {
        // There is no duplicate check, so getShareNode returns the first of several equal names.
        shares.addElement(share);
    }

    public synchronized void removeShareNode(ShareNode share) {
        shares.removeElement(share);
    }
}
