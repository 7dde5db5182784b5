/*
 * Holds three launch and tray preferences as plain mutable flags, all false until set; TrayManager
 * reads minimizeInTray each time a trayed window is iconified.
 */
package com.db.abprof.common.ui.settings;

public class LaunchAppProperties {
	private boolean minimizeOnStartup;
	private boolean minimizeInTray;
	private boolean launchToolbarOnStartup;

	public boolean isMinimizeOnStartup() {
		return minimizeOnStartup;
	}

	public void setMinimizeOnStartup(boolean minimizeOnStartup) {
		this.minimizeOnStartup = minimizeOnStartup;
	}

	public boolean isMinimizeInTray() {
		return minimizeInTray;
	}

	public void setMinimizeInTray(boolean minimizeInTray) {
		this.minimizeInTray = minimizeInTray;
	}
	
	public void setLaunchToolbarOnStartup(boolean launchToolbarOnStartup) {
		this.launchToolbarOnStartup = launchToolbarOnStartup;	
	}
	
	/**
	 * Returns the flag stored by setLaunchToolbarOnStartup.
	 */
	public boolean isSetLaunchToolbarOnStartup(){
		return launchToolbarOnStartup;
	}

}
