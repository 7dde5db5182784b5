/*
 * Runs a browser proxy auto-config script in the JavaScript script engine to choose proxies for a
 * URL. getProxyInfo gets a per-call copy of the inherited autoProxyScript from getScript. On first
 * use, getScript renames the script's first dnsResolve definition and appends a stub that returns
 * null. getProxyInfo then appends a FindProxyForURL call with the escaped URL and host address,
 * evaluates the script, and passes the result string to the inherited extractAutoProxySetting.
 */
package com.db.abprof.common.config.proxy;

import com.sun.deploy.net.proxy.AbstractAutoProxyHandler;
import com.sun.deploy.net.proxy.ProxyInfo;
import com.sun.deploy.net.proxy.ProxyUnavailableException;

import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

import org.apache.log4j.Logger;

class AutoProxyHandler extends AbstractAutoProxyHandler {
	private static final Logger log = Logger.getLogger(AutoProxyHandler.class);

	private static final String wrongFunc = "function dnsResolve(host)";
	private static final String disableFunc = "function __dnsResolve_wrong(host)";
	private static final String correctFunc = "function dnsResolve(host) { return null; }";

	private ScriptEngine engine;
	private boolean scriptUpdated;

	public AutoProxyHandler() {
		ScriptEngineManager factory = new ScriptEngineManager();
		engine = factory.getEngineByName("JavaScript");
		scriptUpdated = false;
	}

	protected boolean isIExplorer() {
		return false;
	}

	public ProxyInfo[] getProxyInfo(URL url) throws ProxyUnavailableException {
		StringBuilder script = getScript();

		// If the host cannot be resolved, the host name itself is passed as FindProxyForURL's
		// second argument in place of an address.
		InetAddress address = null;
		try {
			address = InetAddress.getByName(url.getHost());
		} catch (UnknownHostException e) {
			log.info("Cannot resolve host " + url.getHost());
		}

		script.append(String.format("FindProxyForURL('%s','%s');", toJsStringContent(url.toString()),
				toJsStringContent(address != null ? address.getHostAddress() : url.getHost())));

		Object res;
		try {
			res = engine.eval(script.toString());
			return extractAutoProxySetting(res != null ? res.toString() : "");
		} catch (Throwable e) {
			log.error("Error while getting proxy", e);
			throw new ProxyUnavailableException("Error while getting proxy");
		}
	}

	// Escapes a value for use inside a single-quoted JavaScript string literal
	private static String toJsStringContent(String value) {
		if (value == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\'' || c == '"' || c == '\\' || c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// Renames the PAC script's dnsResolve once and appends a replacement that returns null
	private synchronized StringBuilder getScript() {
		if (!scriptUpdated) {
			int i = autoProxyScript.indexOf(wrongFunc);
			if (i >= 0) {
				autoProxyScript.replace(i, i + wrongFunc.length(), disableFunc);
			}
			autoProxyScript.append(correctFunc);
			scriptUpdated = true;
		}
		// A copy is returned because getProxyInfo appends a call to it; returning autoProxyScript
		// itself would make the shared script grow on every request.
		return new StringBuilder(autoProxyScript);
	}
}
