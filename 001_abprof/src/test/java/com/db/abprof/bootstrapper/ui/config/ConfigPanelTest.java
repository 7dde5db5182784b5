/*
 * Builds a Config for an empty workspace, which therefore counts as a first launch. The test sets
 * a user location, the default location name and a proxy with a password, then passes them through
 * ConfigPanel's setValue and updateConfig on the EDT and saves. It reads the stored password
 * straight from the preferences to check that the plain text is absent. A fresh loadConfig must
 * then return every value, with the password decrypted, the downloaded location first and
 * read-only, and toString hiding the password.
 */
package com.db.abprof.bootstrapper.ui.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.db.abprof.bootstrapper.config.Config;
import com.db.abprof.bootstrapper.config.ConfigHelper;
import com.db.abprof.common.config.proxy.ProxyConfig;
import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.location.LocationModel;

/**
 * The configuration dialog's panel carries locations and proxy settings through the widgets, and
 * confirming saves them so the next start reads them back.
 */
public class ConfigPanelTest {

	@Test
	public void settingsSurviveThePanelAndAreSavedWithTheEncryptedPassword() throws Exception {
		Localizator.init("com.db.abprof.bootstrapper.i18n.messages");
		File ws = new File(Files.createTempDirectory("cfg").toFile(), "panel");
		// An empty localConfigPath loads bootstrapper.properties from the classpath root.
		Config cfg = ConfigHelper.loadConfig("", ws);
		assertTrue(cfg.isFirstLaunching());
		cfg.setUserLocations(Arrays.asList(new LocationModel("Mine", "http://localhost/mine", true)));
		cfg.setDefaultLocationName("Mine");
		ProxyConfig proxy = cfg.getProxyConfig();
		proxy.setAutodetect(false);
		proxy.setHost("proxy.local");
		proxy.setPort("3128");
		proxy.setUsername("user");
		proxy.setPassword("secret");

		SwingUtilities.invokeAndWait(() -> {
			ConfigPanel panel = new ConfigPanel(new JFrame());
			panel.setValue(cfg);
			panel.updateConfig();
		});
		ConfigHelper.saveUserProperties(cfg);

		// The node is named after the workspace directory, "panel", as ConfigHelper's preference
		// lookup names it. The proxy settings sit in its proxy_config child.
		String stored = Preferences.userNodeForPackage(ConfigHelper.class).node("panel").node("proxy_config").get("abprof.proxyPassword", null);
		assertFalse(stored.contains("secret"));
		Config next = ConfigHelper.loadConfig("", ws);
		assertFalse(next.isFirstLaunching());
		assertEquals("Mine", next.getDefaultLocation().getName());
		assertTrue(next.getDefaultLocation().isEditable());
		// Index 0 is a downloaded location from the defaults, so it is not editable.
		assertFalse(next.getLocations().get(0).isEditable());
		assertEquals("proxy.local", next.getProxyConfig().getHost());
		assertEquals("secret", next.getProxyConfig().getPassword());
		assertFalse(next.toString().contains("secret"));
	}
}
