/*
 * Stand-in for com.sun.deploy.net.proxy.ManualProxyHandler: every URL goes through the configured
 * HTTP proxy.
 */
package com.sun.deploy.net.proxy;

import java.net.URL;

public class ManualProxyHandler implements ProxyHandler {
    private BrowserProxyInfo info;

    public void init(BrowserProxyInfo info) {
        this.info = info;
    }

    public ProxyInfo[] getProxyInfo(URL url) {
        return new ProxyInfo[] { new ProxyInfo(info.getHttpHost(), info.getHttpPort(), null, -1) };
    }
}
