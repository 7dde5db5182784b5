/*
 * Example: does the installer's part for the custom code of 002_abprof with the InstallAnywhere
 * stand-in, on a file served over HTTP on this machine. Started by the README's command with
 * PROGRAMFILES, USERPROFILE, LOCALAPPDATA and APPDATA set.
 */
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import com.db.abprof.AdminRule;
import com.db.abprof.DetectInstallationFolderAction;
import com.db.abprof.downloadurltofile.util.fileutils.DownloadUrlToFile;
import com.sun.net.httpserver.HttpServer;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.NonfatalInstallException;

public class InstallerExample {
    public static void main(String[] args) throws Exception {
        // This InstallerProxy receives the folders DetectInstallationFolderAction sets. The
        // printed paths follow from the folder variables in the environment.
        InstallerProxy ip = new InstallerProxy();
        System.out.println("AdminRule: " + new AdminRule().evaluateRule());
        new DetectInstallationFolderAction().install(ip);
        System.out.println("USER_MAGIC_FOLDER_2 = " + ip.substitute("$USER_MAGIC_FOLDER_2$"));
        System.out.println("USER_MAGIC_FOLDER_3 = " + ip.substitute("$USER_MAGIC_FOLDER_3$"));

        // A local server on a free port serves a fixed body at /setup.txt, with the Content-Length
        // header set to its byte count.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/setup.txt", ex -> {
            byte[] body = "installer payload\n".getBytes();
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        File dest = new File(Files.createTempDirectory("download").toFile(), "setup.txt");
        // The three downloads cover success, an empty source and an unserved path. The first
        // writes the body to dest. The second, as the tests show, ends without writing and without
        // an exception. The third gets a 404 and is reported as NonfatalInstallException.
        download(base + "/setup.txt", dest);
        System.out.println("written " + dest + ": " + new String(Files.readAllBytes(dest.toPath())).trim());
        download("", dest);
        try {
            download(base + "/missing.txt", new File(dest.getParentFile(), "missing.txt"));
        } catch (NonfatalInstallException e) {
            System.out.println("NonfatalInstallException: " + e.getMessage());
        }
        // stop(0) closes the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * Each call gets its own InstallerProxy, so one download's result variable never carries into
     * the next.
     */
    private static void download(String source, File dest) throws Exception {
        InstallerProxy ip = new InstallerProxy();
        ip.setVariable("DownloadUrlToFile_Source", source);
        ip.setVariable("DownloadUrlToFile_Destination", dest.getPath());
        new DownloadUrlToFile().install(ip);
    }
}
