/*
 * Holds one lazily created SplashFrame shared by all callers. Showing, closing and messages are
 * routed onto the event dispatch thread through UIUtil.runInEDT. getFrame builds the frame on that
 * thread with invokeAndWait, under a class-level lock, so concurrent first calls create only one
 * frame.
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
	
	private static SplashFrame splash;
	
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

	public synchronized static SplashFrame getFrame() {
		// Checked inside the synchronized method, so two threads making their first call cannot
		// both create a frame.
		if (splash == null) {
			// Blocks until the frame exists, so the field is set before the lock is released.
			splash = UIUtil.invokeAndWait(new UIUtil.Action<SplashFrame>() {
				@Override
				public SplashFrame doAction() {
					return new SplashFrame();
				}
			});
		}
		return splash;
	}

}
