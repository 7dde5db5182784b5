/*
 * Stand-in for com.sun.deploy.services.ServiceManager (the Java 8 deployment services, not in
 * Java 17): selects the platform service; this replacement has one service for every platform.
 */
package com.sun.deploy.services;

public class ServiceManager {
    private static Service service = new Service();

    public static void setService(int platform) {
        service = new Service();
    }

    public static Service getService() {
        return service;
    }
}
