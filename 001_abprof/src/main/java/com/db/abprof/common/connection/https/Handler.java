/*
 * Replaces the JDK https protocol handler. For every proxy type except DIRECT, it blocks until
 * ProxyConfigUtil reports the proxy parameters are set. The connection always comes from the
 * parent handler, so unlike the http handler there are no connect retries.
 */
package com.db.abprof.common.connection.https;

import com.db.abprof.common.config.proxy.ProxyConfigUtil;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;

/**
 *  Overrides method of sun.net.www.protocol.https.Handler
 *  so that connections wait until the proxy parameters are set.
 */
public class Handler extends sun.net.www.protocol.https.Handler {
    @Override
    protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
        if (null == proxy) {
            waitForProxyParametersSet();
            // Passes null explicitly so the parent handles it as the no-proxy case.
            return super.openConnection(url, null);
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
