/*
 * Stand-in for com.sun.deploy.net.proxy.BrowserProxyInfo: the proxy type and its settings.
 */
package com.sun.deploy.net.proxy;

/**
 * Holds only the type, the HTTP host and port, and the auto-config URL. The deployment class also
 * carries HTTPS, FTP and SOCKS settings and bypass lists.
 */
public class BrowserProxyInfo {
    private int type;
    private String httpHost;
    private int httpPort;
    private String autoConfigURL;

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getHttpHost() { return httpHost; }
    public void setHttpHost(String httpHost) { this.httpHost = httpHost; }
    public int getHttpPort() { return httpPort; }
    public void setHttpPort(int httpPort) { this.httpPort = httpPort; }
    public String getAutoConfigURL() { return autoConfigURL; }
    public void setAutoConfigURL(String autoConfigURL) { this.autoConfigURL = autoConfigURL; }

    @Override
    public String toString() {
        return "BrowserProxyInfo[type=" + type + ",http=" + httpHost + ":" + httpPort + ",autoConfigURL=" + autoConfigURL + "]";
    }
}
