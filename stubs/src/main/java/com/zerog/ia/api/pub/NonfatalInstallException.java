/*
 * Stand-in for the InstallAnywhere API's NonfatalInstallException: a failed step after which the
 * installer goes on.
 */
package com.zerog.ia.api.pub;

public class NonfatalInstallException extends InstallException {
    public NonfatalInstallException(String message) {
        super(message);
    }
}
