/*
 * Stand-in for com.sun.deploy.net.proxy.BrowserProxyConfig. Instead of asking a browser it reads
 * the deployment proxy settings from system properties: deployment.proxy.type (0 none, 1 manual,
 * 2 auto), deployment.proxy.http.host, deployment.proxy.http.port and
 * deployment.proxy.auto.config.url.
 */
package com.sun.deploy.net.proxy;

public class BrowserProxyConfig {
    public BrowserProxyInfo getBrowserProxyInfo() {
        BrowserProxyInfo info = new BrowserProxyInfo();
        info.setType(Integer.getInteger("deployment.proxy.type", 0));
        info.setHttpHost(System.getProperty("deployment.proxy.http.host"));
        info.setHttpPort(Integer.getInteger("deployment.proxy.http.port", 80));
        info.setAutoConfigURL(System.getProperty("deployment.proxy.auto.config.url"));
        return info;
    }

    @Override
    public String toString() {
        return "BrowserProxyConfig[system properties]";
    }
}
