package com.sun.portal.netfile.transport;

import java.io.Serializable;
import java.util.Vector;

/**
 * The server's answer to a NetFileRequest: an answer type and the objects it carries.
 */
public class NetFileResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int responseType;
    /**
     * Stored as given, not copied, so later changes to the caller's Vector show here.
     */
    private final Vector responseObject;

    public NetFileResponse(int responseType, Vector responseObject) {
        this.responseType = responseType;
        this.responseObject = responseObject;
    }

    public int getNetFileResponseType() {
        return responseType;
    }

    public Vector getNetFileResponseObject() {
        return responseObject;
    }
}
