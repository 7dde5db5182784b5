/*
 * Stand-in for the installer application that the abprof server's JNLP names. It reports the
 * abprof.* and proxy system properties and the standard input it received, on standard output and
 * in installer.out in its working directory, then stays alive for the number of seconds given as
 * its first argument (default 5).
 */
package stubs.installer;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.TreeSet;

public class InstallerApp {
    public static void main(String[] args) throws Exception {
        int seconds = args.length > 0 ? Integer.parseInt(args[0]) : 5;
        ByteArrayOutputStream stdin = new ByteArrayOutputStream();
        Thread reader = new Thread(() -> {
            try {
                InputStream in = System.in;
                int b;
                while ((b = in.read()) != -1) {
                    stdin.write(b);
                }
            } catch (Exception ignore) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        reader.join(Math.min(seconds, 2) * 1000L + 1);
        StringBuilder report = new StringBuilder();
        for (String key : new TreeSet<>(System.getProperties().stringPropertyNames())) {
            if (key.startsWith("abprof.") || key.contains("proxy") || key.contains("Proxy")) {
                report.append(key).append('=').append(System.getProperty(key)).append('\n');
            }
        }
        synchronized (stdin) {
            report.append("stdin=").append(new String(stdin.toByteArray(), StandardCharsets.UTF_8)).append('\n');
        }
        System.out.print(report);
        System.out.flush();
        try (FileOutputStream out = new FileOutputStream("installer.out")) {
            out.write(report.toString().getBytes(StandardCharsets.UTF_8));
        }
        Thread.sleep(Math.max(seconds - 2, 0) * 1000L);
    }
}
