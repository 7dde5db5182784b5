/*
 * Writes Internet Shortcut files named Autobahn.url that point at login.exe in the install
 * directory, one on the desktop and one in the Startup folder. The folder paths come from the
 * current user's Shell Folders registry key and are read once, when the class initializes. Each
 * create method skips writing when the target file already exists and logs I/O errors instead of
 * throwing them.
 */
package com.db.abprof.common.ui.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

public class ShortcutAssistant {
	
	private static final Logger log = Logger.getLogger(ShortcutAssistant.class);

	private static final String USER_DESKTOP_BASE_LOC = WinRegistryHelper.readString(
            WinRegistryHelper.HKEY_CURRENT_USER, 
            "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", 
            "Desktop");
	
	private static final String USER_HOME_DESKTOP_SHORTCUT = USER_DESKTOP_BASE_LOC + "/Autobahn.url";
	
	private static final String USER_STARTUP_BASE_LOC = WinRegistryHelper.readString(
            WinRegistryHelper.HKEY_CURRENT_USER, 
            "Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders", 
            "Startup");
	
	private static final String USER_HOME_STARTUP_SHORTCUT = USER_STARTUP_BASE_LOC + "/Autobahn.url";
	
	public static void createDesktopShortcut(){
		FileOutputStream fos = null;
		File file = new File(USER_HOME_DESKTOP_SHORTCUT);
		if (!file.exists()) {
			try {
				String contents = getDefaultAutobahnShortcut();
				System.out.println(contents);
				fos = new FileOutputStream(file);

				// getBytes encodes with the platform default charset.
				fos.write(contents.getBytes());

			} catch (FileNotFoundException e) {
				log.error(e, e);
			} catch (IOException e) {
				log.error(e, e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						log.error(e, e);
					}
				}
			}
		}
	}
	
	public static void createStartupShortcut(){
		FileOutputStream fos = null;
		File file = new File(USER_HOME_STARTUP_SHORTCUT);
		// On Windows 7 the registry-derived path is replaced by the Startup folder under
		// USERPROFILE's AppData\Roaming.
		if (OSVersion.CheckOSVersion() == OSVersion.Windows7 ){
			String windows7StartupShortcut =  System.getenv("USERPROFILE") +"\\AppData\\Roaming\\Microsoft\\Windows\\Start Menu\\Programs\\Startup\\Autobahn.url";
			file = new File(windows7StartupShortcut);
		}
		
		if (!file.exists()) {
			try {
				String contents = getDefaultAutobahnShortcut();
				System.out.println(contents);
				fos = new FileOutputStream(file);

				fos.write(contents.getBytes());

			} catch (FileNotFoundException e) {
				log.error(e, e);
			} catch (IOException e) {
				log.error(e, e);
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						log.error(e, e);
					}
				}
			}
		}
	}
	
	public static String getDefaultAutobahnShortcut(){
		String installDir = getInstallDir();
		if (installDir==null) return null;
		return "[InternetShortcut]\n" + "URL=file:///" + installDir + "\\login.exe\n" + "WorkingDirectory=" + installDir + "\n" + "IconIndex=0\n" + "IconFile=" + installDir + "\\login.ico\n" + "Modified=20F06BA06D07BD014D\n" + "HotKey=1601";
	}
	
	private static String getInstallDir(){
		// The install directory is the parent of java.home; for example, java.home C:\App\jre
		// gives C:\App.
		return new File(System.getProperty("java.home")).getParentFile().getAbsolutePath();
	}
}
