package com.pridalio.android.analytics.common.interfaces;

// A request to a server: run it, then let go of its connection
public interface IRequest {
    /**
     * Returns the server's reply as text; any failure is thrown.
     */
    String request() throws Exception;

    void close();
}
