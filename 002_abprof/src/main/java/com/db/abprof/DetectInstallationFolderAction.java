/*
 * Installer action that picks per-user folders and stores them in two installer variables.
 * USER_MAGIC_FOLDER_2 comes from the first candidate base directory that passes a write test, with
 * a fixed subpath appended; if none passes, the variable is not set. USER_MAGIC_FOLDER_3 is built
 * from the user home, or LOCALAPPDATA on Windows 7 or Vista, with no write check.
 */
package com.db.abprof;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.File;
import java.util.Map;

public class DetectInstallationFolderAction extends CustomCodeAction{

    
    public DetectInstallationFolderAction() {
    }

    public void install(InstallerProxy ip) throws InstallException {

        // On Windows 7 and Vista, LOCALAPPDATA is tried first; after that the order is
        // USERPROFILE, LOCALAPPDATA, APPDATA, then the user.home property.
        if ((System.getProperty("os.name").equals("Windows 7") || System.getProperty("os.name").equals("Windows Vista")) && isFolderWriteable(System.getenv("LOCALAPPDATA"))) {

            ip.setVariable("USER_MAGIC_FOLDER_2", getInstallationFolder(System.getenv("LOCALAPPDATA")));

        } else if (isFolderWriteable(System.getenv("USERPROFILE"))){
            
            ip.setVariable("USER_MAGIC_FOLDER_2", getInstallationFolder(System.getenv("USERPROFILE")));

        }else if (isFolderWriteable(System.getenv("LOCALAPPDATA"))){

            ip.setVariable("USER_MAGIC_FOLDER_2", getInstallationFolder(System.getenv("LOCALAPPDATA")));

        }else if (isFolderWriteable(System.getenv("APPDATA"))){

           ip.setVariable("USER_MAGIC_FOLDER_2", getInstallationFolder(System.getenv("APPDATA")));

        } else if (isFolderWriteable(System.getProperty("user.home"))){

            ip.setVariable("USER_MAGIC_FOLDER_2", getInstallationFolder(System.getProperty("user.home")));

        }




        String userHome = System.getProperty("user.home");

        if (System.getProperty("os.name").equals("Windows 7") || System.getProperty("os.name").equals("Windows Vista")) {

            Map<String, String> env = System.getenv();

            if (env.containsKey("LOCALAPPDATA")){
                userHome = env.get("LOCALAPPDATA");
            }

        }

        File baseFolder = new File(userHome);

        // The leading separator does not make the child path absolute, because the File(parent,
        // child) constructor resolves the child under baseFolder.
        File toolbarFolder = new File(baseFolder, File.separator + "Local Settings" + File.separator + "Application Data" + File.separator + "Autobahn Toolbar" + File.separator);

        ip.setVariable("USER_MAGIC_FOLDER_3", toolbarFolder.getAbsolutePath());

    }

    private static String getInstallationFolder(String base){

        File baseFolder = new File(base);

        File installationFolder = new File(baseFolder, "Local Settings/Application Data");

        return installationFolder.getAbsolutePath();
    }

    private boolean isFolderWriteable(String path) {

        // Null or empty paths, such as an unset environment variable, count as not writeable.
        if (null == path){
            return false;
        }

        if (path.isEmpty()){
            return false;
        }

        File base = new File(path);

        File testFolder = new File(base, ".TESTWRITEABLE" + System.currentTimeMillis());

        boolean isWriteable = false;

        try {
            // Writeability is judged by actually creating a timestamped child folder, which avoids
            // colliding with an existing name.
            isWriteable = testFolder.mkdirs();
        } catch (Throwable t) {
            isWriteable = false;
        }

        // try to clean up
        try {

            // Failures while deleting the probe folder are ignored and do not change the result.
            if (isWriteable && testFolder.exists()) {
                testFolder.delete();
            }

        } catch (Throwable t) {
        }


        return isWriteable;
    }

    /**
     * Nothing is undone on uninstall, because install only sets installer variables.
     */
    public void uninstall(UninstallerProxy up) throws InstallException {
        
    }

    @Override
    public String getInstallStatusMessage() {
        return "Detecting installation folder";
    }

    @Override
    public String getUninstallStatusMessage() {
        return "";
    }

}
