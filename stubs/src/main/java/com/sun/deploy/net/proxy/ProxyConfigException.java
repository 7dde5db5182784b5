/*
 * Stand-in for com.sun.deploy.net.proxy.ProxyConfigException.
 */
package com.sun.deploy.net.proxy;

public class ProxyConfigException extends Exception {
    public ProxyConfigException(String message) {
        super(message);
    }

    public ProxyConfigException(String message, Throwable cause) {
        super(message, cause);
    }
}
