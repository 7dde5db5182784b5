package com.db.abprof.common;

import java.io.Closeable;
import java.io.IOException;

/**
 * Small helpers shared by the launcher classes.
 */
public class Util {

    /**
     * Closes the given stream, ignoring null and any IOException.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignore) {
            }
        }
    }
}
