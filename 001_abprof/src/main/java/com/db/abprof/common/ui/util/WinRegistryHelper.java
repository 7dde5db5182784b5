/*
 * Reads string values from the Windows registry through the "reg query" command; any failure gives
 * null.
 */
package com.db.abprof.common.ui.util;

import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

public class WinRegistryHelper {
    private static final Logger log = Logger.getLogger(WinRegistryHelper.class);

    public static final int HKEY_CURRENT_USER = 0x80000001;
    public static final int HKEY_LOCAL_MACHINE = 0x80000002;

    public static String readString(int hive, String key, String value) {
        String hiveName = hive == HKEY_LOCAL_MACHINE ? "HKEY_LOCAL_MACHINE" : "HKEY_CURRENT_USER";
        try {
            Process process = new ProcessBuilder("reg", "query", hiveName + "\\" + key, "/v", value)
                    .redirectErrorStream(true).start();
            String output;
            try (InputStream in = process.getInputStream()) {
                output = new String(in.readAllBytes(), Charset.defaultCharset());
            }
            if (process.waitFor() != 0) {
                return null;
            }
            // A value line reads: name, type (REG_SZ and so on), then the data, separated by spaces.
            for (String line : output.split("\\r?\\n")) {
                String[] parts = line.trim().split("\\s{2,}|\\t", 3);
                if (parts.length == 3 && parts[0].equalsIgnoreCase(value) && parts[1].startsWith("REG_")) {
                    return parts[2];
                }
            }
        } catch (Exception e) {
            log.warn("Cannot read registry value " + hiveName + "\\" + key + "\\" + value, e);
        }
        return null;
    }
}
