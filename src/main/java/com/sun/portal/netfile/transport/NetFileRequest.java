package com.sun.portal.netfile.transport;

import java.io.Serializable;
import java.util.Hashtable;

/**
 * One request of the Java2 client to the server: an id, the session, a target (the file or
 * folder it is about, may be empty), a request type and the request's data.
 */
public class NetFileRequest implements Serializable {

    /**
     * Pinned so both ends accept the same serialized form. It must change if the fields change
     * incompatibly.
     */
    private static final long serialVersionUID = 1L;

    private final String requestID;
    private final String sessionID;
    private final String target;
    private final int requestType;
    /**
     * Starts as an empty table, so getRequestData is not null unless setRequestData(null) is
     * called.
     */
    private Hashtable requestData = new Hashtable();

    public NetFileRequest(String requestID, String sessionID, String target, int requestType) {
        this.requestID = requestID;
        this.sessionID = sessionID;
        this.target = target;
        this.requestType = requestType;
    }

    public String getRequestID() {
        return requestID;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getTarget() {
        return target;
    }

    public int getNetFileRequestType() {
        return requestType;
    }

    /**
     * This is the live table: entries put into it are sent with the request.
     */
    public Hashtable getRequestData() {
        return requestData;
    }

    public void setRequestData(Hashtable requestData) {
        this.requestData = requestData;
    }
}
