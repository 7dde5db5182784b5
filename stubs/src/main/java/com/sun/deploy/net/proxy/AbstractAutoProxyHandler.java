/*
 * Stand-in for com.sun.deploy.net.proxy.AbstractAutoProxyHandler: init loads the proxy
 * auto-config script from the configured URL into autoProxyScript, and extractAutoProxySetting
 * turns a FindProxyForURL answer such as "PROXY h:p; SOCKS h:p; DIRECT" into ProxyInfo entries.
 */
package com.sun.deploy.net.proxy;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAutoProxyHandler implements ProxyHandler {
    protected StringBuilder autoProxyScript = new StringBuilder();

    protected abstract boolean isIExplorer();

    public void init(BrowserProxyInfo info) throws ProxyConfigException {
        try (InputStream in = new URL(info.getAutoConfigURL()).openStream()) {
            autoProxyScript = new StringBuilder(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new ProxyConfigException("Cannot load auto proxy script " + info.getAutoConfigURL(), e);
        }
    }

    protected ProxyInfo[] extractAutoProxySetting(String setting) {
        List<ProxyInfo> res = new ArrayList<>();
        for (String entry : setting.split(";")) {
            String[] parts = entry.trim().split("\\s+");
            if (parts.length == 2 && parts[1].contains(":")) {
                String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
                int port = Integer.parseInt(parts[1].substring(parts[1].lastIndexOf(':') + 1));
                if ("PROXY".equalsIgnoreCase(parts[0])) {
                    res.add(new ProxyInfo(host, port, null, -1));
                } else if ("SOCKS".equalsIgnoreCase(parts[0])) {
                    res.add(new ProxyInfo(null, -1, host, port));
                }
            } else if ("DIRECT".equalsIgnoreCase(parts[0])) {
                res.add(new ProxyInfo(null, -1, null, -1));
            }
        }
        if (res.isEmpty()) {
            res.add(new ProxyInfo(null, -1, null, -1));
        }
        return res.toArray(new ProxyInfo[0]);
    }
}
