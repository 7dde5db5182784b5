/*
 * Stand-in for netx's Launcher (the served netx lacks launchInNewVM returning a Process). Downloads
 * the JNLP's jars into a cache under the base directory, reporting progress to the default
 * DownloadIndicator, then starts java with the JNLP's properties, the cached jars as class path,
 * its main class and arguments, and returns the started Process.
 */
package netx.jnlp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import javax.jnlp.DownloadServiceListener;

import netx.jnlp.cache.DownloadIndicator;
import netx.jnlp.runtime.JNLPRuntime;

/**
 * Unlike netx, this stub checks no jar signatures and never calls launchWarning or
 * validationError. It downloads every jar again on each launch, overwriting the cached copy. It
 * also passes null to launchCompleted, because the application runs in another VM and has no
 * ApplicationInstance here.
 */
public class Launcher {
    private final LaunchHandler handler;

    public Launcher(LaunchHandler handler) {
        this.handler = handler;
    }

    public Process launchInNewVM(JNLPFile file, File baseDir, File vmDir) throws LaunchException {
        try {
            List<URL> jars = file.getResources().getJars();
            File cacheDir = new File(baseDir != null ? baseDir : JNLPRuntime.getBaseDir(), "cache");
            StringBuilder classPath = new StringBuilder();
            for (URL jar : jars) {
                File cached = download(jar, cacheDir, jars.toArray(new URL[0]));
                classPath.append(classPath.length() > 0 ? File.pathSeparator : "").append(cached.getAbsolutePath());
            }
            File javaHome = vmDir != null ? vmDir : new File(System.getProperty("java.home"));
            List<String> cmd = new ArrayList<>();
            cmd.add(new File(new File(javaHome, "bin"), "java").getPath());
            for (PropertyDesc p : file.getResources().getResources(PropertyDesc.class)) {
                if (p.getKey() != null && p.getValue() != null) {
                    cmd.add("-D" + p.getKey() + "=" + p.getValue());
                }
            }
            cmd.add("-cp");
            cmd.add(classPath.toString());
            cmd.add(file.getMainClass());
            cmd.addAll(file.getArguments());
            ProcessBuilder pb = new ProcessBuilder(cmd);
            if (baseDir != null) {
                pb.directory(baseDir);
            }
            Process process = pb.start();
            handler.launchCompleted(null);
            return process;
        } catch (IOException e) {
            LaunchException le = new LaunchException("Could not launch " + file.getFileLocation(), e);
            handler.launchError(le);
            throw le;
        }
    }

    private static File download(URL jar, File cacheDir, URL[] all) throws IOException {
        File target = new File(new File(cacheDir, jar.getHost() + "_" + Math.max(jar.getPort(), 0)), jar.getPath());
        target.getParentFile().mkdirs();
        DownloadIndicator indicator = JNLPRuntime.getDefaultDownloadIndicator();
        DownloadServiceListener listener = indicator == null ? null : indicator.getListener(null, "", jar.toString(), all);
        try {
            URLConnection con = jar.openConnection();
            long total = con.getContentLengthLong();
            long read = 0;
            try (InputStream in = con.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    read += n;
                    if (listener != null) {
                        listener.progress(jar, null, read, total, total > 0 ? (int) (read * 100 / total) : -1);
                    }
                }
            }
            return target;
        } catch (IOException e) {
            if (listener != null) {
                listener.downloadFailed(jar, null);
            }
            throw e;
        } finally {
            if (listener != null) {
                indicator.disposeListener(listener);
            }
        }
    }
}
