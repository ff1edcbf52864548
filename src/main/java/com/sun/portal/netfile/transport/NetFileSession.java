package com.sun.portal.netfile.transport;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * The session of the Java2 client: its id, the user's session settings and the strings, as
 * answered to request 901.
 */
public class NetFileSession {

    private final String sessionID;
    private final HashMap settings;
    private final Hashtable strings;

    /**
     * The maps are kept without copying, so changes made through getSettings or getStrings alter
     * the session's own maps.
     */
    public NetFileSession(String sessionID, HashMap settings, Hashtable strings) {
        this.sessionID = sessionID;
        this.settings = settings;
        this.strings = strings;
    }

    public String getSessionID() {
        return sessionID;
    }

    public HashMap getSettings() {
        return settings;
    }

    public Hashtable getStrings() {
        return strings;
    }
}
