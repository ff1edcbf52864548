package com.sun.portal.netfile.applet.java2.model;

/**
 * A folder of a share, below the share or another folder.
 */
public class FolderNode extends NetFileNode {

    private final NetFileNode parent;

    public FolderNode(NetFileNode parent, String name) {
        super(name);
        this.parent = parent;
    }

    public ShareNode getShareNode() {
        // Climbs the parents until it reaches a ShareNode. A parent that is neither a ShareNode
        // nor a FolderNode throws ClassCastException.
        return parent instanceof ShareNode ? (ShareNode) parent : ((FolderNode) parent).getShareNode();
    }

    /** The folder's path in its share, e.g. "/reports/2024". */
    public String getPath() {
        // Only FolderNode parents add to the path, so a folder directly under its share gives
        // "/name".
        return (parent instanceof FolderNode ? ((FolderNode) parent).getPath() : "") + "/" + getName();
    }
}
