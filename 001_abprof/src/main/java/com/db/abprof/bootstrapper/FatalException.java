/*
 * Checked exception carrying the splash text, dialog title and dialog message that Updater shows
 * when a launch fails; getMessage returns the stored message.
 */
package com.db.abprof.bootstrapper;

public class FatalException extends Exception {

	private final String splash;
	private final String title;
	private final String message;

	public FatalException(String splash, String title, String message, Throwable t) {
		super(message, t);
		this.splash = splash;
		this.title = title;
		this.message = message;
	}

	public String getSplash() {
		return splash;
	}

	public String getTitle() {
		return title;
	}

	@Override
  public String getMessage() {
		return message;
	}

}
