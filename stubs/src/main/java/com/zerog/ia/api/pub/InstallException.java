/*
 * Stand-in for the InstallAnywhere API's InstallException: a failed install step.
 */
package com.zerog.ia.api.pub;

public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
