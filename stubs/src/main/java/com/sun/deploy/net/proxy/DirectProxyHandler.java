/*
 * Stand-in for com.sun.deploy.net.proxy.DirectProxyHandler: every URL goes direct.
 */
package com.sun.deploy.net.proxy;

import java.net.URL;

public class DirectProxyHandler implements ProxyHandler {
    public void init(BrowserProxyInfo info) {
    }

    public ProxyInfo[] getProxyInfo(URL url) {
        return new ProxyInfo[] { new ProxyInfo(null, -1, null, -1) };
    }
}
