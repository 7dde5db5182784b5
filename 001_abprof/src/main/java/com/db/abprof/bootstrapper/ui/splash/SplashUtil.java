/*
 * Holds one lazily created SplashFrame shared by all callers. Showing, closing and messages are
 * routed onto the event dispatch thread through UIUtil.runInEDT. getFrame checks for and builds the
 * frame on that thread with invokeAndWait, which runs one action at a time, so concurrent first
 * calls create only one frame.
 */
package com.db.abprof.bootstrapper.ui.splash;

import com.db.abprof.common.ui.util.UIUtil;

import java.awt.Color;

import javax.swing.JProgressBar;

import org.apache.log4j.Logger;

/**
 * Utility class to create and use the SplashFrame.
 */
public class SplashUtil {
	
	private static final Logger log = Logger.getLogger(SplashUtil.class);
	
	private static volatile SplashFrame splash;
	
	public static void show() {
		log.info("Creating splash screen");
		UIUtil.runInEDT(new Runnable() {
			@Override
			public void run() {
				getFrame().setVisible(true);
			}
		});
	}
	
	public static void close() {
		log.info("Closing the splash screen", null);
		UIUtil.runInEDT(new Runnable() {
			@Override
			public void run() {
				getFrame().dispose();
			}
		});
	}

	public static void showError(String message) {
		showMessage(message, Color.red);
	}
	
	public static void showInfo(String message) {
		showMessage(message, Color.white);
	}
	
	public static void showMessage(final String message, final Color color) {
		UIUtil.runInEDT(new Runnable() {
			@Override
			public void run() {
				getFrame().showMessage(message, color);
			}
		});
	}
	
	public static JProgressBar getProgressBar() {
		// Unlike the other helpers, this does not switch threads before returning the bar.
		return getFrame().getProgressBar();
	}

	public static SplashFrame getFrame() {
		// Checked again on the event thread, so two threads making their first call cannot both
		// create a frame; no lock is held while waiting for that thread, which may itself be
		// running a queued show or message that asks for the frame.
		if (splash == null) {
			// Blocks until the frame exists, so the field is set before this returns.
			UIUtil.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					if (splash == null) {
						splash = new SplashFrame();
					}
				}
			});
		}
		return splash;
	}

}
