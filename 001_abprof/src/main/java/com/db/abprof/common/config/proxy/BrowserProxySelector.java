/*
 * Supplies java.net proxy choices from the browser proxy settings exposed by the Java deployment
 * services. The constructor loads the native deploy library, reads the browser proxy info and
 * builds one ProxyHandler. For automatic configuration that is AutoProxyHandler; otherwise it is a
 * direct or manual handler created by reflection. select turns a URI into a key and answers from a
 * static cache shared by all instances. On a miss, it asks the handler and converts each ProxyInfo
 * into an HTTP or SOCKS Proxy before caching the list.
 */
package com.db.abprof.common.config.proxy;

import com.db.abprof.security.TokenHideUtil;
import com.sun.deploy.net.proxy.BrowserProxyConfig;
import com.sun.deploy.net.proxy.BrowserProxyInfo;
import com.sun.deploy.net.proxy.ProxyConfigException;
import com.sun.deploy.net.proxy.ProxyHandler;
import com.sun.deploy.net.proxy.ProxyInfo;
import com.sun.deploy.services.Service;
import com.sun.deploy.services.ServiceManager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.apache.log4j.Logger;

/**
 * ProxySelector that resolves proxies from the browser proxy configuration
 * provided by the Java deployment services, caching results per scheme, host and port.
 */
public class BrowserProxySelector extends ProxySelector {
	private static final Logger log = Logger.getLogger(BrowserProxySelector.class);

	/**
	 * Null when initProxyHandler failed with ProxyConfigException; select then fails on it, logs
	 * the error and returns an empty list.
	 */
	private ProxyHandler proxyHandler;
	private static Map<String, List<Proxy>> proxyHash = new HashMap<String, List<Proxy>>();
	private BrowserProxyInfo browserProxyInfo;

	public BrowserProxySelector() {
		try {
			this.proxyHandler = initProxyHandler();
		} catch (ProxyConfigException e) {
			log.error("Failed to initProxyHandler", e);
		}
	}

	private ProxyHandler getProxyHandler() throws ExecutionException, InterruptedException {
		return proxyHandler;
	}

	private ProxyHandler initProxyHandler() throws ProxyConfigException {
		log.info("Initializing BrowserProxySelector");
		ProxyHandler proxyHandler = null;

		// Load the native deploy library before using the deployment services
		try {
			System.load(System.getProperty("java.home") + File.separator + "bin" + File.separator + "deploy.dll");
		} catch (UnsatisfiedLinkError ex) {
			String msg = ex.getMessage();
			// Only this message is tolerated; any other link error propagates out of the
			// constructor, which catches only ProxyConfigException.
			if (msg.endsWith("already loaded in another classloader")) {
				log.warn("Library deploy.dll has been already loaded in another classloader");
			} else {
				throw ex;
			}
		}

		// Initialize ServiceManager + Service in order BrowserProxyConfig to be retrieved
		ServiceManager.setService(33024);
		Service service = ServiceManager.getService();

		BrowserProxyConfig browserProxyConfig = service.getProxyConfig();
		log.info("Using BrowserProxyConfig of: " + browserProxyConfig.toString());
		this.browserProxyInfo = browserProxyConfig.getBrowserProxyInfo();

		if (log.isInfoEnabled()) {
			log.info("BrowserProxyInfo: " + browserProxyInfo);
		}

		// Proxy types: 0 = none, 1 = manual, 2 = auto
		int type = this.browserProxyInfo.getType();
		boolean useDirect = false;
		// If building the auto-config handler throws, useDirect makes the code below fall back to
		// the direct handler instead of failing.
		if (type == 2) {
			log.info("Using auto proxy configuration");
			try {
				proxyHandler = new AutoProxyHandler();
			} catch (Exception ex) {
				log.error("Error getting pac script", ex);
				useDirect = true;
			}
		}
		if (proxyHandler == null) {
			// Prepare the correct proxy handler according to the detected config
			String className;
			if (type == 0 || useDirect) {
				log.info("Using direct internet connection");
				className = "com.sun.deploy.net.proxy.DirectProxyHandler";
			} else if (type == 1) {
				log.info("Using manual proxy configuration");
				className = "com.sun.deploy.net.proxy.ManualProxyHandler";
			} else {
				// Only proxy types other than 0, 1 and 2 reach this line; the constructor logs the
				// exception and leaves the handler null.
				throw new ProxyConfigException("Cannot handle proxy type " + type);
			}

			try {
				Class aClass = Class.forName(className);
				Constructor constructor = aClass.getDeclaredConstructor();
				// The no-arg constructor is made accessible so it can be invoked even when it is
				// not public.
				constructor.setAccessible(true);
				proxyHandler = (ProxyHandler) constructor.newInstance();
			} catch (Throwable e) {
				throw new ProxyConfigException("Error while creating class for proxy handler " + className, e);
			}
		}

		proxyHandler.init(this.browserProxyInfo);

		return proxyHandler;
	}

	@Override
	public List<Proxy> select(URI uri) {
		List<Proxy> proxies = new ArrayList<>();

		String hostname = uri.getHost();
		String specificPart = uri.getSchemeSpecificPart();
		String scheme = uri.getScheme();
		String proxyKey = scheme + "://" + hostname + ":" + uri.getPort();

		// Loopback hosts get an empty list without touching the cache or the handler.
		if ("localhost".equalsIgnoreCase(hostname) || "127.0.0.1".equals(hostname)) {
			return proxies;
		}

		try {
			if (log.isDebugEnabled()) {
				log.debug("Loading proxy configuration for the uri " + TokenHideUtil.hideSecurityTokensInUrl(uri.toString()));
			}
			if (proxyHash.containsKey(proxyKey)) {
				log.debug("...from proxyHash for key " + proxyKey);
				proxies.addAll(proxyHash.get(proxyKey));
			} else {
				URL urlToUse = null;
				if ("socket".equals(scheme)) {
					log.debug("Converting from socket to https");
					urlToUse = new URL("https:" + specificPart);
				} else {
					urlToUse = uri.toURL();
				}

				log.debug("Getting proxy info for: " + TokenHideUtil.hideSecurityTokensInUrl(urlToUse.toExternalForm()));
				ProxyHandler proxyHandler = getProxyHandler();
				ProxyInfo[] proxyInfo = proxyHandler.getProxyInfo(urlToUse);
				for (ProxyInfo proxy : proxyInfo) {
					Proxy proxyConfig = null;
					// HTTP is chosen when an entry reports both kinds; addresses are created
					// unresolved, so no lookup of the proxy host happens here.
					if (proxy.isProxyUsed()) {
						log.info("Proxy is used");
						proxyConfig = new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved(proxy.getProxy(), proxy.getPort()));
					} else if (proxy.isSocksUsed()) {
						log.info("Socks is used");
						proxyConfig = new Proxy(Proxy.Type.SOCKS, InetSocketAddress.createUnresolved(proxy.getSocksProxy(), proxy.getSocksPort()));
					}

					if (proxyConfig != null) {
						proxies.add(proxyConfig);
					} else {
						log.info("No proxy config found - ProxyInfo (not a problem - probably a DIRECT connection): " + proxy.toString());
					}
				}

				// NO_PROXY is added for an all-direct answer, so the list cached below is never
				// empty.
				if (proxies.size() == 0) {
					proxies.add(Proxy.NO_PROXY);
				}

				// The list cached here is the same object that is returned to this caller.
				proxyHash.put(proxyKey, proxies);
			}

			if (log.isDebugEnabled()) {
				log.debug(String.format("Loaded proxy configuration for the uri %s, %s proxies: %s", TokenHideUtil.hideSecurityTokensInUrl(uri.toString()), proxies.size(), proxies));
			}
		} catch (Exception e) {
			log.info("Error while loading proxy configuration for the uri " + TokenHideUtil.hideSecurityTokensInUrl(uri.toString()), e);
		}

		return proxies;
	}

	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		// Only logs the error; the cached proxies for this URI are kept.
		log.error(String.format("Error while conecting to the %s through proxy %s", uri, sa), ioe);
	}

	public BrowserProxyInfo getBrowserProxyInfo() {
		return browserProxyInfo;
	}
}
