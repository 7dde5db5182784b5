/*
 * Runs Updater.start() in this JVM on its own thread, against local HTTP servers. The tests find
 * Updater's Swing dialogs by class, press buttons by their localized text and read the exit status
 * caught by a SecurityManager. exitStatus and ws are static and are reassigned by start on every
 * call, so the tests share them and must run one at a time. Two further tests check, without any
 * server, that showing the splash and asking for its progress bar from a worker do not block each
 * other, and how forwarded arguments are split.
 */
package com.db.abprof.bootstrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.Permission;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.db.abprof.bootstrapper.config.Config;
import com.db.abprof.bootstrapper.config.ConfigHelper;
import com.db.abprof.bootstrapper.ui.config.ConfigDialog;
import com.db.abprof.bootstrapper.ui.splash.SplashUtil;
import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.GradiantBootMessageDialog;
import com.db.abprof.common.ui.GradiantErrorOptionDialog;
import com.db.abprof.common.ui.util.UIConstants;
import com.sun.net.httpserver.HttpServer;

import stubs.server.AbprofServer;

/**
 * Runs Updater.start() as the Bootstrapper does, answering its dialogs and trapping its exit.
 */
public class UpdaterTest {
	/**
	 * -1 means no exit has happened yet. start resets it before each run.
	 */
	private static final AtomicInteger exitStatus = new AtomicInteger(-1);
	private static File ws;

	@BeforeClass
	public static void trapExit() {
		Localizator.init("com.db.abprof.bootstrapper.i18n.messages");
		// The empty checkPermission allows everything else. checkExit records the status and
		// throws, so System.exit unwinds the Updater thread instead of ending the JUnit JVM.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus.set(status);
				throw new SecurityException("exit " + status);
			}
		});
	}

	@AfterClass
	public static void releaseExit() {
		System.setSecurityManager(null);
	}

	@Test
	public void installerThatDiesAtOnceIsReportedAndTheErrorReportPageOpens() throws Exception {
		File root = Files.createTempDirectory("srv").toFile();
		HttpServer server = AbprofServer.start(0, root);
		try {
			String base = serve(root, server, 0);
			Thread t = start(base, "dies");
			Window dlg = waitFor(GradiantErrorOptionDialog.class);
			assertEquals(Localizator.getValue("launching.installer.error.title"), ((java.awt.Dialog) dlg).getTitle());
			server.stop(0);
			// The BROWSER_LOG environment variable must name a file in which the browser launch
			// records the path of the page it opened. Deleting the file first means only this
			// click's entry is read.
			File opened = new File(System.getenv("BROWSER_LOG"));
			opened.delete();
			click(dlg, Localizator.getValue("connect.server-send.text"));
			t.join(20000);
			assertEquals(0, exitStatus.get());
			// Polls for up to 10 s until the log is non-empty. Its first line is the path of the
			// HTML page whose content is checked.
			for (int i = 0; i < 100 && opened.length() == 0; i++) {
				Thread.sleep(100);
			}
			String page = new String(Files.readAllBytes(new File(Files.readAllLines(opened.toPath()).get(0)).toPath()), "UTF-8");
			// The form targets port 8765, not this test server's own port.
			assertTrue(page.contains("action=\"http://localhost:8765/abprof/restservice/emaillogs\""));
			assertTrue(page.contains("Fatal error was sent to server"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void notFoundAndProxyAuthOfferRetryAndExitEndsTheProgram() throws Exception {
		// Both status codes lead to the same dialog title. Only its text differs, with the
		// proxy-authentication text shown for 407.
		for (int code : new int[] { 404, 407 }) {
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// A length of -1 sends the status with no body.
			server.createContext("/", ex -> {
				ex.sendResponseHeaders(code, -1);
				ex.close();
			});
			server.start();
			try {
				Thread t = start("http://127.0.0.1:" + server.getAddress().getPort() + "/abprof", "err" + code);
				Window dlg = waitFor(GradiantBootMessageDialog.class);
				assertEquals(Localizator.getValue("connect.properties-update-error.title"), ((java.awt.Dialog) dlg).getTitle());
				assertTrue(shows(dlg, Localizator.getValue(code == 407 ? "connect.properties-update-proxy-auth-error.text" : "connect.properties-update-error.text")));
				// the gradient, not the plain panel background, fills the dialog's border
				BufferedImage img = new BufferedImage(dlg.getWidth(), dlg.getHeight(), BufferedImage.TYPE_INT_RGB);
				SwingUtilities.invokeAndWait(() -> ((JDialog) dlg).getContentPane().paint(img.getGraphics()));
				// Pixel (1, 0) lies in the top row, where the gradient's top colour is expected.
				assertEquals(UIConstants.GRADIENT_TOP.getRGB(), img.getRGB(1, 0));
				click(dlg, Localizator.getValue("connect.server-exit.text"));
				t.join(20000);
				assertEquals(0, exitStatus.get());
			} finally {
				server.stop(0);
			}
		}
	}

	@Test
	public void retryOpensConfigDialogWhoseConfirmationSavesAndRetries() throws Exception {
		File root = Files.createTempDirectory("srv").toFile();
		HttpServer server = AbprofServer.start(0, root);
		try {
			String base = serve(root, server, 3);
			// The location list is hidden so the first attempt fails and the retry dialog appears.
			// It is restored while the config dialog is open, so the retry after OK succeeds.
			File list = new File(root, "abprof/" + AbprofServer.LOCATIONS);
			File saved = new File(list.getPath() + ".off");
			list.renameTo(saved);
			Thread t = start(base, "retry");
			click(waitFor(GradiantBootMessageDialog.class), Localizator.getValue("connect.server-reconfigure.text"));
			Window config = waitFor(ConfigDialog.class);
			saved.renameTo(list);
			click(config, Localizator.getValue("dialog.ok.title"));
			t.join(20000);
			assertEquals(0, exitStatus.get());
			assertTrue(new File(ws, "user.properties").isFile());
			// The cache directory exists only once the retried download has gone through.
			assertTrue(new File(ws, "cache").isDirectory());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void splashComesUpWhenAWorkerAsksForTheProgressBarWhileAShowIsQueued() throws Exception {
		// SplashUtil's private static splash is reset through reflection, and the window is
		// disposed on the EDT, so the test starts with no splash.
		Field splash = SplashUtil.class.getDeclaredField("splash");
		splash.setAccessible(true);
		if (splash.get(null) != null) {
			SwingUtilities.invokeAndWait(() -> SplashUtil.getFrame().dispose());
			splash.set(null, null);
		}
		CountDownLatch go = new CountDownLatch(1);
		// This blocks the EDT until go is counted down, so the show that showInfo queues cannot
		// run yet.
		SwingUtilities.invokeLater(() -> {
			try {
				go.await();
			} catch (InterruptedException e) {
			}
		});
		SplashUtil.showInfo("queued");
		Thread worker = new Thread(SplashUtil::getProgressBar);
		worker.start();
		// Waits up to 100 × 20 ms for the worker to block, then frees the EDT. The test passes
		// only if getProgressBar returns within 10 s once the queue runs.
		for (int i = 0; i < 100 && worker.getState() != Thread.State.WAITING; i++) {
			Thread.sleep(20);
		}
		go.countDown();
		worker.join(10000);
		assertFalse(worker.isAlive());
	}

	private static String serve(File root, HttpServer server, int installerSeconds) throws Exception {
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/abprof";
		AbprofServer.layout(root, "abprof", base, "Local=" + base, installerSeconds);
		return base;
	}

	private static Thread start(String base, String app) throws Exception {
		ws = new File(Files.createTempDirectory("ws").toFile(), app);
		// Properties.load turns each \: back into ':', so the value reads Local=<base>. Because
		// user.properties now exists, loadConfig does not treat this as a first launch.
		BootstrapperTest.write(new File(ws, "user.properties"), "location.urls=Local=" + base.replace(":", "\\:") + "\n");
		Config cfg = ConfigHelper.loadConfig("", ws);
		cfg.getProxyConfig().setAutodetect(false);
		exitStatus.set(-1);
		// The Updater runs on its own thread so that the test thread stays free to wait for
		// dialogs and click them.
		Thread t = new Thread(() -> new Updater(cfg, ws, null, new String[0]).start());
		t.start();
		return t;
	}

	public static Window waitFor(Class<? extends Window> type) throws Exception {
		// Tries 200 times at 100 ms, 20 s in all, and returns the first showing window of the
		// type.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) {
					return w;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("No " + type.getSimpleName() + " shown");
	}

	public static void click(Window w, String text) throws Exception {
		AbstractButton b = find(w, text);
		if (b == null) {
			throw new AssertionError("No button " + text);
		}
		// later, so that a modal dialog the click opens does not block the caller; then wait for it
		SwingUtilities.invokeLater(b::doClick);
		SwingUtilities.invokeAndWait(() -> { });
	}

	/**
	 * Searches depth first through nested containers for a text component whose document contains
	 * the text.
	 */
	private static boolean shows(Container c, String text) throws Exception {
		for (Component comp : c.getComponents()) {
			if (comp instanceof JTextComponent) {
				Document doc = ((JTextComponent) comp).getDocument();
				if (doc.getText(0, doc.getLength()).contains(text)) {
					return true;
				}
			}
			if (comp instanceof Container && shows((Container) comp, text)) {
				return true;
			}
		}
		return false;
	}

	private static AbstractButton find(Container c, String text) {
		for (Component comp : c.getComponents()) {
			// Only a visible button whose text matches exactly is returned, the first one met
			// depth first.
			if (comp instanceof AbstractButton && text.equals(((AbstractButton) comp).getText()) && comp.isVisible()) {
				return (AbstractButton) comp;
			}
			if (comp instanceof Container) {
				AbstractButton b = find((Container) comp, text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	@Test
	public void forwardedArgumentsSplitAtFirstEquals() {
		Map<String, String> props = new HashMap<>();
		// A null argument is skipped. "a=b=c" is split at its first '=', and an argument with no
		// '=' maps to "".
		Updater.extractPropertiesFromArguments(props, "a=b=c", "-credentials", null);
		assertEquals("b=c", props.get("a"));
		assertEquals("", props.get("-credentials"));
		assertEquals(2, props.size());
	}
}
