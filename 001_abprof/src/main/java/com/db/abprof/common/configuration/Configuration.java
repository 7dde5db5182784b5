/*
 * Loads a Typesafe Config resource once into a process-wide singleton and resolves it for the
 * runtime environment. At class initialisation the environment comes from the "environment" system
 * property, else from looking up the DWEB_SITE_ID property in the classpath file dweb.sites, else
 * a dev, internal, location-less default. The resource named by abprof.config.filename, or
 * "global", is kept unchanged as rawConfig. In config, each dimension found as a top-level block
 * (environment name, then "ext" or "int", then location) is lifted over the remaining settings.
 * The static accessors read config, while getPropertyForAllEnvironment scans rawConfig.
 */
package com.db.abprof.common.configuration;

import com.typesafe.config.Config;
import com.typesafe.config.ConfigException;
import com.typesafe.config.ConfigFactory;
import com.typesafe.config.ConfigValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;

public class Configuration {
    /**
     * Declared above INSTANCE so it is already set when the constructor's detection methods log.
     */
    private static final Logger LOG = Logger.getLogger(Configuration.class);
    protected static final String DWEB_SITE_ID = "DWEB_SITE_ID";
    protected static final String ENVIRONMENT = "environment";

    /**
     * Built during static initialisation, so environment detection and resource loading run once,
     * on first use of the class; an exception there fails class initialisation.
     */
    protected static final Configuration INSTANCE = new Configuration();

    protected final Environment environment;
    protected final Config rawConfig;
    protected final Config config;

    public static Configuration getInstance() {
        return INSTANCE;
    }

    public static Environment getEnvironment() {
        return INSTANCE.environment;
    }

    /**
     * A missing key yields null instead of the ConfigException that getString would throw.
     */
    public static String s(String key) {
        return hasPath(key) ? INSTANCE.config.getString(key) : null;
    }

    /**
     * A missing key yields the shared NULL_VALUE, whose asInt is 0 and asBoolean is false, so
     * callers need no null check.
     */
    public static Value c(String key) {
        return hasPath(key) ? INSTANCE.new ValueImpl(key) : NULL_VALUE;
    }

    public static boolean hasPath(String key) {
        return INSTANCE.config.hasPath(key);
    }

    public Properties asProperties() {
        Properties properties = new Properties();
        // Keys are the full dotted paths of leaf values in the resolved config, so dimension
        // blocks no longer appear as prefixes.
        for (Map.Entry<String, ConfigValue> entry : config.entrySet()) {
            properties.setProperty(entry.getKey(), config.getString(entry.getKey()));
        }
        return properties;
    }

    /**
     * Returns all environment-specific properties whose name match '.<code>propertyName</code>',
     * after dropping '.<code>propertyName</code>' suffix.
     * <p/>
     * Examples:
     * <li>for given configuration fragment<br/><code>
     *   env1.ext.location.prop = valueA<br/>
     *   env3.int.location.prop = valueB<br/>
     *   env3.int.location.otherprop = valueB</code></br>
     * <li>and execution context = (env3,int,location),<br/>
     * <li><code>getPropertyForAllEnvironment("prop")</code> will return:
     *   <br/><code>{ "env1.ext.location" : "valueA", "env3.int.location" : "valueB" }</code></br>
     * <li><code>getPropertyForAllEnvironment("food")</code> key will return an empty properties.
     * <p/>
     *
     * @param propertyName the aggregated environment-specific property
     * @return environment-specific aggregated properties
     */
    public Properties getPropertyForAllEnvironment(String propertyName) {
        Properties result = new Properties();
        String suffix = "." + propertyName;

        // Reads rawConfig, not config, so the dimension prefixes are still part of the keys. The
        // suffix includes the leading dot, so a top-level key named exactly propertyName is not
        // matched.
        for (Map.Entry<String, ConfigValue> entry : rawConfig.entrySet()) {
            String keyName = entry.getKey();
            if (keyName.endsWith(suffix)) {
                result.setProperty(
                        keyName.substring(0, keyName.length() - suffix.length()),
                        rawConfig.getString(keyName));
            }
        }

        return result;
    }

    public static boolean isDevEnv() {
        // Case-insensitive, so the lower-case "dev" of the default environment counts as DEV.
        return "DEV".equalsIgnoreCase(Configuration.getEnvironment().environment);
    }
    
    public static boolean isProdEnv() {
        return "PROD".equalsIgnoreCase(Configuration.getEnvironment().environment);
    }
    
    public static boolean isExternal() {
        return getEnvironment().external;
    }

    /**
     * Initialised after INSTANCE, but only c reads it, never the constructor.
     */
    private static final NullValue NULL_VALUE = new NullValue();


    public interface Value {
        Object asAnyRef();

        Integer asInt();

        Boolean asBoolean();

        Object getDelegate();

        String toString();
    }

    /**
     * Inner class tied to the instance's resolved config; every call looks the path up again
     * instead of caching a value.
     */
    protected class ValueImpl implements Value {
        private final String path;

        public ValueImpl(String path) {
            this.path = path;
        }

        public Integer asInt() {
            try {
                return config.getInt(path);
            } catch (ConfigException.WrongType e) {
                throw new NumberFormatException(e.getMessage());
            }
        }

        public Boolean asBoolean() {
            try {
                return config.getBoolean(path);
            } catch (ConfigException.WrongType e) {
                return false;
            }
        }

        public Object asAnyRef() {
            return config.getAnyRef(path);
        }

        public Object getDelegate() {
            return config.getValue(path);
        }

        public String toString() {
            return config.getString(path);
        }
    }

    private static class NullValue implements Value {
        public Object asAnyRef() { return null; }
        public Integer asInt() { return 0; }
        public Boolean asBoolean() { return false; }
        public Object getDelegate() { return null; }
        public String toString() { return null; }
    }

    protected Configuration() {
        this(autodetectEnvironment());
    }

    protected Configuration(Environment environment) {
        this(environment, getResourceFileName());
    }

    protected Configuration(Environment environment, String resourceBaseName) {
        // The chained assignment keeps the unmerged tree in rawConfig and passes it on for
        // dimension merging.
        Config config = rawConfig = ConfigFactory.load(resourceBaseName);
        this.environment = environment;
        this.config = loadEnvironmentConfiguration(config, environment);
    }

    protected static Config loadEnvironmentConfiguration(Config config, Environment environment) {
        // Insertion order sets the processing order: environment name, then ext or int, then
        // location when one is known.
        Set<String> dimensions = new LinkedHashSet<>();
        dimensions.add(environment.environment);
        dimensions.add(environment.external ? "ext" : "int");
        if (null != environment.location) dimensions.add(environment.location);

        return processDimensions(config, dimensions);
    }

    /**
     * For each dimension present at top level, its block is resolved recursively against the
     * remaining dimensions and then overlaid on the rest of the tree. Example with {a=1, dev{a=2,
     * ext{a=3}}} and [dev, ext]: the dev block resolves ext to {a=3} over {a=2}, and that overlays
     * {a=1}, giving a=3. The recursion gets a HashSet, so nested dimensions are not visited in
     * insertion order.
     */
    private static Config processDimensions(Config config, Set<String> dimensions) {
        for (String dimension : dimensions) {
            if (config.hasPath(dimension)) {
                Set<String> dimensionsWithoutCurrent = new HashSet<>(dimensions);
                dimensionsWithoutCurrent.remove(dimension);
                config = processDimensions(config.getConfig(dimension), dimensionsWithoutCurrent)
                    .withFallback(config.withoutPath(dimension));
            }
        }
        return config;
    }

    private static Environment autodetectEnvironment() {
        Environment environment;
        // The unbraced ifs nest, so each detector runs only when every one before it returned
        // null.
        if (null == (environment = detectExplicitEnvironment()))
        if (null == (environment = detectDWebEnvironment()))
        if (null == (environment = detectDapEnvironment()))
            environment = devEnvironment();

        return environment;
    }

    private static String getResourceFileName() {
        String resourceFileName = System.getProperty("abprof.config.filename");
        // An empty property value also falls back to "global".
        if (resourceFileName == null || resourceFileName.length() == 0) {
            resourceFileName = "global";
        }
        return resourceFileName;
    }

    protected static Environment detectExplicitEnvironment() {
        String encodedEnvironment = System.getProperty(ENVIRONMENT);
        LOG.debug(String.format("%s = %s", ENVIRONMENT, encodedEnvironment));
        if (null == encodedEnvironment) return null;
        return parseEncodedEnvironment(encodedEnvironment);
    }

    protected static Environment detectDWebEnvironment() {
        String dWebSiteId = System.getProperty(DWEB_SITE_ID);
        LOG.debug(DWEB_SITE_ID + " = " + dWebSiteId);
        if (null == dWebSiteId) return null;

        Properties dWebSites = new Properties();
        try {
            // A missing dweb.sites file only logs a warning and a read error is logged here.
            // Either way the lookup below finds nothing, parsing returns null, and detection moves
            // on to the next source.
            loadProperties(dWebSites, "dweb.sites");
        } catch (IOException iox) {
            LOG.error("Could not load dweb.sites", iox);
        }
        String encodedEnvironment = dWebSites.getProperty(dWebSiteId);

        LOG.debug(String.format("Autodetected %s environment for dWeb %s", encodedEnvironment, dWebSiteId));
        return parseEncodedEnvironment(encodedEnvironment);
    }

    protected static Environment detectDapEnvironment() {
        //TODO: not implemented yet
        return null;
    }

    protected static Environment devEnvironment() {
        return new Environment("dev", false, null);
    }

    protected static Environment parseEncodedEnvironment(String encodedEnvironment) {
        LOG.debug("parseEncodedEnvironment(" + encodedEnvironment + ")");
        if (null == encodedEnvironment) return null;
        if (encodedEnvironment.trim().isEmpty()) return null;
        // Trailing empty strings are dropped by split, so an input of only dots gives zero parts.
        String[] splits = encodedEnvironment.split("\\.");

        boolean external = false;
        String location = null;
        // The cases deliberately fall through. "prod.ext.fra" sets location fra, then external
        // true. "prod.int" only sets external false. "prod" keeps the defaults. Parts beyond the
        // third are ignored.
        switch(splits.length) {
            default: location = splits[2];
            case 2: external = "ext".equalsIgnoreCase(splits[1]);
            case 1: break;
            case 0: return null;
        }
        String environment = splits[0];
        return new Environment(environment, external, location);
    }

    protected static void loadProperties(Properties props, String propFile) throws IOException {
        ClassLoader classLoader = Configuration.class.getClassLoader();
        InputStream inputStream = classLoader.getResourceAsStream(propFile);
        // A missing resource is only logged, leaving props unchanged.
        if (inputStream == null) {
            LOG.warn(String.format("Resource '%s' not found on classpath", propFile));
        } else {
            if (props != null) props.load(inputStream);
        }
    }

    /**
     * Immutable value holder for the detected dimensions. equals and hashCode call methods on
     * environment, so it is expected to be non-null, while location may be null.
     */
    public static class Environment {
        public final String environment;
        public final boolean external;
        public final String location;

        public Environment(String environment, boolean external, String location) {
            this.environment = environment;
            this.external = external;
            this.location = location;
        }

        public String toString() {
            return "Environment[environment=" + environment + ",external=" + external + ",location=" + location + "]";
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Environment that = (Environment) o;

            return external == that.external &&
                environment.equals(that.environment) &&
                (location != null ? location.equals(that.location) : that.location == null);
        }

        public int hashCode() {
            int result = environment.hashCode();
            result = 31 * result + (external ? 1 : 0);
            result = 31 * result + (location != null ? location.hashCode() : 0);
            return result;
        }
    }
}
