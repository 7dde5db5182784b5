/*
 * Stand-in for com.sun.deploy.net.proxy.ProxyUnavailableException.
 */
package com.sun.deploy.net.proxy;

public class ProxyUnavailableException extends Exception {
    public ProxyUnavailableException(String message) {
        super(message);
    }
}
