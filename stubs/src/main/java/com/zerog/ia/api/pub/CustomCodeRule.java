/*
 * Stand-in for the InstallAnywhere API's CustomCodeRule (the installer host): a rule the installer
 * evaluates.
 */
package com.zerog.ia.api.pub;

public abstract class CustomCodeRule {
    public abstract boolean evaluateRule();
}
