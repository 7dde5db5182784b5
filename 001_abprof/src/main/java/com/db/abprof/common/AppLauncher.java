/*
 * Downloads a JNLP descriptor, adds proxy settings and caller-supplied properties to it, and
 * starts the described application in a separate JVM, returning that process. It also manages a CA
 * certificate file. One method copies the bundled file from the classpath into the working
 * directory. Another points the JVM trust store at a per-user copy, but only if that copy exists
 * and no trust store is already set. All methods are static and share only the constant paths and
 * property names.
 */
package com.db.abprof.common;

import com.db.abprof.common.config.proxy.ProxyConfig;
import com.db.abprof.common.config.proxy.ProxyConfigUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

import netx.jnlp.JNLPFile;
import netx.jnlp.LaunchException;
import netx.jnlp.LaunchHandler;
import netx.jnlp.Launcher;
import netx.jnlp.ParseException;
import netx.jnlp.PropertyDesc;
import netx.jnlp.cache.UpdatePolicy;
import netx.jnlp.runtime.ApplicationInstance;
import netx.jnlp.runtime.JNLPRuntime;

import org.apache.log4j.Logger;

public class AppLauncher {

    private static final Logger log = Logger.getLogger(AppLauncher.class);

    /**
     * Per-user directory under the home folder, built once when the class loads; it already ends
     * with a separator.
     */
    public static final String USER_HOME_AUTOBAHN = System.getProperty("user.home") + File.separator + "Local Settings" + File.separator + "Application Data" + File.separator + "Autobahn Toolbar" + File.separator;
    private static final String CA_CERTS_FILENAME = "db_cacerts";

    private static final String TRUST_STORE_KEY = "javax.net.ssl.trustStore";
    private static final String TRUST_STORE_PASSWORD_KEY = "javax.net.ssl.trustStorePassword";
    /**
     * Value given to the trust store password property whenever setupCaCertificates installs the
     * per-user file.
     */
    private static final String TRUST_STORE_PASSWORD = "TRUST_STORE_PASSWORD_PLACEHOLDER";

    public static Process downloadAndLaunch(final URL jnlpURL,
                                            final ProxyConfig proxyConfig,
                                            File baseDir,
                                            File vmDirectory,
                                            final Map<String, String> additionalProperties)
			throws IOException, LaunchException, InterruptedException {

        log.info("About to download and launch: " + jnlpURL);

        // Global runtime setting, made before the descriptor is fetched and parsed.
        JNLPRuntime.setBaseDir(baseDir);
        JNLPFile jnlp;
        try {
            // UpdatePolicy.ALWAYS asks for a fresh copy of the descriptor on each call instead of
            // a cached one.
            jnlp = new JNLPFile(jnlpURL, false, UpdatePolicy.ALWAYS);
        } catch (ParseException e) {
            // Parse failures and any other fetch error are both rethrown as IOException with the
            // cause kept, so callers deal with one checked type.
            throw new IOException("Error while parsing jnlp", e);
        } catch (Exception e) {
            throw new IOException("Could not retrieve/parse jnlp", e);
        }

        // The handler only logs; warnings and validation errors both return false.
        Launcher launcher = new Launcher(new LaunchHandler() {
            @Override
            public void launchError(LaunchException exception) {
                log.error("Error while launching", exception);
            }

            @Override
            public boolean launchWarning(LaunchException warning) {
                log.warn("Warning while launching", warning);
                return false;
            }

            @Override
            public boolean validationError(LaunchException security) {
                log.warn("validationError occured - dont believe this should ever be called");
                return false;
            }

            @Override
            public void launchCompleted(ApplicationInstance application) {
                log.info("Launch completed");
            }
        });

        log.info("Setting system properties for jnlp");

        // Configure proxy parameters
        ProxyConfigUtil.setProxyParametersForJNLP(jnlp, proxyConfig);

        // A null map means no extra properties. Each entry becomes a property resource of the
        // descriptor, so it must be added before launchInNewVM reads the descriptor.
        if (additionalProperties != null) {
            for (Map.Entry<String, String> property : additionalProperties.entrySet()) {
                jnlp.getResources().addResource(new PropertyDesc(property.getKey(), property.getValue()));
            }
        }

        log.info("Launching application");

        // Starts the application in a new VM using the given base and VM directories and hands
        // back its Process without waiting for it.
        return launcher.launchInNewVM(jnlp, baseDir, vmDirectory);
	}

    /**
     * Only builds the path that setupCaCertificates checks; the file may not exist.
     */
    public static File getCaCertificateFile() {
        return new File(USER_HOME_AUTOBAHN + File.separator + CA_CERTS_FILENAME);
    }

    /**
     * Extracts the bundled CA certificates file into the current directory.
     *
     * @throws IOException
     */
    public static void extractCacertsFile() throws IOException {

        // Both streams start as null so the finally block closes only what was opened; close
        // failures are printed and swallowed.
        InputStream cacertsStream = null;
        FileOutputStream cacertsOut = null;

        try {
            cacertsStream = AppLauncher.class.getClassLoader().getResourceAsStream(CA_CERTS_FILENAME);
            // Target is the canonical current working directory, and an existing file of that name
            // is overwritten.
            cacertsOut = new FileOutputStream(new File(new File(".").getCanonicalPath(), CA_CERTS_FILENAME));

            // Copies in chunks of at most 1024 bytes until read returns -1, so a 2500-byte
            // resource needs at least three writes.
            byte[] bytes = new byte[1024];
            int read;

            //noinspection NestedAssignment
            while ((read = cacertsStream.read(bytes)) != -1) {
                cacertsOut.write(bytes, 0, read);
            }
        } finally {
            if (cacertsStream != null) {
                try {
                    cacertsStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (cacertsOut != null) {
                try {
                    cacertsOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Check if db cert file exists and if javax.net.ssl.trustStore system property is not set set the system property.
     */
    public static void setupCaCertificates() {

        File cacertFile = AppLauncher.getCaCertificateFile();

        if (cacertFile.exists()) {

            log.info(String.format("Found CA certificates file at %s", cacertFile.getAbsolutePath()));

            String keyStore = System.getProperty(TRUST_STORE_KEY);

            // A non-empty existing trust store setting wins; an empty string counts as unset and
            // is replaced.
            if (keyStore != null && keyStore.length() > 0) {

                log.info(String.format("%s already defined to %s. Won't override it", TRUST_STORE_KEY, keyStore));

            } else {

                log.info(String.format("Setting %s to %s", TRUST_STORE_KEY, cacertFile.getAbsolutePath()));
                // Store and password are set together. JSSE reads them when it first builds its
                // default trust manager, so this must run before the first TLS connection to take
                // effect.
                System.setProperty(TRUST_STORE_KEY, cacertFile.getAbsolutePath());

                log.info(String.format("Setting %s", TRUST_STORE_PASSWORD_KEY));
                System.setProperty(TRUST_STORE_PASSWORD_KEY, TRUST_STORE_PASSWORD);
            }

        } else {

            log.info(String.format("CA certificates file not found at %s. %s won't be overrided", cacertFile.getAbsolutePath(), TRUST_STORE_KEY));

        }
    }

}
