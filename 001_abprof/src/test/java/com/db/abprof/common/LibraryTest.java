/*
 * Calls public entry points of the common library directly, each test building its own input and
 * asserting on what comes back: configuration lookup, input validation, token masking in URLs, XML
 * string-response unmarshalling, the environment report, shortcut creation, the tray window and
 * location lookups. The tests do not pass data to one another, but some touch static state such as
 * Localizator and the TrayManager singleton. Several also rely on the build environment: a dev
 * configuration and a REG_STORE path.
 */
package com.db.abprof.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.TrayIcon;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import javax.swing.JFrame;

import org.junit.Test;

import com.db.abprof.common.configuration.Configuration;
import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.rest.StringResponseHelper;
import com.db.abprof.common.ui.location.ApplicationModel;
import com.db.abprof.common.ui.location.LocationDelegate;
import com.db.abprof.common.ui.location.LocationModel;
import com.db.abprof.common.ui.settings.LaunchAppProperties;
import com.db.abprof.common.ui.util.ShortcutAssistant;
import com.db.abprof.common.ui.util.TrayManager;
import com.db.abprof.common.util.EnvironmentLogger;
import com.db.abprof.security.TokenHideUtil;
import com.db.abprof.security.xss.InputDataValidator;

/**
 * The library's public calls that nothing in the Bootstrapper reaches.
 */
public class LibraryTest {

	@Test
	public void configurationReadsGlobalConfForTheDevEnvironment() {
		// Expects the dev configuration: log level DEBUG and a localhost base URL. A key that does
		// not exist gives null rather than an exception.
		assertTrue(Configuration.isDevEnv());
		assertEquals("DEBUG", Configuration.s("log.level"));
		assertTrue(Configuration.s("base.url").startsWith("http://localhost"));
		assertNull(Configuration.s("no.such.key"));
		// The per-environment view of base.url is read by an environment-qualified name, and its
		// prod.ext entry also points at localhost here.
		assertEquals("http://localhost:8765/abprof/ext",
				Configuration.getInstance().getPropertyForAllEnvironment("base.url").getProperty("prod.ext"));
	}

	@Test
	public void validatorRemovesScriptsAndKeepsText() {
		// Plain text comes back unchanged. A script element is removed so completely that the word
		// "script" no longer appears in the result.
		assertEquals("Frankfurt", InputDataValidator.validate("Frankfurt"));
		assertFalse(InputDataValidator.validate("<script>alert(1)</script>x").contains("script"));
	}

	@Test
	public void tokensAreHiddenInUrls() {
		// Only the SamlID value is replaced and x=1 stays as it is. The expected string is built
		// with hideSecurityToken, so the test does not pin down the masking format itself.
		String url = TokenHideUtil.hideSecurityTokensInUrl("http://h/p?SamlID=abc&x=1");
		assertEquals("http://h/p?SamlID=" + TokenHideUtil.hideSecurityToken("abc") + "&x=1", url);
	}

	@Test
	public void stringResponseIsUnmarshalledAndDtdRefused() throws Exception {
		// A well-formed stringResponse document yields the text of its value element.
		assertEquals("ok", StringResponseHelper.unmarshal(new ByteArrayInputStream(
				"<stringResponse><value>ok</value></stringResponse>".getBytes())).getValue());
		try {
			// A document that declares a DOCTYPE with an external entity must end in
			// JAXBException. Reaching the next line means the document was accepted, which counts
			// as a failure.
			StringResponseHelper.unmarshal(new ByteArrayInputStream(
					"<!DOCTYPE x [<!ENTITY e SYSTEM \"file:///etc/passwd\">]><stringResponse><value>&e;</value></stringResponse>".getBytes()));
			throw new AssertionError("DTD accepted");
		} catch (javax.xml.bind.JAXBException expected) {
		}
	}

	@Test
	public void environmentReportListsArgumentsAndProperties() {
		// The report has a header line, then one line per argument, then system properties as
		// key=value pairs. A null argument array is reported as "[empty]".
		String report = EnvironmentLogger.environementString(new String[] { "-a" });
		assertTrue(report.contains("----- Command line arguments -----\n-a\n"));
		assertTrue(report.contains("java.version=" + System.getProperty("java.version")));
		assertTrue(EnvironmentLogger.environementString(null).contains("[empty]"));
	}

	@Test
	public void shortcutsGoIntoTheFoldersTheRegistryNames() throws Exception {
		// Temp folders take the place of Desktop and Startup. Each line written to the REG_STORE
		// file pairs the Shell Folders key and a value name with one of these folders, so the
		// registry lookups behind ShortcutAssistant resolve to them.
		File desktop = Files.createTempDirectory("desktop").toFile();
		File startup = Files.createTempDirectory("startup").toFile();
		String key = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
		File store = new File(System.getenv("REG_STORE"));
		// REG_STORE must be set, because new File(null) throws NullPointerException. mkdirs makes
		// the parent folder exist before the write.
		store.getParentFile().mkdirs();
		Files.write(store.toPath(), Arrays.asList(key + "|Desktop|REG_SZ|" + desktop, key + "|Startup|REG_SZ|" + startup));
		ShortcutAssistant.createDesktopShortcut();
		ShortcutAssistant.createStartupShortcut();
		// Both calls create a file named Autobahn.url; the desktop one is an Internet shortcut
		// whose URL is a file: URL.
		String text = new String(Files.readAllBytes(new File(desktop, "Autobahn.url").toPath()));
		assertTrue(text.startsWith("[InternetShortcut]\nURL=file:///"));
		assertTrue(new File(startup, "Autobahn.url").isFile());
	}

	@Test
	public void trayManagerShowsTheWindow() throws Exception {
		// The message bundle is loaded before any tray call, in the same order LibraryExample
		// uses.
		Localizator.init("com.db.abprof.bootstrapper.i18n.messages");
		JFrame frame = new JFrame("tray");
		try {
			// invokeAndWait runs setTrayedWindow on the event thread and blocks until it finishes,
			// so the frame's showing state is settled when the asserts run.
			javax.swing.SwingUtilities.invokeAndWait(() -> TrayManager.getInstance().setTrayedWindow(frame, new LaunchAppProperties()));
			assertTrue(frame.isShowing());
			assertFalse(TrayManager.getInstance().isIconified());
			// without a system tray the message is skipped
			TrayManager.showMessage("tray", "message", TrayIcon.MessageType.INFO);
		} finally {
			// dispose runs in finally, so the native frame is released even when an assertion
			// fails.
			frame.dispose();
		}
	}

	@Test
	public void locationDelegateAnswersFromTheApplicationMap() {
		// ApplicationModel takes the ordered set of given locations first and the list of own
		// locations second. The default location for app is fra, the only entry in the set.
		LocationModel fra = new LocationModel("Frankfurt", "http://localhost/fra", false);
		LocationModel own = new LocationModel("Mine", "http://localhost/mine", true);
		Map<String, ApplicationModel> apps = new HashMap<>();
		apps.put("app", new ApplicationModel(new LinkedHashSet<>(Collections.singletonList(fra)), Collections.singletonList(own)));
		LocationDelegate delegate = new LocationDelegate();
		delegate.setApplicationMap(apps);
		assertEquals(fra, delegate.getDefaultLocation("app"));
		// A new model named Mine with a different URL counts as present, while Other does not. An
		// unknown application name gives false rather than an exception.
		assertTrue(delegate.isLocationPresent(new LocationModel("Mine", "x", true), "app"));
		assertFalse(delegate.isLocationPresent(new LocationModel("Other", "x", true), "app"));
		assertFalse(delegate.isLocationPresent(fra, "unknown"));
	}
}
