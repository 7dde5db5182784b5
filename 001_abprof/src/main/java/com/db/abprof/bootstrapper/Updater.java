/*
 * Downloads the installer's JNLP from the configured server and starts it as a separate process,
 * retrying through the configuration dialog on network problems. Each attempt applies the proxy
 * settings, refreshes the location list from the server, then launches the installer.
 * RequiresReconfiguration lets the user retry after editing the configuration, while
 * FatalException ends with a splash error and a dialog. The shared Config is changed and saved
 * both by the dialog and by the location refresh.
 */
package com.db.abprof.bootstrapper;

import com.db.abprof.bootstrapper.config.Config;
import com.db.abprof.bootstrapper.config.ConfigHelper;
import com.db.abprof.bootstrapper.ui.config.ConfigDialog;
import com.db.abprof.bootstrapper.ui.splash.SplashUtil;
import com.db.abprof.common.AppLauncher;
import com.db.abprof.common.StreamReader;
import com.db.abprof.common.Util;
import com.db.abprof.common.config.proxy.ProxyConfigUtil;
import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.ui.GradiantBootMessageDialog;
import com.db.abprof.common.ui.ProgressBarDownloadIndicator;
import com.db.abprof.common.ui.location.LocationModel;
import com.db.abprof.common.ui.util.UIUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import netx.jnlp.LaunchException;
import netx.jnlp.runtime.JNLPRuntime;

import org.apache.log4j.Logger;

class Updater {

	private final static Logger log = Logger.getLogger(Updater.class);
	
	private static final String PROPERTIES_UPDATE_ERROR_TEXT = "connect.properties-update-error.text";
	private static final String PROPERTIES_UPDATE_PROXY_AUTH_ERROR_TEXT = "connect.properties-update-proxy-auth-error.text";
	private static final String PROPERTIES_UPDATE_ERROR_TITLE = "connect.properties-update-error.title";
	private static final String INSTALLER_DOWNLOADING_ERROR_TEXT = "connect.download.error.text";
	private static final String INSTALLER_DOWNLOADING_ERROR_TITLE = "connect.download.error.title";
	private static final String UPDATING_PROPERTIES_SPLASH = "updating.properties.splash";
	private static final String DOWNLOADING_INSTALLER_SPLASH = "downloading.installer.splash";
	private static final String LAUNCHING_INSTALLER_ERROR_SPLASH = "launching.installer.error.splash";
	private static final String LAUNCHING_ERROR_TEXT = "launching.installer.error.text";
	private static final String LAUNCHING_ERROR_TITLE = "launching.installer.error.title";
	private static final String BOOTSTRAPPER_CONFIGURING_SPLASH = "bootstrapper.configuring.splash";
	
	/**
	 * When this property is true, the configuration dialog comes before the first attempt.
	 */
	private static final String CONFIG_PROPERTY = "abprof.config";

	/**
	 * Milliseconds to wait after launch before checking whether the installer has already exited.
	 */
	private static final int APP_CHECK_TIMEOUT = 1000;
	
	private final Config config;
	private final File wsDir;
	/**
	 * Raw bytes for the installer's standard input, or null.
	 */
	private final byte[] stdin;

	private final String[] arguments;
	
	/**
	 * 
	 * @param config Config instance
	 * @param wsDir workspace directory
	 * @param stdin raw data to pass to the installer process input, may be {@code null}
	 * @param arguments allowed command line arguments to forward as properties
	 */
	public Updater(Config config, File wsDir, byte[] stdin, String[] arguments) {
		this.config = config;
		this.wsDir = wsDir;
		this.stdin = stdin;
		this.arguments = arguments;
  }

  /**
	 * Performs the main steps for updating and launching installer app 
	 */
	public void start() {
		try {
			downLoadAndLaunchToolbarWithRetries();
		} catch (FatalException t) {
			// Only FatalException is reported; declining a retry falls straight through to exit.
			offerOptionToSendErrorToSupport(t);
		}
		
		System.exit(0);
	}
	
	private void offerOptionToSendErrorToSupport(FatalException t) {
		log.error("Error while launching the application", t);
		SplashUtil.showError(t.getSplash());
		UIUtil.sendErrorMessage(t.getMessage(), t.getTitle());
	}
	
	
	private void downLoadAndLaunchToolbarWithRetries() throws FatalException {
		// parseBoolean(null) is false, so without abprof.config the first pass skips the dialog.
		// Each later pass needs the user to confirm the dialog, so cancelling it ends the loop. A
		// declined retry prompt also ends it.
		boolean useCurrentConfiguration = !Boolean.parseBoolean(System.getProperty(CONFIG_PROPERTY));
		while (useCurrentConfiguration || userHasUpdatedConfiguration()) {
			useCurrentConfiguration = false;
			try {
				downloadAndLaunchToolbar();
				break;
			} catch (RequiresReconfiguration t) {
				if (!GradiantBootMessageDialog.userWishesToTryAgain(t.getTitle(), t.getError())) {
					break;
				}
			}
		}
	}

	/**
	 * Returns false when the dialog reports no change. Otherwise the config is saved and its proxy
	 * settings are applied at once.
	 */
	public boolean userHasUpdatedConfiguration() {
		SplashUtil.showInfo(Localizator.getValue(BOOTSTRAPPER_CONFIGURING_SPLASH));
		
		log.info("Configuring proxy. Current network config " + config);

		if (!ConfigDialog.userUpdatedConfig(config))
			return false;

		ConfigHelper.saveUserProperties(config);

		ProxyConfigUtil.setProxyParameters(config.getProxyConfig());

		log.info("New network config " + config);
		
		return true;
	}

	/**
	 * Applies the proxy settings, updates the list of locations from the server
	 * and then downloads and launches the installer.
	 * 
	 * @throws RequiresReconfiguration 
	 * @throws FatalException 
	 */
	private void downloadAndLaunchToolbar() throws RequiresReconfiguration, FatalException {
		// Reapplied on every attempt so that a retry uses the latest proxy settings.
		ProxyConfigUtil.setProxyParameters(config.getProxyConfig());
		updateLocationsFromServer();
    
		downloadAndLaunchInstaller();
	}
	
	/**
	 * Fetches a properties file from the default location's URL plus the location list path. When
	 * the file has location.urls, that value is stored in the config and saved. A
	 * RequiresReconfiguration from openURLStream passes on with its own text; any other
	 * IOException, including NotFoundException for HTTP 404, becomes RequiresReconfiguration; any
	 * other Throwable becomes FatalException. The stream is closed in finally on every path.
	 */
	private void updateLocationsFromServer() throws FatalException, RequiresReconfiguration {
		
		UiMessages messages = new UiMessages(PROPERTIES_UPDATE_ERROR_TITLE, PROPERTIES_UPDATE_ERROR_TEXT, UPDATING_PROPERTIES_SPLASH, "Updating properties");
		InputStream is = null;	
		try {
			String remotePropURL = config.getLocationListPath();
			URL propertiesURL = createURL(config.getDefaultLocation(), remotePropURL);
			is = openURLStream(propertiesURL, messages);

			Properties newProps = new Properties();
			newProps.load(is);
			String newLocations = newProps.getProperty("location.urls");
			// Without location.urls the stored locations stay as they are and nothing is saved.
			if(newLocations != null) {
				config.setDownloadedLocations(newLocations);
				ConfigHelper.saveUserProperties(config);
			}
			
		} catch (RequiresReconfiguration e) {
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			log.error("IOCASE", e);
			throw new RequiresReconfiguration(Localizator.getValue(PROPERTIES_UPDATE_ERROR_TITLE), Localizator.getValue(PROPERTIES_UPDATE_ERROR_TEXT));
		} catch (Throwable t) {
			t.printStackTrace();
			log.error("Unknown error", t);
			throw new FatalException(Localizator.getValue(PROPERTIES_UPDATE_ERROR_TITLE), Localizator.getValue(PROPERTIES_UPDATE_ERROR_TITLE), Localizator.getValue(PROPERTIES_UPDATE_ERROR_TEXT), t);
		} finally {
      Util.closeQuietly(is);
		}
	}
  
  /**
   * Joins with one slash when both sides or neither side has one: srv/app plus cfg/a.properties
   * gives srv/app/cfg/a.properties, and srv/app/ plus /cfg/a.properties drops the second slash.
   * When only one side has the slash, the strings are joined unchanged.
   */
  private URL createURL(LocationModel serverLocation, String fileURL) throws MalformedURLException{
    String serverURLStr = serverLocation.getUrl();
    if (!serverURLStr.endsWith("/") && !fileURL.startsWith("/")){
      serverURLStr+="/";
    }else if (serverURLStr.endsWith("/") && fileURL.startsWith("/")){
      fileURL = fileURL.substring(1);
    }
    return new URL(serverURLStr + fileURL);
  }
  
  
  /**
   * Launches the installer with abprof.server_url and the forwarded arguments as properties. The
   * launch counts as successful only if the process is still alive after APP_CHECK_TIMEOUT. An
   * IOException becomes RequiresReconfiguration, and any other failure becomes FatalException.
   */
  private void downloadAndLaunchInstaller() throws RequiresReconfiguration, FatalException {
    SplashUtil.showInfo(Localizator.getValue(DOWNLOADING_INSTALLER_SPLASH));
    try{
      String jnlpURL = config.getInstallerJNLPPath();
      URL loginAppJnlpURL = createURL(config.getDefaultLocation(), jnlpURL);
		log.info("Start downloading and starting the installer application from " + loginAppJnlpURL);
		JNLPRuntime.setDefaultDownloadIndicator(new ProgressBarDownloadIndicator(150,100, SplashUtil.getProgressBar()));
		Map<String, String> props = new HashMap<>();
		props.put("abprof.server_url", config.getDefaultLocation().getUrl());

		extractPropertiesFromArguments(props, this.arguments);

      Process process = AppLauncher.downloadAndLaunch(loginAppJnlpURL, config.getProxyConfig(), wsDir, null, props);
		// Both output readers are started before anything is written to the process.
		StreamReader outReader = new StreamReader(new BufferedInputStream(process.getInputStream()), System.out);
		StreamReader errReader = new StreamReader(new BufferedInputStream(process.getErrorStream()), System.err);
		outReader.start();
		errReader.start();
					
      // Closing the stream after writing signals end of input to the installer; a failure here is
      // only logged.
      if (null != stdin) {
        try {
          OutputStream os = process.getOutputStream();
          os.write(stdin);
          os.flush();
          os.close();
        }
        catch (Exception e) {
          log.error(e, e);
        }
      }

		// exitValue throws IllegalThreadStateException while the process runs, which is the
		// success path. A process that has already exited has its output drained, and the launch
		// then fails.
		Thread.sleep(APP_CHECK_TIMEOUT);
		try {
			log.info("Bootstrapper JVM Version :: "+System.getProperty("java.version"));
			int exitValue = process.exitValue();
			log.error("Installer process has been finished with exitValue=" + exitValue);
			
			// wait for the output to be completed
			outReader.finish();
			errReader.finish();
			
			throw new LaunchException("Installer died");
		} catch (IllegalThreadStateException ignore) {
			log.info("Installer has been run successfully");
		}
          
      }catch(IOException ex){
      throw new RequiresReconfiguration(Localizator.getValue(INSTALLER_DOWNLOADING_ERROR_TITLE), Localizator.getValue(INSTALLER_DOWNLOADING_ERROR_TEXT));
    }catch (Throwable t){
      // Reaches the user through start and offerOptionToSendErrorToSupport.
      throw new FatalException(Localizator.getValue(LAUNCHING_INSTALLER_ERROR_SPLASH), Localizator.getValue(LAUNCHING_ERROR_TITLE), Localizator.getValue(LAUNCHING_ERROR_TEXT), t);
    }
	}
	
	/**
	 * Splits at the first =, so a=b=c gives key a and value b=c. An argument without = maps to an
	 * empty value, so -credentials gives an empty string. Null arrays and null elements add
	 * nothing, and a later duplicate key overwrites an earlier one.
	 */
	protected static void extractPropertiesFromArguments(Map<String, String> props, String... arguments) {
		if(null != arguments) {
			for(String argument: arguments) {
				if(null != argument) {
					if(argument.contains("=")) {
						String[] split = argument.split("=", 2);
						props.put(split[0], split[1]);
					} else {
						props.put(argument, "");
					}
				}
			}
		}
	}
  
	/**
	 * Returns the body stream only for HTTP 200, and the caller must close it. 404 raises
	 * NotFoundException, 407 raises RequiresReconfiguration with the proxy authentication text,
	 * and any other code raises it with the generic text. Connection errors raise
	 * RequiresReconfiguration carrying the splash text. Other Throwables become FatalException,
	 * such as a non-HTTP URL failing the cast.
	 */
	private InputStream openURLStream(URL url, UiMessages messages) throws FatalException, IOException {
		try {
			SplashUtil.showInfo(messages.getSplash());
			log.info(String.format("%s from server %s", messages.getLogMessage(), url.toExternalForm()));
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			log.info("Received response from server: " + urlConnection.getResponseCode());
			InputStream inputStream;
			switch (urlConnection.getResponseCode()) {
			case HttpURLConnection.HTTP_OK:
				inputStream = urlConnection.getInputStream();
				break;
			case HttpURLConnection.HTTP_NOT_FOUND:
				log.error("HTTP_NOT_FOUND: " + urlConnection.getResponseCode());
				throw new NotFoundException(messages.getTitle(), messages.getText());
            case HttpURLConnection.HTTP_PROXY_AUTH:
                log.error("HTTP_PROXY_AUTH: " + urlConnection.getResponseCode());
				throw new RequiresReconfiguration(messages.getTitle(), Localizator.getValue(PROPERTIES_UPDATE_PROXY_AUTH_ERROR_TEXT));
			default:
				log.error("HTTP STATUS NOT OK: " + urlConnection.getResponseCode());
				throw new RequiresReconfiguration(messages.getTitle(), messages.getText());
			}
			return inputStream;
		} catch (RequiresReconfiguration e) {
			throw e;
		} catch (NotFoundException e) {
			throw e;
		} catch (IOException e) {
			log.error("IOCASE", e);
			throw new RequiresReconfiguration(messages.getTitle(), messages.getSplash());
		} catch (Throwable t) {
			log.error("Unknown error", t);
			throw new FatalException(messages.getTitle(), messages.getTitle(), messages.getText(), t);
		}
	}

	/**
	 * Holds message keys that are resolved through Localizator on every getter call; the log
	 * message is plain text.
	 */
	private static class UiMessages {

		private final String title;
		private final String text;
		private final String splash;
		private final String logMessage;

		private UiMessages(String title, String text, String splash, String logMessage) {
			this.title = title;
			this.text = text;
			this.splash = splash;
			this.logMessage = logMessage;
		}

		private String getTitle() {
			return Localizator.getValue(title);
		}

		private String getText() {
			return Localizator.getValue(text);
		}

		private String getSplash() {
			return Localizator.getValue(splash);
		}

		private String getLogMessage() {
			return logMessage;
		}

	}

}
