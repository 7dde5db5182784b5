/*
 * Stand-in for the abprof server: serves the files of a folder over HTTP on this machine (404 for
 * what is missing). main lays out that folder with the location list, the installer JNLP and the
 * installer jar (holding stubs.installer.InstallerApp), then serves it until stopped.
 * Usage: AbprofServer [port] [folder]
 */
package stubs.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import com.sun.net.httpserver.HttpServer;

public class AbprofServer {
    public static final String LOCATIONS = "config/locations.properties";
    public static final String JNLP = "installer/installer.jnlp";
    private static final String INSTALLER_CLASS = "stubs/installer/InstallerApp.class";

    public static HttpServer start(int port, File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            File file = new File(root, exchange.getRequestURI().getPath());
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(root.getCanonicalPath());
            byte[] body = found ? Files.readAllBytes(file.toPath()) : new byte[0];
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /**
     * Writes the location list (with location.urls, unless locationUrls is null), the installer
     * JNLP (its argument: seconds the installer stays alive) and the installer jar under root/app.
     */
    public static void layout(File root, String app, String baseUrl, String locationUrls, int installerSeconds) throws IOException {
        File appDir = new File(root, app);
        write(new File(appDir, LOCATIONS), locationUrls == null ? "# no locations\n" : "location.urls=" + locationUrls + "\n");
        write(new File(appDir, JNLP), "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<jnlp spec=\"1.0+\" codebase=\"" + baseUrl + "/installer/\">\n"
                + "  <information><title>abprof installer</title></information>\n"
                + "  <resources>\n    <jar href=\"installer.jar\"/>\n"
                + "    <property name=\"abprof.installer\" value=\"stand-in\"/>\n  </resources>\n"
                + "  <application-desc main-class=\"stubs.installer.InstallerApp\">\n"
                + "    <argument>" + installerSeconds + "</argument>\n  </application-desc>\n</jnlp>\n");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(appDir, "installer/installer.jar")));
             InputStream cls = AbprofServer.class.getClassLoader().getResourceAsStream(INSTALLER_CLASS)) {
            jar.putNextEntry(new JarEntry(INSTALLER_CLASS));
            jar.write(cls.readAllBytes());
            jar.closeEntry();
        }
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        File root = args.length > 1 ? new File(args[1]) : Files.createTempDirectory("abprof-server").toFile();
        String base = "http://127.0.0.1:" + port + "/abprof";
        layout(root, "abprof", base, "Local=" + base, 5);
        start(port, root);
        System.out.println("abprof server stand-in serving " + root + " at " + base);
    }
}
