/*
 * Resolves localized strings from two resource bundles: an application bundle named in init and a
 * fixed common bundle. init must run before any lookup, because each lookup first checks that both
 * bundles are loaded. A lookup tries the application bundle, then the common bundle, and finally
 * falls back to the key itself.
 */
package com.db.abprof.common.i18n;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;

/**
 * System localization class. Works with ResourceBundles.
 */
public class Localizator {

    private static final Logger log = Logger.getLogger(Localizator.class);

    private static final String COMMON_MESSAGES = "com.db.abprof.common.i18n.messages";

    /**
     * Static, so the whole process shares one pair of bundles, and a later init call replaces
     * them.
     */
    protected static ResourceBundle resource;
    protected static ResourceBundle commonRes;

    /**
     * A load failure is only logged; a field that stays null makes every later lookup throw from
     * checkInit.
     */
    public synchronized static void init(String bundleName) {
        log.info("Localizator initializing with bundleName " + bundleName);
        try {
            resource = ResourceBundle.getBundle(bundleName);
            commonRes = ResourceBundle.getBundle(COMMON_MESSAGES);

        } catch (Exception exc) {
            log.error("Localizator.static : failed to load resource", exc);
        }
    }

    /**
     * Resolves the pattern first, then fills its numbered placeholders; for example, the pattern
     * "Saved {0} files" with argument 3 gives "Saved 3 files".
     */
    public static String getValue(String key, Object... args) {
        return (new MessageFormat(getValue(key))).format(args);
    }

    public static String getValue(String key) {
        checkInit();
        try {
            return resource.getString(key);
        } catch (Exception exc) {

            try {
                return commonRes.getString(key);
            } catch (Exception e) {
                log.warn("Localizator.getValue : abnormal value retrieval for key " + key);
                // The key is missing from both bundles, so the key text itself comes back and a
                // missing entry shows up as its own key.
                return key;
            }
        }
    }

    private static void checkInit() {
        if (resource == null || commonRes == null) {
            throw new IllegalStateException("ResourceBundle must be initialized. Call init(String bundleName) method before");
        }
    }
}
