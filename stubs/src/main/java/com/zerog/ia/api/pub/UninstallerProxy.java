/*
 * Stand-in for the InstallAnywhere API's UninstallerProxy (the installer host).
 */
package com.zerog.ia.api.pub;

public class UninstallerProxy {
}
