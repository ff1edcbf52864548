package com.sun.portal.netfile.applet.java2.model;

import java.util.Vector;

/**
 * The top of the tree, holding the user's systems. There is one per client.
 */
public class RootNode extends NetFileNode {

    /**
     * Created when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final RootNode instance = new RootNode();

    private final Vector systems = new Vector();

    private RootNode() {
        super("");
    }

    public static RootNode getInstance() {
        return instance;
    }

    /** The system of this name, or null. */
    public synchronized SystemNode getSystemNode(String name) {
        // Linear search by exact name. With duplicate names, the one added first wins.
        for (int i = 0; i < systems.size(); i++) {
            SystemNode system = (SystemNode) systems.elementAt(i);
            if (system.getName().equals(name)) return system;
        }
        return null;
    }

    public synchronized void addSystemNode(SystemNode system) {
        // There is no duplicate check: adding a name twice keeps both.
        systems.addElement(system);
    }

    public synchronized void removeSystemNode(SystemNode system) {
        // Removes only the first matching element. Nodes do not override equals, so the match is
        // by identity.
        systems.removeElement(system);
    }

    public synchronized void removeAllSystemNodes() {
        systems.removeAllElements();
    }
}
