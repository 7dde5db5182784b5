/*
 * Stand-in for the Windows look and feel's button UI, which Linux JDKs do not ship: the basic
 * button UI under the Windows class name.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicButtonUI;

public class WindowsButtonUI extends BasicButtonUI {
}
