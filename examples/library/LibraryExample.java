/*
 * Example: calls the common library's public calls on input it makes and prints what each returns.
 * Started by the README's command (REG_STORE and PATH point the reg stand-in at a store it writes).
 */
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import com.db.abprof.common.configuration.Configuration;
import com.db.abprof.common.i18n.Localizator;
import com.db.abprof.common.rest.StringResponseHelper;
import com.db.abprof.common.ui.location.ApplicationModel;
import com.db.abprof.common.ui.location.LocationDelegate;
import com.db.abprof.common.ui.location.LocationModel;
import com.db.abprof.common.ui.settings.LaunchAppProperties;
import com.db.abprof.common.ui.util.ShortcutAssistant;
import com.db.abprof.common.ui.util.TrayManager;
import com.db.abprof.common.util.EnvironmentLogger;
import com.db.abprof.security.TokenHideUtil;
import com.db.abprof.security.xss.InputDataValidator;

import org.apache.log4j.Logger;

public class LibraryExample {
    // As in the Bootstrapper, the class's logger makes log4j configure itself first; its error
    // report appender then sets up Configuration.
    private static final Logger log = Logger.getLogger(LibraryExample.class);

    /**
     * Makes each library call in turn and prints the result. Order matters only where a call needs
     * setup first: the registry store is written before the shortcut calls, and Localizator is
     * initialized before TrayManager.
     */
    public static void main(String[] args) throws Exception {
        System.out.println("environment: " + Configuration.getEnvironment() + ", dev: " + Configuration.isDevEnv());
        System.out.println("base.url: " + Configuration.s("base.url"));
        System.out.println("validate clean: " + InputDataValidator.validate("Frankfurt office"));
        // The second input holds a script element, which the validator strips, leaving only the
        // text.
        System.out.println("validate rejected: " + InputDataValidator.validate("<script>alert(1)</script>Frankfurt"));
        // Only the SamlID value is masked; x=1 is printed unchanged.
        System.out.println("token hidden: " + TokenHideUtil.hideSecurityTokensInUrl("http://localhost/p?SamlID=abc123&x=1"));
        System.out.println("string response: " + StringResponseHelper.unmarshal(new ByteArrayInputStream(
                "<stringResponse><value>SUCCESS</value></stringResponse>".getBytes())).getValue());
        String env = EnvironmentLogger.environementString(args);
        // substring(0, 40) needs a report of at least 40 characters or it throws
        // StringIndexOutOfBoundsException. Newlines become spaces so the output stays on one line.
        System.out.println("environment report: " + env.length() + " characters, starting " + env.substring(0, 40).replace('\n', ' '));

        // Temp folders take the place of Desktop and Startup, and the REG_STORE file maps the
        // Shell Folders values to them. The folder that holds REG_STORE must already exist,
        // because no folders are created for it here.
        File desktop = Files.createTempDirectory("desktop").toFile();
        File startup = Files.createTempDirectory("startup").toFile();
        String key = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
        Files.write(new File(System.getenv("REG_STORE")).toPath(),
                Arrays.asList(key + "|Desktop|REG_SZ|" + desktop, key + "|Startup|REG_SZ|" + startup));
        ShortcutAssistant.createDesktopShortcut();
        ShortcutAssistant.createStartupShortcut();
        System.out.println("shortcuts: " + Arrays.toString(desktop.list()) + " " + Arrays.toString(startup.list()));

        // The bundle is loaded before the tray window is set up, in the same order as the tests.
        Localizator.init("com.db.abprof.bootstrapper.i18n.messages");
        JFrame frame = new JFrame("abprof example");
        // invokeAndWait blocks until setTrayedWindow has run on the event thread, so isShowing
        // reflects its effect.
        SwingUtilities.invokeAndWait(() -> TrayManager.getInstance().setTrayedWindow(frame, new LaunchAppProperties()));
        System.out.println("trayed window showing: " + frame.isShowing() + ", iconified: " + TrayManager.getInstance().isIconified());
        frame.dispose();

        // With fra as the only entry in the given set, it is both the default for app and found by
        // isLocationPresent.
        LocationModel fra = new LocationModel("Frankfurt", "http://localhost/fra", false);
        LocationDelegate delegate = new LocationDelegate();
        delegate.setApplicationMap(Collections.singletonMap("app", new ApplicationModel(
                new LinkedHashSet<>(Collections.singletonList(fra)), Collections.<LocationModel>emptyList())));
        System.out.println("default location: " + delegate.getDefaultLocation("app"));
        System.out.println("Frankfurt present: " + delegate.isLocationPresent(fra, "app"));
        // System.exit ends the JVM without waiting for the AWT threads started by the frame and
        // tray code to stop.
        System.exit(0);
    }
}
