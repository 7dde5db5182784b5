/*
 * Stand-in for com.sun.deploy.services.Service: gives the browser proxy configuration.
 */
package com.sun.deploy.services;

import com.sun.deploy.net.proxy.BrowserProxyConfig;

public class Service {
    public BrowserProxyConfig getProxyConfig() {
        return new BrowserProxyConfig();
    }
}
