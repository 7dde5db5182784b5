/*
 * Stand-in for com.sun.deploy.net.proxy.ProxyHandler: answers the proxies for a URL.
 */
package com.sun.deploy.net.proxy;

import java.net.URL;

public interface ProxyHandler {
    void init(BrowserProxyInfo info) throws ProxyConfigException;

    ProxyInfo[] getProxyInfo(URL url) throws ProxyUnavailableException;
}
