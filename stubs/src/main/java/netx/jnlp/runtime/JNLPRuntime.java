/*
 * Stand-in for netx's JNLPRuntime: the process-wide base directory (the jar cache lives under it)
 * and the default download indicator.
 */
package netx.jnlp.runtime;

import java.io.File;

import netx.jnlp.cache.DownloadIndicator;

public class JNLPRuntime {
    private static File baseDir;
    private static DownloadIndicator indicator;

    public static void setBaseDir(File dir) {
        baseDir = dir;
    }

    public static File getBaseDir() {
        return baseDir;
    }

    public static void setDefaultDownloadIndicator(DownloadIndicator downloadIndicator) {
        indicator = downloadIndicator;
    }

    public static DownloadIndicator getDefaultDownloadIndicator() {
        return indicator;
    }
}
