/*
 * Read-only, transparent HTML viewer that turns activated hyperlinks into a URI and passes it to
 * urlActivated. By default urlActivated opens the URI in the desktop browser, and subclasses can
 * override it to handle links some other way.
 */
package com.db.abprof.common.ui;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.log4j.Logger;

@SuppressWarnings("serial")
public class HtmlEditorPane extends JEditorPane {
	private static final Logger log = Logger.getLogger(HtmlEditorPane.class);

	public HtmlEditorPane() {
		setEditable(false);
		setEditorKit(new HTMLEditorKit());
		setOpaque(false);

		addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(HyperlinkEvent evt) {
				try {
					if (evt.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						URI uri = null;

						if (evt.getURL() != null) {
							uri = evt.getURL().toURI();
						} else {
							String urlStr = evt.getDescription();
							if (urlStr != null) {
								urlStr = urlStr.trim();
								if (urlStr.startsWith("http://") || urlStr.startsWith("https://")) {
									uri = new URI(urlStr);
								} else {
									uri = new URI("http://" + urlStr);
								}
							}
						}

						if (uri != null) {
							urlActivated(uri);
						} else {
							log.error("Url cannot be opened " + evt.getDescription());
						}
					}
				} catch (Exception e) {
					log.error("Unable to open url " + (evt.getURL() != null ? evt.getURL().toExternalForm() : evt.getDescription()), e);
				}
			}
		});
	}

	protected void urlActivated(URI uri) throws IOException {
		Desktop.getDesktop().browse(uri);
	}
}
