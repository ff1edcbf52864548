package com.sun.portal.netfile.applet.java2.model;

/**
 * A node of the Java2 client's tree: the root, a system (host), a share or a folder.
 */
public abstract class NetFileNode {

    private final String name;

    /**
     * The name is fixed for the node's life, and toString returns it unchanged.
     */
    protected NetFileNode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }
}
