/*
 * Runs the installer's custom code classes against an InstallerProxy, with PROGRAMFILES and
 * LOCALAPPDATA coming from the environment the build sets. Each class reports its results as
 * installer variables, which the tests read back through substitute.
 */
package com.db.abprof;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Test;

import com.db.abprof.downloadurltofile.util.fileutils.DownloadUrlToFile;
import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

/**
 * Runs the custom code as the installer does, with the environment set in the pom.
 */
public class InstallerCustomCodeTest {
	/**
	 * This variable reference resolves to "true" or "false" after a download.
	 */
	private static final String RESULT = "$DownloadUrlToFile_Result$";

	@Test
	public void adminRuleNeedsAWritableProgramFilesFolder() {
		// The folder is created before the rule runs. It must still be empty afterwards, so the
		// rule's check leaves no files behind.
		new File(System.getenv("PROGRAMFILES")).mkdirs();
		assertTrue(new AdminRule().evaluateRule());
		assertEquals(0, new File(System.getenv("PROGRAMFILES")).list().length);
	}

	@Test
	public void installationFolderSkipsAProfileThatIsNotWritable() throws Exception {
		new File(System.getenv("LOCALAPPDATA")).mkdirs();
		InstallerProxy ip = new InstallerProxy();
		// Magic folder 2 must be the "Local Settings/Application Data" folder under LOCALAPPDATA,
		// and magic folder 3 must end in "Autobahn Toolbar".
		new DetectInstallationFolderAction().install(ip);
		assertEquals(new File(System.getenv("LOCALAPPDATA"), "Local Settings/Application Data").getAbsolutePath(),
				ip.substitute("$USER_MAGIC_FOLDER_2$"));
		assertTrue(ip.substitute("$USER_MAGIC_FOLDER_3$").endsWith("Autobahn Toolbar"));
	}

	@Test
	public void downloadsAServedFileAndReportsFailures() throws Exception {
		// Serves a five-byte body at /file.txt; any other path gets the server's default 404.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/file.txt", ex -> {
			ex.sendResponseHeaders(200, 5);
			try (OutputStream os = ex.getResponseBody()) {
				os.write("hello".getBytes());
			}
		});
		server.start();
		try {
			File dest = new File(Files.createTempDirectory("dl").toFile(), "out.txt");
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			InstallerProxy ip = new InstallerProxy();
			// Three cases follow. A served file is written and sets the result to true. An empty
			// source writes nothing and sets false without throwing. A path the server does not
			// serve throws NonfatalInstallException, with the result already set to false.
			install(ip, base + "/file.txt", dest);
			assertEquals("hello", new String(Files.readAllBytes(dest.toPath())));
			assertEquals("true", ip.substitute(RESULT));

			File empty = new File(dest.getParentFile(), "empty.txt");
			// A fresh InstallerProxy for each case keeps the result of the previous case out of
			// the check.
			install(ip = new InstallerProxy(), "", empty);
			assertFalse(empty.exists());
			assertEquals("false", ip.substitute(RESULT));

			try {
				install(ip = new InstallerProxy(), base + "/missing.txt", new File(dest.getParentFile(), "missing.txt"));
				fail();
			} catch (NonfatalInstallException expected) {
				assertEquals("false", ip.substitute(RESULT));
			}
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Sets the two variables DownloadUrlToFile reads, the source URL and the destination path,
	 * then runs it.
	 */
	private static void install(InstallerProxy ip, String source, File dest) throws Exception {
		ip.setVariable("DownloadUrlToFile_Source", source);
		ip.setVariable("DownloadUrlToFile_Destination", dest.getPath());
		new DownloadUrlToFile().install(ip);
	}
}
