/*
 * Replaces the JDK http protocol handler. For every proxy type except DIRECT, it first blocks
 * until ProxyConfigUtil reports the proxy parameters are set. Connections with no proxy become
 * retrying HttpURLDoubleConnection objects, while connections through a given proxy use the
 * parent's connection and get no retries.
 */
package com.db.abprof.common.connection.http;

import com.db.abprof.common.config.proxy.ProxyConfigUtil;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 *  Overrides method of sun.net.www.protocol.http.Handler
 *  for purpose of giving in use our own HTTP connection that extends
 *  sun.net.www.protocol.http.HttpURLConnection and allows several HTTP connection attempts. 
 */
public class Handler extends sun.net.www.protocol.http.Handler {
    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        if (null == proxy) {
            waitForProxyParametersSet();
            // Passing this handler ties the new connection to this handler.
            return new HttpURLDoubleConnection(url, null, this);
        }

        switch(proxy.type()) {
            case HTTP:
            case SOCKS:
                waitForProxyParametersSet();
                return super.openConnection(url, proxy);
            // Any other proxy type, such as DIRECT, opens immediately without waiting.
            default:
                return super.openConnection(url, proxy);
        }
    }

    /**
     * Waits until the proxy parameters are set; an interruption is rethrown as an IOException.
     * @see com.db.abprof.common.config.proxy.ProxyConfigUtil#waitForProxyParametersSet()
     */
    private static void waitForProxyParametersSet() throws IOException {
        try {
            ProxyConfigUtil.waitForProxyParametersSet();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
