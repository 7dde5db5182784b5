/*
 * Builds one text report, logged at info level, of the command-line arguments, the process
 * environment variables and the JVM system properties, in that order. Each section starts with a
 * blank line and a dashed title line, then one line per entry, or [empty] for a null or empty
 * array or map; args {"-a"} gives a blank line, the Command line arguments title line, then "-a".
 */
package com.db.abprof.common.util;

import java.util.Map;

import org.apache.log4j.Logger;

/**
 * Common util to log info about environment (JVM properties and other).
 */
public class EnvironmentLogger {
    private static final Logger log = Logger.getLogger(EnvironmentLogger.class);

    public static void logEnvironment(String[] args) {
        log.info(environementString(args));
    }

    public static String environementString(String[] args) {
        StringBuilder sb = new StringBuilder();

        addArray(sb, "Command line arguments", args);
        addMap(sb, "Environment", System.getenv());
        addMap(sb, "JVM properties", System.getProperties());

        return sb.toString();
    }

    private static void addArray(StringBuilder sb, String title, String[] array) {
        addTitle(sb, title);
        if (array != null && array.length > 0) {
            for (String arg : array) {
                sb.append(arg).append("\n");
            }
        } else {
            sb.append("[empty]\n");
        }
    }

    private static void addMap(StringBuilder sb, String title, Map<?, ?> map) {
        addTitle(sb, title);
        if (map != null && !map.isEmpty()) {
            // Entries follow the map's own iteration order, so system properties are not sorted.
            for (Map.Entry<?, ?> propEntry : map.entrySet()) {
                sb.append(propEntry.getKey()).append("=").append(propEntry.getValue()).append("\n");
            }
        } else {
            sb.append("[empty]\n");
        }
    }

    private static void addTitle(StringBuilder sb, String title) {
        sb.append("\n").append("----- ").append(title).append(" -----\n");
    }
}
