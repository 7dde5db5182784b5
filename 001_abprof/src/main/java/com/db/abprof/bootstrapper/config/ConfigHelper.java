/*
 * Loads and saves the Bootstrapper's Config. Defaults come from the classpath resource
 * localConfigPath + bootstrapper.properties; the user's saved values live in the workspace file
 * user.properties and override them, and no such file yet means the first launch. The proxy is
 * kept in the user's preferences, one node per workspace.
 */
package com.db.abprof.bootstrapper.config;

import com.db.abprof.common.Util;
import com.db.abprof.common.config.ConfigUtil;
import com.db.abprof.common.config.proxy.ProxyConfigUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.prefs.Preferences;

import org.apache.log4j.Logger;

public class ConfigHelper {
	private static final Logger log = Logger.getLogger(ConfigHelper.class);

	private static final String DEFAULTS_FILE = "bootstrapper.properties";
	private static final String USER_FILE = "user.properties";

	public static Config loadConfig(String localConfigPath, File wsDir) throws Exception {
		Properties defaults = new Properties();
		InputStream in = ConfigHelper.class.getClassLoader().getResourceAsStream(localConfigPath + DEFAULTS_FILE);
		try {
			defaults.load(in);
		} finally {
			Util.closeQuietly(in);
		}

		File userFile = new File(wsDir, USER_FILE);
		Properties userProps = new Properties();
		if (userFile.exists()) {
			in = new FileInputStream(userFile);
			try {
				userProps.load(in);
			} finally {
				Util.closeQuietly(in);
			}
		}

		Config config = ConfigUtil.configureFromProperties(new Config(), defaults, userProps);
		config.userPropertiesFile = userFile;
		config.setFirstLaunching(!userFile.exists());
		config.setProxyConfig(ProxyConfigUtil.loadProxyFromPrefs(getPreferences(userFile)));
		if (ConfigUtil.getToolBarPropertiesFile().exists()) {
			config.setFXProps(ConfigUtil.getToolBarProperties());
		}
		return config;
	}

	/**
	 * Writes the user's locations and default location into the workspace and the proxy into the
	 * preferences; a failure is logged.
	 */
	public static void saveUserProperties(Config config) {
		File userFile = config.userPropertiesFile;
		OutputStream out = null;
		try {
			userFile.getParentFile().mkdirs();
			out = new FileOutputStream(userFile);
			config.getUserProperties().store(out, "abprof Bootstrapper user settings");
			ProxyConfigUtil.saveProxyIntoPrefs(config.getProxyConfig(), getPreferences(userFile));
		} catch (IOException e) {
			log.error("Error while saving user settings into " + userFile, e);
		} finally {
			Util.closeQuietly(out);
		}
	}

	private static Preferences getPreferences(File userFile) {
		return Preferences.userNodeForPackage(ConfigHelper.class).node(userFile.getAbsoluteFile().getParentFile().getName());
	}
}
