/*
 * Classifies the running OS from the os.name and os.version system properties; only the exact
 * pairs Windows 7 with 6.1 and Windows XP with 5.1 match, and anything else is Other.
 */
package com.db.abprof.common.ui.util;

public enum OSVersion{
	WindowsXP,
	Windows7,
	Other;
	
	public static OSVersion CheckOSVersion() {
		String osName = System.getProperty("os.name");
		String osVersion = System.getProperty("os.version");

		if ("Windows 7".equals(osName)&& "6.1".equals(osVersion)) {
			return OSVersion.Windows7;
		} else if ("Windows XP".equals(osName) && "5.1".equals(osVersion)) {
			return OSVersion.WindowsXP;
		} 
		return OSVersion.Other;

	}
}
