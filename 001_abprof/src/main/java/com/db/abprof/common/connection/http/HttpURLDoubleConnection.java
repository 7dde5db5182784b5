/*
 * Makes an HTTP connection retry its connect. connect hands control to AttemptsMaker, which calls
 * connectOnce for each attempt and reads isConnected, exposing the parent's protected connected
 * flag, to stop once connected.
 */
package com.db.abprof.common.connection.http;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;

import sun.net.www.protocol.http.HttpURLConnection;

/**
 * The HttpURLDoubleConnection class overrides sun.net.www.protocol.http.HttpURLConnection
 * in order to make several connection attempts in case of failures.
 */
public class HttpURLDoubleConnection extends HttpURLConnection implements SeveralAttemptsConnection {

    protected HttpURLDoubleConnection(URL url, Proxy proxy, sun.net.www.protocol.http.Handler handler) throws IOException {
        super(url, proxy, handler);
    }

    public void connect() throws IOException {
        new AttemptsMaker(this).connectSeveralTimes();
    }

    public void connectOnce() throws IOException {
        // Must call the parent's connect; calling this class's connect would re-enter the retry
        // loop.
        super.connect();
    }

    public boolean isConnected() {
        return connected;
    }

}
