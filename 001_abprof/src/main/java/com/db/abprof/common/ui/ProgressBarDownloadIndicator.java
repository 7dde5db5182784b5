/*
 * Shows JNLP download progress on a supplied JProgressBar. getListener hands out the same listener
 * for every download, and its progress callback builds a localized size message. That message, the
 * bar mode and the percent are then pushed to the bar on the event dispatch thread. The update
 * rate and initial delay are only stored so the runtime can read them.
 */
package com.db.abprof.common.ui;

import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.util.UIUtil;

import java.net.URL;
import java.text.NumberFormat;

import javax.jnlp.DownloadServiceListener;
import javax.swing.JProgressBar;

import netx.jnlp.cache.DownloadIndicator;
import netx.jnlp.runtime.ApplicationInstance;

import org.apache.log4j.Logger;

public class ProgressBarDownloadIndicator implements DownloadIndicator {
	private static final Logger log = Logger.getLogger(ProgressBarDownloadIndicator.class);

	/**
	 * Formats numbers with the default locale's number format.
	 */
	private static final NumberFormat DOWNLOAD_PERCENTAGE;

	static {
		DOWNLOAD_PERCENTAGE = NumberFormat.getNumberInstance();
	}

	/**
	 * Localizator keys: the full message takes read, total and unit, while the simple one takes
	 * read and unit.
	 */
	private static final String DOWNLOAD_MESSAGE = "download.message.text", DOWNLOAD_MESSAGE_SIMPLE = "download.message_simple.text";

	private int updateRate, initialDelay;
	private JProgressBar progress;
	private ProgressBarDownloadListener listener;

	public ProgressBarDownloadIndicator(int updateRate, int initialDelay, JProgressBar progress) {
		this.updateRate = updateRate;
		this.initialDelay = initialDelay;
		this.progress = progress;
		this.listener = new ProgressBarDownloadListener();
	}

	public DownloadServiceListener getListener(ApplicationInstance app, String type, String downloadName, URL[] resources) {
		return listener;
	}

	public void disposeListener(DownloadServiceListener dl) {
	}

	public int getUpdateRate() {
		return updateRate;
	}

	public int getInitialDelay() {
		return initialDelay;
	}

	private class ProgressBarDownloadListener implements DownloadServiceListener {
		public void progress(final URL url, String version, final long read, final long total, final int percent) {
			if (log.isDebugEnabled())
				log.debug(String.format("Downloading: read=%s, total=%s, percent=%s", read, total, percent));

			String message;
			// A negative total means the size is unknown, so the bar runs in indeterminate mode
			// and shows no total.
			final boolean indeterminate = total < 0;

			// All-zero sizes with 100 percent are shown as a plain "100%" instead of a size
			// message.
			if (read == 0 && total == 0 && percent == 100) {
				message = "100%";
			} else {
				int divisor = 1024 * 1024;
				// The unit comes from the total, or from read when the total is unknown. Above 10
				// MB it is MB, above 10 KB it is KB, and otherwise B. For example, a total of
				// 5,000,000 bytes picks KB, so a read of 2,500,000 shows as 2441.
				long tmpTotal = total >= 0 ? total : read;
				int mult = 10;

				String unit;
				if (tmpTotal > divisor * mult) {
					unit = "MB";
				} else {
					divisor /= 1024;

					if (tmpTotal > divisor * mult) {
						unit = "KB";
					} else {
						divisor /= 1024;
						unit = "B";
					}
				}
				final int value = (int) (read / divisor);

				if (indeterminate) {
					message = Localizator.getValue(DOWNLOAD_MESSAGE_SIMPLE, DOWNLOAD_PERCENTAGE.format(value), unit);
				} else {
					final int max = (int) (total / divisor);
					message = Localizator.getValue(DOWNLOAD_MESSAGE, DOWNLOAD_PERCENTAGE.format(value), DOWNLOAD_PERCENTAGE.format(max), unit);
				}
			}

			final String msg = message;

			// Swing components are updated on the event dispatch thread, as Swing requires.
			UIUtil.runInEDT(new Runnable() {
				public void run() {
					if (!progress.isVisible())
						progress.setVisible(true);

					progress.setIndeterminate(indeterminate);
					progress.setStringPainted(true);
					progress.setString(msg);

					if (!indeterminate) {
						// With the maximum fixed at 100, the percent argument maps straight onto
						// the bar.
						progress.setMaximum(100);
						progress.setValue(percent);
					}
				}
			});
		}

		public void validating(URL url, String version, long entry, long total, int percent) {
		}

		public void upgradingArchive(URL url, String version, int i, int j) {
		}

		/**
		 * Failures are only logged; the bar keeps its last state.
		 */
		public void downloadFailed(URL url, String version) {
			log.error("Error while downloading " + url.toExternalForm());
		}
	}
}
