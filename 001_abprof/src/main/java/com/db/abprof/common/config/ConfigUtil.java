/*
 * Fills fields marked with the Property annotation on an object from java.util.Properties,
 * converting each string through a table of converters keyed by field type. Values come from a
 * classpath resource or a supplied Properties object. An optional second set overrides the first
 * key by key. A separate pair of methods finds and loads a per-user toolbar properties file under
 * the home directory.
 */
package com.db.abprof.common.config;

import com.db.abprof.common.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Utility class to read configuration values.
 */
public class ConfigUtil {

    private static final String USER_HOME = System.getProperty("user.home");
    private static final String TOOLBAR_PROPERTIES_PATH = USER_HOME + "/Local Settings/Application Data/Autobahn Toolbar/toolbar.properties";

    /**
     * Keys are exact field types, and int, boolean and long are the primitive classes, so boxed
     * Integer, Boolean or Long fields find no converter.
     */
    private static final Map<Class, Converter> SUPPORTED_TYPES = new HashMap<Class, Converter>();

    private interface Converter<T> {
        T convert(String propValue) throws Exception;
    }

    static {
        SUPPORTED_TYPES.put(URL.class, new Converter<URL>() {
            @Override
            public URL convert(String propValue) throws MalformedURLException {
                return new URL(propValue);
            }
        });

        SUPPORTED_TYPES.put(String.class, new Converter<String>() {
            @Override
            public String convert(String propValue) {
                return propValue;
            }
        });

        SUPPORTED_TYPES.put(int.class, new Converter<Integer>() {
            @Override
            public Integer convert(String propValue) {
                // parseInt throws NumberFormatException for text such as 12a, and
                // configureFromProperties passes it on.
                return Integer.parseInt(propValue);
            }
        });

        SUPPORTED_TYPES.put(boolean.class, new Converter<Boolean>() {
            @Override
            public Boolean convert(String propValue) {
                // Any text other than true, in any letter case, gives false, including yes or 1.
                return Boolean.parseBoolean(propValue);
            }
        });

        SUPPORTED_TYPES.put(long.class, new Converter<Long>() {
            @Override
            public Long convert(String propValue) {
                return Long.parseLong(propValue);
            }
        });
    }

    /**
     * Configure the given configurable eg a client component.
     * Property values are loaded from the given classpath resource.
     *
     * @param configurable Object which shall be configured.
     * @param resource     Resource of properties.
     * @return The configured configurable instance.
     * @throws Exception Exception in case of problems occur.
     */
    public static <T> T configureFromFile(T configurable, String resource) throws Exception {

        Properties props = new Properties();
        // The resource is found through the current thread's context class loader, not this
        // class's loader.
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource)) {
            props.load(in);
        }

        return configureFromProperties(configurable, props);
    }

    /**
     * Configures the values of the given configurable object via the supplied props.
     *
     * @param configurable Configurable object.
     * @param props        Properties loaded from a resource file.
     * @return The configured configurable object.
     * @throws Exception Exception in case of problems occur.
     */
    public static <T> T configureFromProperties(T configurable, Properties props) throws Exception {
        return configureFromProperties(configurable, props, null);
    }

    /**
     * Configures the values of the given configurable object via the supplied props, but allows overriding
     * of some properties with <code>propsToOverride</code>.
     *
     * @param configurable     Configurable object.
     * @param props            Properties loaded from a resource file.
     * @param propsToOverride  Properties loaded from a resource file that should be used instead of the ones that are specified in <code>props</code>.
     * @return The configured configurable object.
     * @throws Exception Exception in case of problems occur.
     */
    public static <T> T configureFromProperties(T configurable, Properties props, Properties propsToOverride) throws Exception {

        Class<?> clazz = configurable.getClass();

        // Only fields declared on the object's runtime class are scanned; inherited fields are
        // left untouched.
        for (Field field : clazz.getDeclaredFields()) {

            Property property = field.getAnnotation(Property.class);

            if (property != null) {

                String propName = property.value();
                String overrideValue = propsToOverride != null ? propsToOverride.getProperty(propName) : null;
                // A non-null override always wins: timeout=5 in props and timeout=9 in the
                // overrides gives 9.
                String propValue = overrideValue != null ? overrideValue : props.getProperty(propName);

                if (propValue != null) {

                    Class type = field.getType();
                    Converter converter = SUPPORTED_TYPES.get(type);

                    // An unsupported type fails the whole call, but fields already set earlier in
                    // the loop keep their new values.
                    if (converter == null) {
                        throw new IllegalStateException("Unsupported field type " + type);
                    }

                    Object value = converter.convert(propValue);

                    field.setAccessible(true);
                    field.set(configurable, value);

                } else if(property.mandatory()) {
                    // A missing mandatory property, mandatory being the default, raises
                    // NullPointerException; a missing optional one leaves the field's current
                    // value.
                    throw new NullPointerException("Property " + propName + " hasn't been defined.");
                }
            }
        }

        return configurable;
    }

    public static File getToolBarPropertiesFile() {
        return new File(TOOLBAR_PROPERTIES_PATH);
    }

    /**
     * A missing file surfaces as FileNotFoundException when the stream opens; the stream is closed
     * quietly in all cases.
     */
    public static Properties getToolBarProperties() throws IOException {

        File file = getToolBarPropertiesFile();

        Properties properties = new Properties();

        FileInputStream inStream = null;

        try {
            inStream = new FileInputStream(file);
            properties.load(inStream);
        } finally {
            Util.closeQuietly(inStream);
        }

        return properties;
    }
}
