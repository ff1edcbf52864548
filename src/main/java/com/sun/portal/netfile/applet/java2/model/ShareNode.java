/*
 * Holds a share's name, the system it belongs to and the login used to open it. The system link is
 * fixed, while the user name and password are replaced together through setLogin.
 */
package com.sun.portal.netfile.applet.java2.model;

/**
 * A share of a system, opened with its own login.
 */
public class ShareNode extends NetFileNode {

    private final SystemNode systemNode;
    private String userName;
    private String password;

    public ShareNode(SystemNode systemNode, String name, String userName, String password) {
        super(name);
        this.systemNode = systemNode;
        this.userName = userName;
        this.password = password;
    }

    public SystemNode getSystemNode() {
        return systemNode;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public void setLogin(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
