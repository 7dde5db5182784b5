/*
 * Starts the launcher process and hands it to Updater, whose start() ends by calling
 * System.exit(0). main resolves a per-application workspace directory, moves log4j output into it
 * and filters the command line. It optionally reads raw stdin, then prepares certificates,
 * localisation and the splash screen before loading the configuration. The steps run in a fixed
 * order: user.home may be redirected before the workspace is resolved, logging is set up before
 * the main log messages, and stdin is read before any UI appears.
 */
package com.db.abprof.bootstrapper;

import com.db.abprof.bootstrapper.config.Config;
import com.db.abprof.bootstrapper.config.ConfigHelper;
import com.db.abprof.bootstrapper.config.FXPropertiesUtil;
import com.db.abprof.bootstrapper.ui.splash.SplashUtil;
import com.db.abprof.common.AppLauncher;
import com.db.abprof.common.OutputStreamLogger;
import com.db.abprof.common.Util;
import com.db.abprof.common.config.proxy.ProxyConfig;
import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.util.UIUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * The bootstrapper is a simple Swing based GUI application that will configure
 * the network parameters on the user's computer then download and start the
 * installer application
 */
public class Bootstrapper {
    private static final Logger log = Logger.getLogger(Bootstrapper.class);
    
    /**
     * Read by createWorkspaceDir, where a leading ~ is expanded to user.home.
     */
    private static final String BASE_DIR_PROPERTY = "abprof.base_dir";
	private static final String LOCAL_CONFIG_PATH = "";
	private static final String LOG_CONFIG_FILE = "log4j.properties";
	/**
	 * Key of the file appender path in log4j.properties; configureLogs rewrites its value to point
	 * into the workspace.
	 */
	private static final String LOG_FILE_PROPERTY = "log4j.appender.fileAppender.file";
    private static final String LOG_DIR = "log";

	/**
     * The text to display when an exception occurred during bootstrapping phase
     */
    private static final String UNEXPECTED_ERROR_TEXT = "error.unexpected.text";

	/**
     * The title to display when an exception occurred during bootstrapping
     * phase
     */
    private static final String UNEXPECTED_ERROR_TITLE = "error.unexpected.title";

	/**
     * The default application name to be used in case no system property
     * {@code abprof.app_name} was set
     */
    private static final String DEFAULT_APP_NAME = "autobahnDefault";

	/**
     * Provides the following functionality:
     * <ol>
     * <li>Performs some initializations that are required by the app launcher</li>
     * <li>Creates and open an error dialog window in case the configuration
     * could not be loaded</li>
     * <li>Calls {@link com.db.abprof.bootstrapper.Updater#start()} to download
     * and launch the installer application</li>
     * </ol>
     * 
     * @param args command line arguments
     */
    public static void main(String[] args) {
    	
    	// On these two Windows releases user.home is pointed at LOCALAPPDATA when that variable
    	// exists. This must run before createWorkspaceDir, since a ~ in abprof.base_dir expands to
    	// user.home.
    	if(System.getProperty("os.name").equals("Windows 7") || System.getProperty("os.name").equals("Windows Vista")){
        	Map<String, String> env = System.getenv();
        	if (env.containsKey("LOCALAPPDATA")) {
        		System.setProperty("user.home", env.get("LOCALAPPDATA"));
			}
    	}
    	String appName = getApplicationName();
        
		File wsDir = createWorkspaceDir(appName);
		
		// Logging setup failures are only logged, so startup continues.
		try {
			File logFile = configureLogs(wsDir);
			if (logFile != null) {
				log.info("Logging into the file: " + logFile.getAbsolutePath());
			}
			
		} catch (Exception e) {
			log.error("Error while configuring logs", e);
		}
		
		log.info("Starting Bootstrapper");
		log.info(String.format("Workspace directory: %s, application name: %s", wsDir, appName));
		log.info("Install Direcory "+System.getProperty("user.dir"));
		log.info("User Direcory "+System.getProperty("user.home"));
		
		// Only whitelisted arguments survive; Updater later forwards them to the installer as
		// properties.
		List<String> allowedArguments = getAllowedArguments(args);

		// With -credentials this blocks until the caller closes stdin, before any window is shown.
		byte[] stdin = shouldReadStdIn(allowedArguments) ? getRawCredentialsFromStdIn() : null;
       
		AppLauncher.setupCaCertificates();
        
        // Must run before any Localizator.getValue call, including the error dialog in the catch
        // block below.
        Localizator.init("com.db.abprof.bootstrapper.i18n.messages");
        UIUtil.setupUI();
        SplashUtil.show();
        SplashUtil.showInfo("Initializing application...");

		Config cfg = null;
		try {
			cfg = ConfigHelper.loadConfig(LOCAL_CONFIG_PATH, wsDir);
		} catch (Exception e) {
			log.error("Error while loading configuration", e);
			UIUtil.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					UIUtil.sendErrorMessage(Localizator.getValue(UNEXPECTED_ERROR_TEXT), 
											Localizator.getValue(UNEXPECTED_ERROR_TITLE));
				}
			});
			
			// A configuration that cannot be loaded ends the process here, after the error dialog
			// call returns.
			System.exit(0);
		}
		
		log.info("Writing Toolbar.Properties to "+wsDir);
		FileWriter writer = null;
		try {
			// install.directory is the working directory with backslashes doubled, because the
			// properties format treats a backslash as an escape: C:\app is written as C:\\app. A
			// write failure is only logged.
			File properties = new File(wsDir+"/toolbar.properties");
			writer = new FileWriter(properties);
			String installDire = "install.directory="+System.getProperty("user.dir").replace("\\", "\\\\")+"\n";
			writer.write(installDire);
			writer.close();
		} catch (IOException e) {
			log.error("Error while writing toolbar.properties : ",e);
		} finally {
			Util.closeQuietly(writer);
		}
		// Proxy settings are migrated only on the first launch; on an exception or a null result
		// the existing proxy configuration is kept.
		if (cfg.isFirstLaunching()) {
			log.info("Migrating FX proxy setting on the first launching of abLauncher only");
			ProxyConfig proxyConfig = null;
			try {
				proxyConfig = FXPropertiesUtil.getFXProxySettings(cfg.getFXProps(), SplashUtil.getFrame());
			} catch (Exception e) {
				log.error("Error while migration FX proxy settings", e);
			}
			if (proxyConfig != null)
				cfg.setProxyConfig(proxyConfig);
		}
        
        // From here on stdout and stderr go through autoflushing OutputStreamLogger print streams.
        // Updater copies the installer's output into these streams too.
        System.setOut(new PrintStream(new OutputStreamLogger(false), true));
		System.setErr(new PrintStream(new OutputStreamLogger(true), true));
		
    	Updater updater = new Updater(cfg, wsDir, stdin, allowedArguments.toArray(new String[allowedArguments.size()]));
		updater.start();
    }
    
	/**
	 * Keeps -credentials (exact match) and arguments starting with one of three property prefixes,
	 * in input order. For example, abprof.jnlp.check.interval=30 is kept and -debug is dropped; a
	 * null array yields an empty list.
	 */
	private static List<String> getAllowedArguments(String[] args) {

		log.info("Command line arguments " + (null == args ? null : Arrays.toString(args)));

		List<String> allowedArguments = new ArrayList<>();

		if (null != args) {
			for (String arg : args) {
				if ("-credentials".equals(arg)) {
					allowedArguments.add(arg);
				} else if (arg.startsWith("abprof.migration.disable")) {
					allowedArguments.add(arg);
				} else if (arg.startsWith("abprof.websso.extension.enable")) {
					allowedArguments.add(arg);
				} else if (arg.startsWith("abprof.jnlp.check.interval")) {
					allowedArguments.add(arg);
				}
			}
		}

		log.info("Allowed command line arguments " + allowedArguments);

		return allowedArguments;
	}

	/**
	 * True only when an element equals -credentials exactly; a null collection gives false.
	 */
	private static boolean shouldReadStdIn(Collection<String> args) {
		log.info("Checking if application should read from stdin");
		boolean readStdIn = false;
		if (null != args) {
			for (String arg : args) {
				if ("-credentials".equals(arg)) {
					log.info("Application will read from stdin");
					readStdIn = true;
					break;
				}
			}
		}
		if (!readStdIn) {
			log.info("Application will NOT read from stdin");
		}
		return readStdIn;
	}

    /**
     * Reads byte by byte until end of stream. An IOException stops the read but keeps the bytes
     * already collected. An empty result becomes null, so Updater then writes nothing to the
     * installer.
     */
    private static byte[] getRawCredentialsFromStdIn() {
		log.info("Trying to get data from stdin");
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream in = System.in;
		try {
			int i = in.read();
			int j = 0;
			while (i != -1) {
				if (0 == j) {
					log.info("Got first byte from stdin");
				}
				baos.write(i);
				i = in.read();
				j++;
			}
		} catch (IOException e) {
			log.error(e, e);
		}
    	log.info("stdin was read completely; total size = " + baos.size() + " bytes");
	    return 0 == baos.size() ? null : baos.toByteArray();
    }

	/**
	 * Loads log4j.properties from the classpath and keeps only the file name of the appender path,
	 * placing it under the workspace. For example, logs/boot.log becomes wsDir/log/boot.log.
	 * mkdirs also creates wsDir itself. The method returns null and leaves the path as loaded when
	 * the key is absent.
	 */
	private static File configureLogs(File wsDir) throws IOException {
		Properties logProps = new Properties();
		logProps.load(Bootstrapper.class.getClassLoader().getResourceAsStream(LOG_CONFIG_FILE));
		File logFile = null;
		String logFileName = logProps.getProperty(LOG_FILE_PROPERTY);
		if (logFileName != null) {
			File oldLogFile = new File(logFileName);
			File logDir = new File(wsDir, LOG_DIR);
			logFile = new File(logDir, oldLogFile.getName());
			logProps.setProperty(LOG_FILE_PROPERTY, logFile.getAbsolutePath());
			logDir.mkdirs();
		}
		PropertyConfigurator.configure(logProps);
		return logFile;
	}

	/**
	 * Resolves the workspace directory from the {@code abprof.base_dir} system property,
	 * where a leading {@code ~} stands for the user home directory
	 * 
	 * @return the workspace directory of the given application
	 */
	private static File createWorkspaceDir(String appName) {
		// Example: abprof.base_dir=~/ws with user.home /home/u gives /home/u/ws, and the
		// application name is appended as a child. No directory is created here.
		String workspaceDir = System.getProperty(BASE_DIR_PROPERTY);
		File res;

		if (workspaceDir != null && workspaceDir.length() > 0 && workspaceDir.charAt(0) == '~') {
			res = new File(System.getProperty("user.home"), workspaceDir.substring(1));
		} else {
			res = new File(workspaceDir != null ? workspaceDir : "");
		}
		
		return new File(res, appName);
	}

	/**
	 * Falls back to the default when abprof.app_name is unset, empty or whitespace only; a
	 * non-blank value is returned untrimmed.
	 */
	public static String getApplicationName() {
		String appName = System.getProperty("abprof.app_name");
		if (appName == null || appName.trim().length() == 0) {
			appName = DEFAULT_APP_NAME;
		}
		return appName;
	}

}
