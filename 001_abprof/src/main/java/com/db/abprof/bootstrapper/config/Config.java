/*
 * The Bootstrapper's settings. The @Property fields are filled by ConfigUtil from the defaults in
 * bootstrapper.properties, overridden by the user's saved values. Location lists are kept in one
 * text form, "name=url" entries separated by ";", for both the server's location.urls and the
 * saved file.
 */
package com.db.abprof.bootstrapper.config;

import com.db.abprof.common.config.Property;
import com.db.abprof.common.config.proxy.ProxyConfig;
import com.db.abprof.common.ui.location.LocationModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class Config {
	static final String LOCATION_URLS = "location.urls";
	static final String USER_LOCATION_URLS = "user.location.urls";
	static final String DEFAULT_LOCATION_NAME = "default.location.name";

	@Property("location.list.path")
	private String locationListPath;

	@Property("installer.jnlp.path")
	private String installerJNLPPath;

	/**
	 * When this field is null, no location name equals it, so getDefaultLocation falls back to the
	 * first location.
	 */
	@Property(value = DEFAULT_LOCATION_NAME, mandatory = false)
	private String defaultLocationName;

	@Property(LOCATION_URLS)
	private String downloadedLocations;

	@Property(value = USER_LOCATION_URLS, mandatory = false)
	private String userLocations;

	private boolean firstLaunching;
	private Properties fxProps;
	private ProxyConfig proxyConfig = new ProxyConfig();
	/**
	 * Package-private. ConfigHelper.loadConfig sets it to the workspace's user.properties, and
	 * saveUserProperties writes to it, so a Config built any other way has it null.
	 */
	File userPropertiesFile;

	public boolean isFirstLaunching() {
		return firstLaunching;
	}

	void setFirstLaunching(boolean firstLaunching) {
		this.firstLaunching = firstLaunching;
	}

	public Properties getFXProps() {
		return fxProps;
	}

	void setFXProps(Properties fxProps) {
		this.fxProps = fxProps;
	}

	public ProxyConfig getProxyConfig() {
		return proxyConfig;
	}

	public void setProxyConfig(ProxyConfig proxyConfig) {
		this.proxyConfig = proxyConfig;
	}

	public String getLocationListPath() {
		return locationListPath;
	}

	public String getInstallerJNLPPath() {
		return installerJNLPPath;
	}

	public String getDefaultLocationName() {
		return defaultLocationName;
	}

	public void setDefaultLocationName(String defaultLocationName) {
		this.defaultLocationName = defaultLocationName;
	}

	/**
	 * The location named by the default location name, else the first one.
	 */
	public LocationModel getDefaultLocation() {
		// Downloaded entries come first, so a downloaded location wins over a user location with
		// the same name. For example, with the default name "local" and the locations Local and
		// Mine, the result is Local. With no locations at all, the result is null.
		List<LocationModel> locations = getLocations();
		for (LocationModel location : locations) {
			if (location.getName().equalsIgnoreCase(defaultLocationName)) {
				return location;
			}
		}
		return locations.isEmpty() ? null : locations.get(0);
	}

	public void setDownloadedLocations(String downloadedLocations) {
		this.downloadedLocations = downloadedLocations;
	}

	/**
	 * The downloaded locations, not editable, then the user's own, editable.
	 */
	public List<LocationModel> getLocations() {
		// Read-only entries take the first indexes, then the editable ones. ConfigPanelTest relies
		// on index 0 not being editable.
		List<LocationModel> res = parseLocations(downloadedLocations, false);
		res.addAll(parseLocations(userLocations, true));
		return res;
	}

	public void setUserLocations(List<LocationModel> locations) {
		// ";" goes only between entries, so [A=u1, B=u2] gives "A=u1;B=u2". An empty list gives ""
		// rather than null, so getUserProperties still writes the key. Nothing is escaped.
		StringBuilder sb = new StringBuilder();
		for (LocationModel location : locations) {
			sb.append(sb.length() > 0 ? ";" : "").append(location.getName()).append('=').append(location.getUrl());
		}
		userLocations = sb.toString();
	}

	Properties getUserProperties() {
		// Only the three location values go into the file. The proxy is stored in preferences by
		// ConfigHelper.
		Properties props = new Properties();
		setIfPresent(props, LOCATION_URLS, downloadedLocations);
		setIfPresent(props, USER_LOCATION_URLS, userLocations);
		setIfPresent(props, DEFAULT_LOCATION_NAME, defaultLocationName);
		return props;
	}

	/**
	 * Null values are skipped because Properties, being a Hashtable, throws NullPointerException
	 * on a null value.
	 */
	private static void setIfPresent(Properties props, String key, String value) {
		if (value != null) {
			props.setProperty(key, value);
		}
	}

	private static List<LocationModel> parseLocations(String text, boolean editable) {
		List<LocationModel> res = new ArrayList<>();
		if (text != null) {
			for (String entry : text.split(";")) {
				int i = entry.indexOf('=');
				if (i > 0) {
					res.add(new LocationModel(entry.substring(0, i).trim(), entry.substring(i + 1).trim(), editable));
				}
			}
		}
		return res;
	}

	@Override
	public String toString() {
		// ProxyConfig.toString masks the password, so this string does not show it either.
		return "Config[defaultLocation=" + defaultLocationName + ", locations=" + getLocations() + ", proxy=" + proxyConfig + "]";
	}
}
