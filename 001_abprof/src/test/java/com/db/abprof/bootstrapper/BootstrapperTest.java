/*
 * Runs the Bootstrapper end to end in a child JVM against AbprofServer's HTTP server on port 8765.
 * The test lays out the server's files and plants an old toolbar properties file with a proxy. It
 * then checks the workspace log, the saved settings, the cached installer and the output the
 * launched installer writes. A second run changes the old toolbar's proxy port and expects the
 * port saved on the first launch to stay in use. run redirects home, preferences and the workspace
 * into a temporary directory, so each test run starts with no saved state.
 */
package com.db.abprof.bootstrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import stubs.server.AbprofServer;

/**
 * Starts the Bootstrapper as its own JVM against the stand-in server, twice, as a user would.
 */
public class BootstrapperTest {

	@Test
	public void startsRefreshesLocationsAndLaunchesInstallerMigratingProxyOnFirstLaunchOnly() throws Exception {
		File tmp = Files.createTempDirectory("boot").toFile();
		// The first launch reads the shipped defaults, which name port 8765 on this machine.
		HttpServer server = AbprofServer.start(8765, new File(tmp, "srv"));
		try {
			String base = "http://localhost:8765/abprof";
			// The location list given here is what the Bootstrapper downloads and saves as
			// location.urls, which is checked below through the Backup entry.
			AbprofServer.layout(new File(tmp, "srv"), "abprof", base, "Local=" + base + ";Backup=http://backup.invalid/abprof", 5);
			File ws = new File(tmp, "ws/demo");
			ws.mkdirs();
			// This sits under the home directory that the child JVM gets through -Duser.home. Its
			// host and port are expected to reach the installer's output.
			File toolbar = new File(tmp, "home/Local Settings/Application Data/Autobahn Toolbar/toolbar.properties");
			write(toolbar, "abprof.proxyAutodetect=false\nhttp.proxyHost=127.0.0.1\nhttp.proxyPort=3128\n");

			String out = run(tmp, base, "tok-1");
			assertTrue(new File(ws, "log/bootstrapper.log").isFile());
			String log = read(new File(ws, "log/bootstrapper.log"));
			// -debug is passed on the command line but is not listed as allowed. A later assertion
			// checks that it is not forwarded to the installer.
			assertTrue(log.contains("Allowed command line arguments [-credentials, abprof.jnlp.check.interval=30]"));
			assertTrue(read(new File(ws, "toolbar.properties")).startsWith("install.directory="));
			java.util.Properties saved = new java.util.Properties();
			saved.load(new java.io.StringReader(read(new File(ws, "user.properties"))));
			assertTrue(saved.getProperty("location.urls").contains("Backup=http://backup.invalid/abprof"));
			// The cache is laid out by host_port and then the server's path.
			assertTrue(new File(ws, "cache/localhost_8765/abprof/installer/installer.jar").isFile());
			String installer = waitForInstaller(ws);
			assertTrue(installer, installer.contains("abprof.server_url=" + base));
			assertTrue(installer.contains("abprof.jnlp.check.interval=30"));
			assertTrue(installer.contains("stdin=tok-1"));
			assertTrue(installer.contains("http.proxyPort=3128"));
			assertFalse(installer.contains("debug"));
			assertTrue(out, log.contains("Installer has been run successfully"));

			// Second launch: the old toolbar's proxy is not migrated again.
			write(toolbar, "abprof.proxyAutodetect=false\nhttp.proxyHost=127.0.0.1\nhttp.proxyPort=3129\n");
			// The first run's output is removed so that waitForInstaller waits for the second
			// run's file instead of reading the old one.
			new File(ws, "installer.out").delete();
			run(tmp, base, "tok-2");
			installer = waitForInstaller(ws);
			assertTrue(installer.contains("stdin=tok-2"));
			// 3128, not 3129: the proxy migrated on the first launch is kept, and the changed
			// toolbar file is ignored.
			assertTrue(installer, installer.contains("http.proxyPort=3128"));
		} finally {
			// The server is stopped in finally, so port 8765 is freed even when an assertion
			// fails.
			server.stop(0);
		}
	}

	private static String run(File tmp, String base, String stdin) throws Exception {
		// user.home, the preferences root and abprof.base_dir all point into tmp, so the workspace
		// is tmp/ws/demo and no real user settings are read or changed. The --add-exports flags
		// open the JDK-internal packages named there to the classpath code.
		List<String> cmd = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"--add-exports", "java.base/sun.net.www.protocol.http=ALL-UNNAMED",
				"--add-exports", "java.base/sun.net.www.protocol.https=ALL-UNNAMED",
				"--add-exports", "java.desktop/sun.swing=ALL-UNNAMED",
				"-Duser.home=" + new File(tmp, "home"), "-Djava.util.prefs.userRoot=" + new File(tmp, "prefs"),
				"-Dabprof.base_dir=" + new File(tmp, "ws"), "-Dabprof.app_name=demo",
				"-cp", System.getProperty("java.class.path"), Bootstrapper.class.getName(),
				"-debug", "-credentials", "abprof.jnlp.check.interval=30"));
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Closing the stream gives the child end of input after the token. The installer is
		// expected to echo the token as "stdin=...".
		try (OutputStream os = p.getOutputStream()) {
			os.write(stdin.getBytes(StandardCharsets.UTF_8));
		}
		// All output is read before waiting, so the child cannot block on a full pipe. The child
		// then has 60 seconds to exit with status 0, and its output serves as the failure message.
		byte[] out = p.getInputStream().readAllBytes();
		assertTrue(p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(new String(out, StandardCharsets.UTF_8), 0, p.exitValue());
		return new String(out, StandardCharsets.UTF_8);
	}

	private static String waitForInstaller(File ws) throws Exception {
		File f = new File(ws, "installer.out");
		// Polls for up to 100 × 100 ms, which is 10 s. The extra 200 ms gives the installer time
		// to finish writing after the file first appears. If the file never appears, read throws.
		for (int i = 0; i < 100 && !f.isFile(); i++) {
			Thread.sleep(100);
		}
		Thread.sleep(200);
		return read(f);
	}

	/**
	 * Package-private so that UpdaterTest can reuse it.
	 */
	static void write(File f, String text) throws Exception {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
