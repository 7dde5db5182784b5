/*
 * Checks proxy handling at three levels. First, ProxyConfigUtil turns a ProxyConfig into JVM
 * system properties, a default Authenticator and JNLP properties. Second, BrowserProxySelector
 * answers per URL from the deployment proxy settings. Third, the project's http URL handler
 * retries its connect. The tests share JVM-wide state (system properties and the default
 * Authenticator), so the first test ends by applying an empty ProxyConfig and the handler test
 * starts with one.
 */
package com.db.abprof.common.config.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import netx.jnlp.JNLPFile;
import netx.jnlp.PropertyDesc;
import netx.jnlp.cache.UpdatePolicy;

/**
 * Proxy modes as ProxyConfigUtil applies them, the browser proxy selector over the deployment
 * service stand-in, and the retrying connection handler.
 */
public class ProxyTest {

	/**
	 * A manual configuration with host, port, credentials and NTLM domain, used by both
	 * manual-mode tests. The port is given as a string.
	 */
	private static ProxyConfig manual() {
		ProxyConfig cfg = new ProxyConfig();
		cfg.setHost("proxy.local");
		cfg.setPort("3128");
		cfg.setUsername("user");
		cfg.setPassword("pw");
		cfg.setDomain("CORP");
		return cfg;
	}

	@Test
	public void manualModeSetsPropertiesAndAuthenticatorAndNoneClearsThem() throws Exception {
		// In manual mode the host goes into https.proxyHost and the domain into
		// http.auth.ntlm.domain. A default Authenticator then answers user and pw for that host
		// and port.
		ProxyConfigUtil.setProxyParameters(manual(), false);
		assertEquals("proxy.local", System.getProperty("https.proxyHost"));
		assertEquals("CORP", System.getProperty("http.auth.ntlm.domain"));
		PasswordAuthentication auth = Authenticator.requestPasswordAuthentication("proxy.local", null, 3128, "http", "", "basic");
		assertEquals("user", auth.getUserName());
		assertEquals("pw", new String(auth.getPassword()));

		// An empty ProxyConfig means no proxy: the properties are cleared and the Authenticator
		// returns null.
		ProxyConfigUtil.setProxyParameters(new ProxyConfig(), false);
		assertNull(System.getProperty("http.proxyHost"));
		assertNull(System.getProperty("http.auth.ntlm.domain"));
		assertNull(Authenticator.requestPasswordAuthentication("proxy.local", null, 3128, "http", "", "basic"));
	}

	@Test
	public void manualModeIsHandedToTheInstallerJnlp() throws Exception {
		// The minimal JNLP contains an empty resources element, which getResources later reads
		// back with the PropertyDesc entries ProxyConfigUtil added.
		File jnlp = File.createTempFile("app", ".jnlp");
		Files.write(jnlp.toPath(), "<jnlp codebase=\"http://localhost/app\"><resources/><application-desc main-class=\"M\"/></jnlp>".getBytes());
		JNLPFile file = new JNLPFile(jnlp.toURI().toURL(), false, UpdatePolicy.ALWAYS);
		ProxyConfigUtil.setProxyParametersForJNLP(file, manual());
		// Collects the added properties by key. The username is stored under abprof.proxyUsername,
		// not under a standard JVM property.
		Map<String, String> props = new HashMap<>();
		for (PropertyDesc p : file.getResources().getResources(PropertyDesc.class)) {
			props.put(p.getKey(), p.getValue());
		}
		assertEquals("3128", props.get("https.proxyPort"));
		assertEquals("user", props.get("abprof.proxyUsername"));
		assertEquals("CORP", props.get("http.auth.ntlm.domain"));
	}

	@Test
	public void autodetectEvaluatesThePacScriptOfTheBrowserSettings() throws Exception {
		// The selector loads the Windows deploy library from java.home first; a shared library of
		// this machine stands in for it.
		File home = Files.createTempDirectory("jhome").toFile();
		new File(home, "bin").mkdirs();
		Files.copy(new File(System.getProperty("java.home"), "lib/libjimage.so").toPath(), new File(home, "bin/deploy.dll").toPath());
		// The PAC script answers DIRECT for URLs that contain "intra", and otherwise a proxy with
		// DIRECT as the fallback.
		File pac = File.createTempFile("proxy", ".pac");
		Files.write(pac.toPath(), ("function FindProxyForURL(url, host) { if (url.indexOf('intra') > 0) return 'DIRECT';"
				+ " return 'PROXY pac.proxy:8080; DIRECT'; }").getBytes());
		String javaHome = System.getProperty("java.home");
		// Proxy type 2 together with the PAC file's URL puts the selector into auto-config mode.
		System.setProperty("deployment.proxy.type", "2");
		System.setProperty("deployment.proxy.auto.config.url", pac.toURI().toString());
		// java.home is changed only around the constructor and restored in finally, so later code
		// in the JVM sees the real home again.
		System.setProperty("java.home", home.getPath());
		BrowserProxySelector selector;
		try {
			selector = new BrowserProxySelector();
		} finally {
			System.setProperty("java.home", javaHome);
		}
		// For the first entry, "PROXY pac.proxy:8080" becomes an unresolved socket address. The
		// intra URL gives NO_PROXY, and localhost gives an empty list.
		List<Proxy> proxies = selector.select(new URI("http://www.example.com/x"));
		assertEquals(InetSocketAddress.createUnresolved("pac.proxy", 8080), proxies.get(0).address());
		assertEquals(Proxy.NO_PROXY, selector.select(new URI("http://intra.example.com/x")).get(0));
		assertTrue(selector.select(new URI("http://localhost/x")).isEmpty());
	}

	@Test
	public void httpHandlerRetriesTheConnect() throws Exception {
		// Clears any proxy settings left by other tests, so the connects go straight to 127.0.0.1.
		ProxyConfigUtil.setProxyParameters(new ProxyConfig(), false);
		// Port 0 lets the system pick a free port. The handler answers 200, and -1 as the length
		// means the response has no body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		server.start();
		try {
			// Building the URL with the project's Handler sends openConnection through that
			// handler instead of the JDK's default one.
			URL ok = new URL(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/x", new com.db.abprof.common.connection.http.Handler());
			assertEquals(200, ((HttpURLConnection) ok.openConnection()).getResponseCode());
		} finally {
			server.stop(0);
		}
		int closedPort;
		// Binding a ServerSocket and then closing it yields a port with no listener, so any
		// connect to it is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		// Asks the handler for three attempts. The test checks only that the connect ends in
		// ConnectException, not how many attempts were made. The property is cleared in finally.
		System.setProperty("connection.attempts.number", "3");
		try {
			URL down = new URL(null, "http://127.0.0.1:" + closedPort + "/x", new com.db.abprof.common.connection.http.Handler());
			HttpURLConnection con = (HttpURLConnection) down.openConnection();
			con.connect();
			throw new AssertionError("connected to a closed port");
		} catch (java.net.ConnectException expected) {
		} finally {
			System.clearProperty("connection.attempts.number");
		}
	}
}
