/*
 * The proxy settings: autodetect through the browser settings, or a manual host and port with an
 * optional user name, password and NTLM domain. toString never shows the password.
 */
package com.db.abprof.common.config.proxy;

public class ProxyConfig {
	private boolean autodetect;
	private String host;
	private String port;
	private String username;
	private String password;
	private String domain;

	public boolean isAutodetect() {
		return autodetect;
	}

	public void setAutodetect(boolean autodetect) {
		this.autodetect = autodetect;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * True when both a host and a port are given.
	 */
	public boolean needsProxyConfig() {
		return isGiven(host) && isGiven(port);
	}

	/**
	 * True when a user name is given.
	 */
	public boolean needsAuthCheck() {
		return isGiven(username);
	}

	public boolean needsDomainConfig() {
		return isGiven(domain);
	}

	private static boolean isGiven(String value) {
		return value != null && value.trim().length() > 0;
	}

	@Override
	public String toString() {
		return "ProxyConfig[autodetect=" + autodetect + ", host=" + host + ", port=" + port + ", username=" + username
				+ ", password=" + (password != null ? "***" : null) + ", domain=" + domain + "]";
	}
}
