/*
 * Moves proxy settings between Preferences, Properties, JVM-wide networking state and JNLP
 * resources by way of ProxyConfig. With autodetect on, setProxyParameters installs a
 * BrowserProxySelector as the default ProxySelector, either synchronously or on its own thread.
 * With autodetect off, it restores the selector captured at class load and sets host, port, NTLM
 * domain and an Authenticator as system-wide settings. The proxyParametersSet flag is guarded by
 * setupProxyLock and its condition, so other threads can block in waitForProxyParametersSet until
 * one of these paths has run.
 */
package com.db.abprof.common.config.proxy;

import com.db.abprof.common.config.Cryptor;

import java.io.File;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.prefs.Preferences;

import netx.jnlp.JNLPFile;
import netx.jnlp.PropertyDesc;
import netx.jnlp.ResourcesDesc;

import org.apache.log4j.Logger;

public class ProxyConfigUtil {

	private static final Logger log = Logger.getLogger(ProxyConfigUtil.class);

	/**
	 * Captured when the class initializes, before this class installs any BrowserProxySelector, so
	 * the manual path can put it back.
	 */
	private static ProxySelector DEFAULT_PROXY_SELECTOR = ProxySelector.getDefault();

	private static final String PROXY_PREFS_NODE = "proxy_config";

	public static final String PROXY_AUTODETECT = "abprof.proxyAutodetect";
	public static final String HTTP_PROXY_HOST = "http.proxyHost";
	public static final String HTTP_PROXY_PORT = "http.proxyPort";
	public static final String HTTPS_PROXY_HOST = "https.proxyHost";
	public static final String HTTPS_PROXY_PORT = "https.proxyPort";
	public static final String PROXY_USERNAME = "abprof.proxyUsername";
	public static final String PROXY_PASSWORD = "abprof.proxyPassword";
	// Domain used for NTLM authentication
	public static final String PROXY_DOMAIN = "http.auth.ntlm.domain";

	public static ProxyConfig loadProxyFromPrefs(Preferences prefs) {
		prefs = prefs.node(PROXY_PREFS_NODE);

		ProxyConfig proxyConfig = new ProxyConfig();
		// Autodetect defaults to true when nothing is stored, unlike loadProxyFromProperties.
		proxyConfig.setAutodetect(prefs.getBoolean(PROXY_AUTODETECT, true));
		proxyConfig.setHost(prefs.get(HTTP_PROXY_HOST, null));
		proxyConfig.setPort(prefs.get(HTTP_PROXY_PORT, null));
		proxyConfig.setUsername(prefs.get(PROXY_USERNAME, null));

		final String proxyPassword = prefs.get(PROXY_PASSWORD, null);
		final String s = null == proxyPassword ? null : Cryptor.decrypt(proxyPassword);
		// If decrypting gives back the stored string unchanged, the stored value is rewritten
		// through Cryptor.encrypt; either way the returned config holds the decrypted value.
		if (s != null && s.equals(proxyPassword)) {
			saveValue(prefs, PROXY_PASSWORD, Cryptor.encrypt(proxyPassword));
		}

		proxyConfig.setPassword(s);
		proxyConfig.setDomain(prefs.get(PROXY_DOMAIN, null));

		return proxyConfig;
	}

	public static void saveProxyIntoPrefs(ProxyConfig proxyConfig, Preferences prefs) {
		prefs = prefs.node(PROXY_PREFS_NODE);

		prefs.putBoolean(PROXY_AUTODETECT, proxyConfig.isAutodetect());
		saveValue(prefs, HTTP_PROXY_HOST, proxyConfig.getHost());
		saveValue(prefs, HTTP_PROXY_PORT, proxyConfig.getPort());
		saveValue(prefs, PROXY_USERNAME, proxyConfig.getUsername());
		saveValue(prefs, PROXY_PASSWORD, Cryptor.encrypt(proxyConfig.getPassword()));
		saveValue(prefs, PROXY_DOMAIN, proxyConfig.getDomain());
	}

	/**
	 * Null values are skipped rather than removed, so a field that is null in ProxyConfig keeps
	 * its previously stored preference value.
	 */
	private static void saveValue(Preferences prefs, String key, String value) {
		if (value != null) {
			prefs.put(key, value);
		}
	}

	public static ProxyConfig loadProxyFromProperties(Properties userProps) {
		ProxyConfig proxyConfig = new ProxyConfig();

		// Boolean.valueOf(null) is false, so a missing key turns autodetect off; the password is
		// taken as given, without decryption.
		proxyConfig.setAutodetect(Boolean.valueOf(userProps.getProperty(PROXY_AUTODETECT)));
		proxyConfig.setHost(userProps.getProperty(HTTP_PROXY_HOST));
		proxyConfig.setPort(userProps.getProperty(HTTP_PROXY_PORT));
		proxyConfig.setUsername(userProps.getProperty(PROXY_USERNAME));
		proxyConfig.setPassword(userProps.getProperty(PROXY_PASSWORD));
		proxyConfig.setDomain(userProps.getProperty(PROXY_DOMAIN));

		return proxyConfig;
	}

	static private volatile boolean proxyParametersSet = false;

	private static volatile BrowserProxySelector proxySelector;

	private static final Lock setupProxyLock = new ReentrantLock();
	private static final Condition setupProxyCondition = setupProxyLock.newCondition();

	/**
	 * Creates the selector and installs it, then sets the flag and signals while holding the lock,
	 * so waiters wake only after the new default selector is in place.
	 */
	private static final Runnable setupBrowserProxySelectorRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				setupProxyLock.lock();
				proxySelector = new BrowserProxySelector();
				ProxySelector.setDefault(proxySelector);
				proxyParametersSet = true;
				setupProxyCondition.signalAll();
			} finally {
				setupProxyLock.unlock();
			}
		}
	};

	public static void waitForProxyParametersSet() throws InterruptedException {
		try {
			setupProxyLock.lock();
			// The loop guards against spurious wakeups and returns at once if a setProxyParameters
			// path has already set the flag.
			while (!proxyParametersSet) {
				setupProxyCondition.await();
			}
		} finally {
			setupProxyLock.unlock();
		}
	}

	public static void setProxyParameters(final ProxyConfig proxyConfig) {
		// Setup runs asynchronously only when java.protocol.handler.pkgs is exactly
		// com.db.abprof.common.connection.
		setProxyParameters(proxyConfig,
			"com.db.abprof.common.connection".equals(System.getProperty("java.protocol.handler.pkgs")));
	}

	public static void setProxyParameters(final ProxyConfig proxyConfig, boolean async) {
		if (log.isInfoEnabled()) {
			log.info("Setting system properties for proxy, " + proxyConfig);
		}

		if (proxyConfig.isAutodetect()) {
			try {
				// Make sure the deploy.jar is loaded by adding it to the app (system) class loader
				log.info("Loading deploy.jar");
				File deployJar = new File(new File(System.getProperty("java.home"), "lib"), "deploy.jar");
				URL deployJarUrl = deployJar.toURI().toURL();
				// addURL is protected, so it is called reflectively; this needs the system loader
				// to be a URLClassLoader, otherwise invoke throws and the error is logged below
				// without installing a selector.
				Method method = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
				method.setAccessible(true);
				method.invoke(ClassLoader.getSystemClassLoader(), deployJarUrl);

				if (async) {
					new Thread(setupBrowserProxySelectorRunnable, "BrowserProxySelectorSetupThread").start();
				} else {
					setupBrowserProxySelectorRunnable.run();
				}
			} catch (Exception e) {
				log.error("Error while setting BrowserProxySelector", e);
			}
		} else {
			ProxySelector.setDefault(DEFAULT_PROXY_SELECTOR);
			if (proxyConfig.needsProxyConfig()) {
				final String proxyHost = proxyConfig.getHost();
				final String proxyPort = proxyConfig.getPort();

				// The same host and port serve both HTTP and HTTPS; with no manual proxy, all four
				// properties are removed so no earlier value lingers.
				System.setProperty(HTTP_PROXY_HOST, proxyHost);
				System.setProperty(HTTP_PROXY_PORT, proxyPort);
				System.setProperty(HTTPS_PROXY_HOST, proxyHost);
				System.setProperty(HTTPS_PROXY_PORT, proxyPort);
			} else {
				System.getProperties().remove(HTTP_PROXY_HOST);
				System.getProperties().remove(HTTP_PROXY_PORT);

				System.getProperties().remove(HTTPS_PROXY_HOST);
				System.getProperties().remove(HTTPS_PROXY_PORT);
			}

			if (proxyConfig.needsDomainConfig()) {
				System.setProperty(PROXY_DOMAIN, proxyConfig.getDomain());
			} else {
				System.getProperties().remove(PROXY_DOMAIN);
			}

			Authenticator auth;
			if (proxyConfig.needsAuthCheck()) {
				// The Authenticator reads proxyConfig on each request, so later changes to the
				// same ProxyConfig object are seen; setting a null default removes any earlier
				// Authenticator.
				auth = new Authenticator() {
					protected PasswordAuthentication getPasswordAuthentication() {
						return new PasswordAuthentication(proxyConfig.getUsername(), proxyConfig.getPassword()
							.toCharArray());
					}
				};

				// HAUTH carries username:password in plain form as a system property.
				System.setProperty("HAUTH", proxyConfig.getUsername() + ":" + proxyConfig.getPassword());
			} else {
				auth = null;
			}

			Authenticator.setDefault(auth);

			proxyParametersSet = true;
		}
	}

	public static void setProxyParametersForJNLP(JNLPFile jnlpFile, ProxyConfig proxyConfig) {
		ResourcesDesc resources = jnlpFile.getResources();

		String http_host = null;
		String http_port = null;
		if (proxyConfig.isAutodetect()) {
			resources.addResource(new PropertyDesc(PROXY_AUTODETECT, String.valueOf(proxyConfig.isAutodetect())));

			// Take the first proxy host & port that the selector offers
			try {
				// Takes the first entry with an address from the current default selector;
				// NO_PROXY has a null address and is skipped, so host and port can stay null.
				List<Proxy> proxies = ProxySelector.getDefault().select(jnlpFile.getFileLocation().toURI());
				if (proxies != null && proxies.size() > 0) {
					for (Proxy proxy : proxies) {
						InetSocketAddress addr = (InetSocketAddress) proxy.address();
						if (addr != null) {
							http_host = addr.getHostName();
							http_port = Integer.toString(addr.getPort());
							if (http_host != null && http_port != null) {
								break;
							}
						}
					}
				}
			} catch (Exception e) {
				log.error("", e);
			}
		} else if (proxyConfig.needsProxyConfig()) {
			http_host = proxyConfig.getHost();
			http_port = proxyConfig.getPort();
		}

		// These properties are added even when host and port are null, for example when neither
		// autodetect nor a manual proxy applies.
		resources.addResource(new PropertyDesc(HTTP_PROXY_HOST, http_host));
		resources.addResource(new PropertyDesc(HTTP_PROXY_PORT, http_port));
		resources.addResource(new PropertyDesc(HTTPS_PROXY_HOST, http_host));
		resources.addResource(new PropertyDesc(HTTPS_PROXY_PORT, http_port));

		if (proxyConfig.needsAuthCheck()) {
			resources.addResource(new PropertyDesc(PROXY_USERNAME, proxyConfig.getUsername()));
			// The password is added exactly as held in ProxyConfig, without going through Cryptor.
			resources.addResource(new PropertyDesc(PROXY_PASSWORD, proxyConfig.getPassword()));
		}

		if (proxyConfig.needsDomainConfig()) {
			resources.addResource(new PropertyDesc(PROXY_DOMAIN, proxyConfig.getDomain()));
		}
	}

	public static BrowserProxySelector getProxySelector() {
		// Null until the autodetect setup has run; the manual path does not change it.
		return proxySelector;
	}
}
