/*
 * Reads the proxy settings of the old toolbar's properties, for the first launch's migration.
 */
package com.db.abprof.bootstrapper.config;

import com.db.abprof.common.config.proxy.ProxyConfig;
import com.db.abprof.common.config.proxy.ProxyConfigUtil;

import java.awt.Frame;
import java.util.Properties;

public class FXPropertiesUtil {
	private static final String[] PROXY_KEYS = { ProxyConfigUtil.PROXY_AUTODETECT, ProxyConfigUtil.HTTP_PROXY_HOST,
			ProxyConfigUtil.HTTP_PROXY_PORT, ProxyConfigUtil.PROXY_USERNAME, ProxyConfigUtil.PROXY_PASSWORD,
			ProxyConfigUtil.PROXY_DOMAIN };

	/**
	 * Null when there are no properties or no proxy keys in them.
	 */
	public static ProxyConfig getFXProxySettings(Properties fxProps, Frame parent) {
		if (fxProps == null) {
			return null;
		}
		for (String key : PROXY_KEYS) {
			if (fxProps.getProperty(key) != null) {
				return ProxyConfigUtil.loadProxyFromProperties(fxProps);
			}
		}
		return null;
	}
}
